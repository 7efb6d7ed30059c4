/*
 * Callback that flips the boolean dark state each time it runs.
 */
package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

internal class ToggleDark(
    private val dark: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dark.value = !dark.value
    }
}
