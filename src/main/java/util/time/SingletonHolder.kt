/*
 * Lazily creates one instance with double-checked locking. The volatile value is read without the
 * lock first. The creator runs once and is then dropped, so arguments to later calls are ignored.
 */
package util.time

open class SingletonHolder<T, in A>(creator: (A) -> T) {
    @Volatile
    private var value: T? = null

    private var creator: ((A) -> T)? = creator

    /**
     * Throws IllegalArgumentException until getOrCreate has stored a value.
     */
    fun getValue(): T = requireNotNull(value)

    fun getOrCreate(arg: A): T {
        val i = value
        if (i != null) {
            return i
        }

        return synchronized(this) {
            val temp = value
            if (temp != null) {
                temp
            } else {
                val created = creator!!(arg)
                value = created
                creator = null
                created
            }
        }
    }
}
