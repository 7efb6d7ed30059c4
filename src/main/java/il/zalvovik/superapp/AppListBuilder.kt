/*
 * Builds a lazy list's contents as a function object. It adds favorite app cards from favs, then
 * two fixed sections, then cards for snapshot apps whose key is not in the favorites set, then a
 * closing output section. Every card gets the same three callbacks: toggling its key in prefs and
 * favorites, launching it through gateway with the snapshot, and setting detailKey.
 */
package il.zalvovik.superapp

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * All state and callbacks are captured up front, so the list body can be passed wherever a
 * LazyListScope receiver lambda is expected.
 */
internal class AppListBuilder(
    private val favs: List<Pair<TrustedApp, PackageState>>,
    private val palette: Palette,
    private val prefs: SharedPreferences,
    private val favorites: MutableState<Set<String>>,
    private val scope: CoroutineScope,
    private val gateway: PortfolioGateway,
    private val context: Context,
    private val snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
    private val detailKey: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        // The content type is null for every item, so all cards share one type.
        listScope.items(
            count = favs.size,
            contentType = { idx -> NullItemContentType(favs[idx]) }
        ) { idx ->
            val (app, installed) = favs[idx]
            // Cards here are always marked favorite. A widget click stores app.appKey in detailKey.
            AppCard(
                app,
                installed,
                palette,
                isFavorite = true,
                onToggleFavorite = { prefs.toggleFavorite(favorites, app.appKey) },
                onLaunch = { launch(scope, gateway, context, snapshot, app.appKey) },
                onWidgetClick = { detailKey.value = app.appKey }
            )
        }

        listScope.item { DetectionSummarySection() }
        listScope.item { SnapshotSection(palette, snapshot) }

        // Apps from the snapshot that are not already listed as favorites
        val nonFavorites = snapshot.value.filter { (app, _) ->
            app.appKey !in favorites.value
        }
        // The filter reads favorites.value when invoke runs. For example, snapshot keys a, b, c
        // with favorites {b} yield cards a and c here.
        listScope.items(
            count = nonFavorites.size,
            contentType = { idx -> NullItemContentType(nonFavorites[idx]) }
        ) { idx ->
            val (app, installed) = nonFavorites[idx]
            AppCard(
                app,
                installed,
                palette,
                isFavorite = false,
                onToggleFavorite = { prefs.toggleFavorite(favorites, app.appKey) },
                onLaunch = { launch(scope, gateway, context, snapshot, app.appKey) },
                onWidgetClick = { detailKey.value = app.appKey }
            )
        }

        listScope.item { OutputSection() }
    }
}
