/*
 * Extras that can be written to: it starts with the entries of another Extras and then reads and
 * writes its own map.
 */
package viewmodel

public class MutableExtras(initialExtras: Extras = Extras.Empty) : Extras() {
    init {
        // Only entries held in the source's map are copied, and later changes to either map are
        // not shared.
        getData().putAll(initialExtras.getData())
    }

    override fun <T> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        val value = getData()[key] as T?
        return value
    }

    public fun <T> set(key: Key<T>, element: T) {
        getData()[key] = element
    }
}
