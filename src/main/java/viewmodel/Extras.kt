package viewmodel

/**
 * Additional information passed to view model initializers, stored by [Key].
 */
public abstract class Extras {

    /**
     * This map is returned as is by getData(), so writes made through it change this instance.
     */
    private val data: MutableMap<Key<*>, Any?> = mutableMapOf()

    public fun getData(): MutableMap<Key<*>, Any?> {
        return data
    }

    /** Key for the elements in [Extras] */
    public interface Key<T>

    /** Returns `null` if there is no element associated with the given [key]. */
    public abstract operator fun <T> get(key: Key<T>): T?

    public object Empty : Extras() {
        /**
         * Always answers null and never reads the map.
         */
        override fun <T> get(key: Key<T>): T? {
            return null
        }
    }
}
