package app.collections2

import immutable.PersistentSet
import immutable.hashmap.PersistentHashMap
import immutable.internal.EndOfChain

/**
 * Hash set based persistent set.
 *
 * This is a wrapper class around a persistent hash map.
 *
 * The insertion order is retained using a doubly linked list running through
 * all entries.
 *
 * @param firstElement the first element in iteration order.
 * @param lastElement the last element in iteration order.
 * @param hashMap the entries of the set and their links in iteration order.
 */
internal class PersistentHashSet<E>(
    private val firstElement: Any?,
    private val lastElement: Any?,
    private val hashMap: PersistentHashMap<E, Node>
) : AbstractSet<E>(), PersistentSet<E> {

    override val size: Int
        get() = hashMap.size

    override fun iterator(): Iterator<E> {
        return PersistentHashSetIterator(
            nextElement = firstElement,
            map = hashMap
        )
    }

    override fun contains(element: E): Boolean {
        return hashMap.containsKey(element)
    }

    override fun add(element: E): PersistentSet<E> {
        // An element already present returns this set unchanged, so it keeps the position of its
        // first insertion.
        if (hashMap.containsKey(element)) {
            return this
        } else if (isEmpty()) {
            return PersistentHashSet(
                firstElement = element,
                lastElement = element,
                hashMap = hashMap.put(element, Node())
            )
        } else {
            // lastElement has to be in the set, e.g. the set can not be empty at this point
            val lastElement2 = lastElement as E
            // The old last node is rewritten to point forward to the new element, and the new node
            // points back to it.
            val oldLast = hashMap[lastElement2]!!
            return PersistentHashSet(
                firstElement = firstElement,
                lastElement = element,
                hashMap = hashMap
                    .put(lastElement2, oldLast.withNext(element))
                    .put(element, Node(previous = lastElement2))
            )
        }

    }

    override fun remove(element: E): PersistentSet<E> {
        val elementNode = hashMap[element] ?: return this

        // update links of already present elements
        var newHashMap = hashMap.remove(element)
        // Neighbours are relinked past the removed element so the chain stays unbroken in both
        // directions.
        if (elementNode.hasPrevious) {
            val previousNode = newHashMap[elementNode.previous as E]!!
            newHashMap = newHashMap.put(
                elementNode.previous as E,
                previousNode.withNext(elementNode.next)
            )
        }
        if (elementNode.hasNext) {
            val nextNode = newHashMap[elementNode.next as E]!!
            newHashMap = newHashMap.put(
                elementNode.next as E,
                nextNode.withPrevious(elementNode.previous)
            )
        }

        // update links of set
        val newFirstElement = if (elementNode.hasPrevious) { firstElement } else { elementNode.next }
        // Removing the first or last element moves that end of the set to the removed node's
        // neighbour.
        val newLastElement = if (elementNode.hasNext) { lastElement } else { elementNode.previous }
        return PersistentHashSet(
            firstElement = newFirstElement,
            lastElement = newLastElement,
            hashMap = newHashMap
        )
    }

    companion object {
        /**
         * One shared empty instance serves every element type through the cast below, which holds
         * because it has no elements.
         */
        private val EMPTY = PersistentHashSet<Any?>(
            firstElement = EndOfChain,
            lastElement = EndOfChain,
            hashMap = PersistentHashMap.emptyOf()
        )

        @Suppress("UNCHECKED_CAST")
        fun <E> getEmpty() = EMPTY as PersistentSet<E>
    }
}
