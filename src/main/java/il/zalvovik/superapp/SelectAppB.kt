/*
 * Private callback that opens the detail for one trusted app by storing its appKey.
 */
package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

private class SelectAppB(
    private val app: TrustedApp,
    private val detailKey: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        detailKey.value = app.appKey
    }
}
