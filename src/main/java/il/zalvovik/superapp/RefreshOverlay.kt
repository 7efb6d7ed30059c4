/*
 * Refreshes the registry on the caller's dispatcher, then switches to the main dispatcher to
 * publish the result, either a new overlay with a synced status or an offline status.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshOverlay(
    context: Context,
    overlayState: MutableState<Overlay>,
    statusState: MutableState<String>,
) {
    val refresh = RegistryRepository.refreshBlocking(context)
    refresh.onSuccess { refreshed ->
        withContext(Dispatchers.Main) {
            overlayState.value = refreshed
            // For example, an overlay with generation 7 shows "Synced · gen 7".
            statusState.value = "Synced · gen ${refreshed.generation}"
        }
    }
    // The overlay is left unchanged on failure, so the data already shown stays on screen.
    refresh.onFailure { withContext(Dispatchers.Main) { statusState.value = "Offline · showing saved data" } }
}
