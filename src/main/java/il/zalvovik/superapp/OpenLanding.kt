package il.zalvovik.superapp

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens `installRequired.landingUrl` in the system browser. Returns `Result.failure` when the
 * activity can't be started. */
internal suspend fun openLanding(context: Context, installRequired: OpenResult.InstallRequired): Result<Unit> =
    try {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(installRequired.landingUrl))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        Result.success(Unit)
    } catch (t: Throwable) {
        Result.failure(t)
    }
