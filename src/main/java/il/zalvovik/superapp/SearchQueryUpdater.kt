package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

import kotlin.Unit

/**
 * Writes each new query text, including an empty one, into the shared state.
 */
internal class SearchQueryUpdater(
    private val queryDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        queryDelegate.value = value
    }
}
