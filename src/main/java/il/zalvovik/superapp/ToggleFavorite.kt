package il.zalvovik.superapp

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState

/** SharedPreferences file and key that hold the favourite appKeys; SuperApp reads them at start. */
internal const val FAVORITES_PREFS = "superapp"
internal const val KEY_FAVORITES = "favorites"

/**
 * Adds appKey to the favourites or removes it, and stores the new set so that it outlasts a restart.
 */
internal fun SharedPreferences.toggleFavorite(favorites: MutableState<Set<String>>, appKey: String) {
    val next = if (appKey in favorites.value) favorites.value - appKey else favorites.value + appKey
    favorites.value = next
    edit().putStringSet(KEY_FAVORITES, next).apply()
}
