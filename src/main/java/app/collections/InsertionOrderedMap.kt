package app.collections

import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Associates keys with values according to Insertion-Order. I.e. elements can be accessed by the order they have been added before hand
 */
class InsertionOrderedMap<K, V> : LinkedHashMap<K, V>() {

    /**
     * Holds the keys in first-insertion order; put and remove keep it in step so keyAt and valueAt
     * index correctly.
     */
    private val keyOrder = arrayListOf<K>()

    override val keys: MutableSet<K> get() = super.keys

    override val values: MutableCollection<V> get() = super.values

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = super.entries

    override val size: Int get() = super.size

    fun keyAt(index: Int): K = keyOrder[index]!!

    fun valueAt(index: Int): V = this[keyOrder[index]]!!

    override fun put(key: K, value: V): V? {
        // Re-putting an existing key keeps its original position
        if (!containsKey(key)) keyOrder.add(key)
        return super.put(key, value)
    }

    override fun remove(key: K): V? {
        keyOrder.remove(key)
        return super.remove(key)
    }

    override fun clear() {
        keyOrder.clear()
        super.clear()
    }

    @RequiresApi(Build.VERSION_CODES.N)
    override fun remove(key: K, value: V): Boolean {
        val removed = super.remove(key, value)
        // The key leaves the order list only when the key-value pair matched and was removed.
        if (removed) keyOrder.remove(key)
        return removed
    }
}
