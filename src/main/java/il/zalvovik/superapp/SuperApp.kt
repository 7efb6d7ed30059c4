/*
 * Builds the root screen and holds all its state: tab, theme, search query, favourites, overlay,
 * status text, the app snapshot and the key of the app whose detail is open. Each is remembered in
 * SuperApp and handed down to list builders and action objects, which change it on click. The
 * snapshot is the gateway's observation passed through overlaid, first with the saved overlay and
 * again once refreshOverlay has run off the main thread. overlaid decides which catalog apps
 * appear, in what order and under which names, and the dark flag picks one of two fixed palettes.
 */
package il.zalvovik.superapp

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal val DarkPalette = Palette(
    bg = Color(0xFF0F172A), card = Color(0xFF1E293B), textPrimary = Color(0xFFF1F5F9),
    textSecondary = Color(0xFF94A3B8), accent = Color(0xFF38BDF8), success = Color(0xFF4ADE80),
    warn = Color(0xFFFBBF24), error = Color(0xFFF87171),
)

internal val LightPalette = Palette(
    bg = Color(0xFFF1F5F9), card = Color(0xFFFFFFFF), textPrimary = Color(0xFF0F172A),
    textSecondary = Color(0xFF475569), accent = Color(0xFF0369A1), success = Color(0xFF15803D),
    warn = Color(0xFFB45309), error = Color(0xFFB91C1C),
)

/**
 * The root screen: a top bar with the registry status and the dark/light switch, the tab's
 * content or an app's detail, and the bottom navigation.
 */
@Composable
fun SuperApp() {
    val context = LocalContext.current
    // Same file and key that toggleFavorite writes, so favourites saved in one run are read here
    // in the next.
    val prefs = remember { context.getSharedPreferences(FAVORITES_PREFS, Context.MODE_PRIVATE) }
    val gateway = remember { PortfolioGateway(context) }
    val tab = remember { mutableStateOf(Tab.HOME) }
    val dark = remember { mutableStateOf(true) }
    val query = remember { mutableStateOf("") }
    // A missing key gives an empty favourites set rather than null.
    val favorites = remember { mutableStateOf(prefs.getStringSet(KEY_FAVORITES, null).orEmpty().toSet()) }
    // With no saved overlay, an Overlay with no apps is used, which makes overlaid hide and rename
    // nothing and keep catalog order.
    val overlay = remember { mutableStateOf(RegistryRepository.loadLkg(context) ?: Overlay(0, "", emptyMap(), 0)) }
    val status = remember { mutableStateOf("Checking registry…") }
    // Built from the saved overlay so the first frame already shows its order and names before the
    // refresh ends.
    val snapshot = remember { mutableStateOf(gateway.observe().overlaid(overlay.value)) }
    val detailKey = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // Runs once when SuperApp enters composition; the refresh runs on the IO dispatcher, and only
    // after it returns is the snapshot rebuilt from overlay.value.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { refreshOverlay(context, overlay, status) }
        snapshot.value = gateway.observe().overlaid(overlay.value)
    }
    // p is chosen on each recomposition, so flipping dark recolours the whole screen at once.
    val p = if (dark.value) DarkPalette else LightPalette
    // Every Text that sets no colour takes the muted secondary colour.
    CompositionLocalProvider(LocalContentColor provides p.textSecondary) {
        Column(Modifier.fillMaxSize().background(p.bg).padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text("SuperApp", color = p.textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(status.value, fontSize = 12.sp)
                }
                Text(if (dark.value) "Dark" else "Light")
                Switch(checked = dark.value, onCheckedChange = { ToggleDark(dark)() })
            }
            // Weight 1 gives the content box all height between the top bar and the bottom row.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // The detail is looked up in the current snapshot, so a null key, or an app the
                // overlay has just hidden, falls back to the tab content.
                val detail = snapshot.value.firstOrNull { it.first.appKey == detailKey.value }
                if (detail != null) {
                    AppDetail(detail, p, LaunchDetailA(detail, scope, gateway, context, snapshot), ClearDetail(detailKey))
                } else if (tab.value == Tab.HOME) {
                    // Home lists only favourites, in snapshot order rather than the order they
                    // were added.
                    val favs = snapshot.value.filter { it.first.appKey in favorites.value }
                    LazyColumn(content = AppListBuilder(favs, p, prefs, favorites, scope, gateway, context, snapshot, detailKey))
                } else Column {
                    OutlinedTextField(query.value, SearchQueryUpdater(query), Modifier.fillMaxWidth(), label = { Text("Search") })
                    // Matches either name, ignoring case; an empty query matches every app, as
                    // every string contains the empty string.
                    val visible = snapshot.value.filter { (app, _) ->
                        app.displayName.contains(query.value, ignoreCase = true) ||
                            app.displayHe.contains(query.value, ignoreCase = true)
                    }
                    val rows = AppListContent(visible, p, favorites, prefs, scope, gateway, context, snapshot, detailKey)
                    LazyColumn {
                        // The header is the first item, above the app rows.
                        item { AllDashboardsHeader(p, snapshot) }
                        rows(this)
                    }
                }
            }
            Row {
                TextButton(onClick = SelectHomeTab(tab)) { Text("Home", color = p.accent) }
                TextButton(onClick = SelectAllAppsTab(tab)) { Text("All apps", color = p.accent) }
            }
        }
    }
}

/** One app's names, category, application id and state, with Open and Close. */
@Composable
private fun AppDetail(detail: Pair<TrustedApp, PackageState>, p: Palette, onOpen: () -> Unit, onClose: () -> Unit) {
    val (app, state) = detail
    // Replaces the list inside the box while detailKey names an app that is still in the snapshot.
    Column(Modifier.fillMaxWidth().background(p.card).padding(16.dp)) {
        Text(app.displayName, color = p.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(app.displayHe)
        Text(app.category)
        // Only the detail shows the application id.
        Text(app.applicationId)
        Text(state.label, color = p.stateColor(state))
        Row {
            Button(onClick = onOpen) { Text("Open") }
            TextButton(onClick = onClose) { Text("Close", color = p.accent) }
        }
    }
}

/**
 * The snapshot as the overlay shows it: disabled apps left out, ordered by the overlay (catalog
 * order where equal or absent), and the overlay's non-empty names in place of the catalog's.
 */
internal fun List<Pair<TrustedApp, PackageState>>.overlaid(overlay: Overlay?): List<Pair<TrustedApp, PackageState>> {
    // A null overlay acts like one with no apps.
    val apps = overlay?.apps.orEmpty()
    // An app is dropped only when its entry says enabled false; an app with no entry stays, since
    // null is not false.
    return filter { apps[it.first.appKey]?.enabled != false }
        .sortedBy { apps[it.first.appKey]?.order ?: Int.MAX_VALUE }
        .map { (app, state) ->
            val entry = apps[app.appKey]
            // An empty overlay name turns into null and so keeps the catalog name; for example
            // displayEn "Loop Lab" replaces the catalog displayName, while "" leaves it unchanged.
            app.copy(
                displayName = entry?.displayEn?.ifEmpty { null } ?: app.displayName,
                displayHe = entry?.displayHe?.ifEmpty { null } ?: app.displayHe,
            ) to state
        }
}
