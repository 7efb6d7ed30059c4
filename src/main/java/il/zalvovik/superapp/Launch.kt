package il.zalvovik.superapp

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Opens the app through the gateway: a missing app opens its web page, a refusal is told to the
 * user. The snapshot is read again afterwards, as the open may follow an install or removal.
 */
internal fun launch(
    scope: CoroutineScope,
    gateway: PortfolioGateway,
    context: Context,
    snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
    appKey: String,
) {
    scope.launch {
        when (val result = gateway.open(appKey)) {
            is OpenResult.InstallRequired -> openLanding(context, result)
                .onFailure { tell(context, "Can't open ${result.landingUrl}") }
            is OpenResult.Blocked -> tell(context, result.reason)
            is OpenResult.Dispatched -> Unit
        }
        snapshot.value = gateway.observe().overlaid(RegistryRepository.loadLkg(context))
    }
}

private fun tell(context: Context, text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
