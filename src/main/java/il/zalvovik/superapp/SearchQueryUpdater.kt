/*
 * Writes each new search text into the query state, replacing the previous value.
 */
package il.zalvovik.superapp

import androidx.compose.runtime.MutableState

internal class SearchQueryUpdater(
    private val query: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        query.value = value
    }
}
