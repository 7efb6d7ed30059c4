/*
 * Draws the heading above the dashboards in a lazy list, with a count of the app and package-state
 * pairs in the snapshot, followed by an 8 dp gap.
 */
package il.zalvovik.superapp

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.AllDashboardsHeader(
    p: Palette,
    snapshot: MutableState<List<Pair<TrustedApp, PackageState>>>,
) {
    // Reading snapshot.value here makes the count update whenever the list is replaced, and an
    // empty list shows (0).
    Text("All Dashboards (${snapshot.value.size})", color = p.textPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    Spacer(Modifier.height(8.dp))
}
