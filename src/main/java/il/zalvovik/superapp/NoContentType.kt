/*
 * Content-type function that returns null for any item it is given.
 */
package il.zalvovik.superapp

private object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
