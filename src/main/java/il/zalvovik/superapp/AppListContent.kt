/*
 * Fills a lazy list with one row per visible app followed by a single footer, and is passed where
 * a LazyListScope lambda is expected. Every row gets the same shared state holders and services.
 */
package il.zalvovik.superapp

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * The apps list rows, followed by a trailing footer item.
 */
internal class AppListContent(
    private val visible: List<Pair<TrustedApp, PackageState>>,
    private val palette: Palette,
    private val favorites: MutableState<Set<String>>,
    private val prefs: SharedPreferences,
    private val scope: CoroutineScope,
    private val gateway: PortfolioGateway,
    private val context: Context,
    private val snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
    private val detailKey: MutableState<String?>
) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        // No key is given, so rows keep the order of visible and are tracked by position.
        listScope.items(visible) { (app, state) ->
            AppListRow(app, state, palette, favorites, prefs, scope, gateway, context, snapshot, detailKey)
        }
        // The footer comes after all rows, and still appears alone when visible is empty.
        listScope.item {
            AppListFooter()
        }
    }
}
