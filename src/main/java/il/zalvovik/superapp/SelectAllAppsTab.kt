package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

/** Switches the bottom-nav to the All-apps tab. */
internal class SelectAllAppsTab(
    private val tab: MutableState<Tab>
) : Function0<Unit> {
    override fun invoke() {
        // Any composable reading this state recomposes to show the All-apps tab.
        tab.value = Tab.ALL_APPS
    }
}
