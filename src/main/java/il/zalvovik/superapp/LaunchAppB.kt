/*
 * Private callback, usable only within this file, that passes one trusted app's appKey, scope,
 * gateway, context and snapshot to the shared launch function.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class LaunchAppB(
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
