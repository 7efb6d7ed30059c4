/*
 * Resolves each catalog app to a package state by hashing its signing certificate with SHA-256 and
 * checking the hash against that app's accepted hashes, then turns the state into a launch
 * outcome. observe reports the state of every catalog app, and open resolves one app by key. Only
 * a verified app is launched; an app that is not installed yields its fallback URL, and every
 * other case is Blocked with a reason.
 */
package il.zalvovik.superapp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Launch gateway. Resolves each trusted app into exactly one
 * of: Dispatched, InstallRequired, or Blocked — with explicit Unknown kept
 * distinct from NotInstalled.
 */
internal class PortfolioGateway(private val context: Context) {

    fun observe(): List<Pair<TrustedApp, PackageState>> =
        TrustCatalog.apps.map { it to readState(it) }

    /**
     * The state is read again here, so a result from an earlier observe call cannot allow a
     * launch.
     */
    suspend fun open(appKey: String): OpenResult = withContext(Dispatchers.Main) {
        val app = TrustCatalog.byKey(appKey)
            ?: return@withContext OpenResult.Blocked(appKey, "unknown appKey")

        when (readState(app)) {
            PackageState.INSTALLED_VERIFIED -> {
                val intent = context.packageManager
                    .getLaunchIntentForPackage(app.applicationId)?.apply {
                        // startActivity from a context that is not an Activity needs NEW_TASK.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                // If the package has no launch intent, or startActivity throws, the result is
                // Blocked instead of an exception.
                intent?.let { launch ->
                    runCatching { context.startActivity(launch) }
                        .fold(
                            onSuccess = { OpenResult.Dispatched(appKey) },
                            onFailure = { OpenResult.Blocked(appKey, "launch failed") },
                        )
                } ?: OpenResult.Blocked(appKey, "no launcher activity")
            }
            PackageState.NOT_INSTALLED ->
                OpenResult.InstallRequired(appKey, app.fallbackUrl)
            PackageState.INSTALLED_SIGNATURE_MISMATCH ->
                OpenResult.Blocked(appKey, "signature mismatch")
            PackageState.VISIBILITY_RESTRICTED_OR_UNKNOWN ->
                OpenResult.Blocked(appKey, "visibility unknown")
        }
    }

    @Suppress("DEPRECATION") // GET_SIGNATURES for signing-cert match
    private fun readState(app: TrustedApp): PackageState = try {
        val pkg: PackageInfo =
            context.packageManager.getPackageInfo(app.applicationId, PackageManager.GET_SIGNATURES)
        // Only the first signature is hashed.
        val sig = pkg.signatures?.firstOrNull()
        val sha = sig?.let {
            // Lowercase hex with two digits per byte, so the byte 0x0A becomes "0a" and a digest
            // is 64 characters; catalog hashes must match this form.
            MessageDigest.getInstance("SHA-256").digest(it.toByteArray())
                .joinToString("") { b -> "%02x".format(b) }
        }
        when {
            sha != null && app.signingCertSha256.contains(sha) -> PackageState.INSTALLED_VERIFIED
            sha != null -> PackageState.INSTALLED_SIGNATURE_MISMATCH
            else -> PackageState.VISIBILITY_RESTRICTED_OR_UNKNOWN
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // Only a missing package maps here; other exceptions propagate to the caller.
        PackageState.NOT_INSTALLED
    }
}
