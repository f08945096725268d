package app.collections2

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

/**
 * An iterator over a persistent set.
 *
 * This iterator relies on a hash table to look up the next and previous elements of
 * the set.
 *
 * @param nextElement the next element to be retuned, from which the iteration is traversed
 * @param map the internal map structure maintaining the links and the iteration order of the set
 */
internal open class PersistentHashSetIterator<E>(
    private var nextElement: Any?,
    private val map: Map<E, Node>
) : Iterator<E> {

    private var index = 0

    private fun ensureHasNext() {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
    }

    /**
     * The element count, not an end marker, bounds iteration, so exactly map.size elements are
     * returned.
     */
    override fun hasNext(): Boolean = index < map.size

    @Suppress("UNCHECKED_CAST")
    override fun next(): E {
        ensureHasNext()
        val nextElement = nextElement
        index++

        val nextLinks = map[nextElement as E]
            ?: throw ConcurrentModificationException(
                "Hash code of an element ($nextElement) has changed after it was added to the persistent set."
            )

        // A failed lookup above means the element's hash changed after insertion and the forward
        // link is lost.
        this.nextElement = nextLinks.next

        return nextElement as E
    }
}
