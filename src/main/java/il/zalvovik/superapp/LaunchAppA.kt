/*
 * Callback that launches one trusted app by passing its appKey, with the captured scope, gateway,
 * context and snapshot, to the shared launch function.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LaunchAppA(
    private val app: TrustedApp,
    private val scope: CoroutineScope,
    private val gateway: PortfolioGateway,
    private val context: Context,
    private val snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
) : () -> Unit {
    override fun invoke() {
        launch(scope, gateway, context, snapshot, app.appKey)
    }
}
