package il.zalvovik.superapp

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * Emits rows in a fixed order: favorite cards, detection summary, snapshot section, the other
 * snapshot apps, then the output section.
 */
internal class AppListBuilder(
    private val favs: List<Pair<TrustedApp, PackageState>>,
    private val palette: Palette,
    private val prefs: SharedPreferences,
    private val favoritesDelegate: MutableState<Set<String>>,
    private val scope: CoroutineScope,
    private val gateway: PortfolioGateway,
    private val context: Context,
    private val snapshotDelegate: MutableState<List<Pair<TrustedApp, PackageState>>>,
    private val detailKeyDelegate: MutableState<String?>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        val favoritesLocal = favs
        // Every card reports a null content type, so favorite and non-favorite cards share one
        // reuse pool in the lazy list.
        listScope.items(
            count = favoritesLocal.size,
            contentType = { idx -> NullItemContentType(favoritesLocal[idx]) }
        ) { idx ->
            val (app, installed) = favoritesLocal[idx]
            // Cards here are always marked favorite. A widget click stores app.appKey in
            // detailKeyDelegate.
            AppCard(
                app,
                installed,
                palette,
                isFavorite = true,
                onToggleFavorite = { prefs.toggleFavorite(favoritesDelegate, app.appKey) },
                onLaunch = { launch(scope, gateway, context, snapshotDelegate, app.appKey) },
                onWidgetClick = { detailKeyDelegate.value = app.appKey }
            )
        }

        listScope.item { DetectionSummarySection() }
        listScope.item { SnapshotSection(palette, snapshotDelegate) }

        // Apps from the snapshot that are not already listed as favorites
        val nonFavorites = snapshotDelegate.value.filter { (app, _) ->
            app.appKey !in favoritesDelegate.value
        }
        // nonFavorites holds the snapshot and favorites values read when invoke ran, not later
        // changes.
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
                onToggleFavorite = { prefs.toggleFavorite(favoritesDelegate, app.appKey) },
                onLaunch = { launch(scope, gateway, context, snapshotDelegate, app.appKey) },
                onWidgetClick = { detailKeyDelegate.value = app.appKey }
            )
        }

        listScope.item { OutputSection() }
    }
}
