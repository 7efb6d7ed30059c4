package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

/**
 * Switches the bottom-nav to the Home tab.
 */
internal class SelectHomeTab(
    private val tab: MutableState<Tab>
) : Function0<Unit> {
    override fun invoke() {
        // Any composable reading this state recomposes to show the Home tab.
        tab.value = Tab.HOME
    }
}
