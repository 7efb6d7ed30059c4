/*
 * Private callback, usable only within this file, that launches the app in a detail pair by
 * passing the pair's appKey and the captured scope, gateway, context and snapshot to launch.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class LaunchDetailB(
    private val detail: Pair<TrustedApp, PackageState>,
    private val scope: CoroutineScope,
    private val gateway: PortfolioGateway,
    private val context: Context,
    private val snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
) : () -> Unit {
    override fun invoke() {
        launch(scope, gateway, context, snapshot, detail.first.appKey)
    }
}
