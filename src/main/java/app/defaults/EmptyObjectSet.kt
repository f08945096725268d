/*
 * Returns an empty read-only Set<Any> from each call.
 */
package app.defaults

@Suppress("RemoveExplicitTypeArguments")
object EmptyObjectSet
{
    fun emptySet(): Set<Any> = setOf<Any>()
}
