/*
 * Ignores its argument and always returns null, so every item gets one content type.
 */
package il.zalvovik.superapp

internal object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
