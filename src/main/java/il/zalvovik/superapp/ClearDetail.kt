/*
 * Callback that closes any open detail by setting the detail key to null.
 */
package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

internal class ClearDetail(
    private val detailKey: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        detailKey.value = null
    }
}
