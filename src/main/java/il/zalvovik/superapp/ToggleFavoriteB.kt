/*
 * Private callback that adds or removes one app's appKey in the favorites set, through the
 * toggleFavorite extension on the captured SharedPreferences.
 */
package il.zalvovik.superapp

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

private class ToggleFavoriteB(
    private val app: TrustedApp,
    private val prefs: SharedPreferences,
    private val favorites: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        prefs.toggleFavorite(favorites, app.appKey)
    }
}
