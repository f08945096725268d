package mapview

/**
 * Skeletal implementation of `entrySet` view.
 *
 * @param E - Entry type.
 * @param K - Key type.
 * @param V - Value type.
 */
internal abstract class MapEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    abstract fun matchesEntry(entry: Map.Entry<K, V>): Boolean
    abstract fun removeEntry(entry: Map.Entry<*, *>): Boolean

    /**
     * These are final, so subclasses define lookup and removal only through matchesEntry and
     * removeEntry.
     */
    final override fun contains(element: E): Boolean = matchesEntry(element)

    final override fun remove(element: E): Boolean = removeEntry(element)
}
