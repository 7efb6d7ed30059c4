/*
 * Draws the per-app cards and the short text sections of the app lists, coloured from a Palette
 * passed in. AppListRow wires AppCard's three callbacks to action objects built from the shared
 * favourites, snapshot and detailKey states, so a card only reports clicks and never changes state
 * itself. The state label and its colour come from the two extensions at the top, which
 * SnapshotSection and the detail view also use, so a state reads and colours the same everywhere.
 */
package il.zalvovik.superapp

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/** The state in words, e.g. "not installed". */
internal val PackageState.label get() = name.lowercase().replace('_', ' ')

/**
 * The when is an expression over all four PackageState constants, so a new state will not compile
 * until it gets a colour here; a missing app uses the muted secondary text colour, not a warning
 * colour.
 */
internal fun Palette.stateColor(state: PackageState) = when (state) {
    PackageState.INSTALLED_VERIFIED -> success
    PackageState.NOT_INSTALLED -> textSecondary
    PackageState.INSTALLED_SIGNATURE_MISMATCH -> error
    PackageState.VISIBILITY_RESTRICTED_OR_UNKNOWN -> warn
}

/** One app: its names, category and state, a favourite switch and Open; a click on the card itself calls onWidgetClick. */
@Composable
internal fun AppCard(
    app: TrustedApp,
    installed: PackageState,
    palette: Palette,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onLaunch: () -> Unit,
    onWidgetClick: () -> Unit,
) {
    // One shape serves both background and border, so both round the same corners.
    val shape = RoundedCornerShape(8.dp)
    // Modifier order matters: the first vertical padding spaces cards apart outside the
    // background, clickable covers the whole bordered card, and the last padding insets the
    // content inside that clickable area.
    Column(
        Modifier.fillMaxWidth().padding(vertical = 4.dp).background(palette.card, shape)
            .border(1.dp, Color(app.accent), shape).clickable(onClick = onWidgetClick).padding(12.dp)
    ) {
        Text(app.displayName, color = palette.textPrimary, fontWeight = FontWeight.SemiBold)
        // Sets no colour, so it takes the ambient content colour that SuperApp provides.
        Text("${app.displayHe} · ${app.category}", fontSize = 12.sp)
        // For example INSTALLED_SIGNATURE_MISMATCH shows as "installed signature mismatch", in the
        // error colour.
        Text(installed.label, color = palette.stateColor(installed), fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Favourite", fontSize = 12.sp)
            // The new checked value is ignored and the favourite is simply toggled, so the switch
            // shows whatever isFavorite is when the caller recomposes.
            Switch(checked = isFavorite, onCheckedChange = { onToggleFavorite() })
            // The weighted spacer takes the free width, which pushes Open to the right end of the
            // row.
            Spacer(Modifier.weight(1f))
            Button(onClick = onLaunch) { Text("Open") }
        }
    }
}

/** An All-apps row. */
@Composable
internal fun AppListRow(
    app: TrustedApp,
    state: PackageState,
    palette: Palette,
    favorites: MutableState<Set<String>>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    gateway: PortfolioGateway,
    context: Context,
    snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
    detailKey: MutableState<String?>,
) = AppCard(
    app,
    state,
    palette,
    isFavorite = app.appKey in favorites.value,
    onToggleFavorite = ToggleFavoriteA(app, prefs, favorites),
    onLaunch = LaunchAppA(app, scope, gateway, context, snapshot),
    onWidgetClick = SelectAppA(app, detailKey),
)

/**
 * Footer text placed after the rows of the All-apps list.
 */
@Composable
internal fun AppListFooter() = Text("Only apps of the trusted catalog are listed.", Modifier.padding(8.dp), fontSize = 12.sp)

/**
 * Fixed explanatory text with no state or callbacks.
 */
@Composable
internal fun DetectionSummarySection() = Text(
    "Each app is checked by package and SHA-256 signing certificate before it opens.",
    Modifier.padding(8.dp),
    fontSize = 12.sp,
)

/** The snapshot summed up: how many apps are in each state. */
@Composable
internal fun SnapshotSection(palette: Palette, snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>) {
    // Reads snapshot.value directly, so the counts recompose whenever the snapshot is replaced.
    Column(Modifier.padding(8.dp)) {
        Text("Snapshot", color = palette.textPrimary, fontWeight = FontWeight.SemiBold)
        // Counts per state in order of first appearance; a state with no apps gets no line, so
        // five missing apps give the single line "not installed: 5".
        snapshot.value.groupingBy { it.second }.eachCount().forEach { (state, count) ->
            Text("${state.label}: $count", color = palette.stateColor(state), fontSize = 12.sp)
        }
    }
}

/**
 * Fixed text that sums up the outcomes of Open.
 */
@Composable
internal fun OutputSection() = Text(
    "Open starts a verified app, sends a missing one to its web page and refuses the rest.",
    Modifier.padding(8.dp),
    fontSize = 12.sp,
)
