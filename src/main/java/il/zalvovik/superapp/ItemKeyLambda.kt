/*
 * Turns a key function over items into a lookup by index; an out-of-range index throws.
 */
package il.zalvovik.superapp

internal class ItemKeyLambda(
    private val keyFn: (Any?) -> Any,
    private val itemList: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = itemList[index]
        return keyFn(item)
    }
}
