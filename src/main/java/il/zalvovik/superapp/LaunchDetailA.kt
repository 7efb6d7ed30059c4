/*
 * Callback that launches the app in a detail pair, taking the key from the pair's TrustedApp and
 * not using its PackageState, through the shared launch function with the captured scope, gateway,
 * context and snapshot.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class LaunchDetailA(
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
