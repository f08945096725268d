/*
 * Same lazy double-checked creation as SingletonHolder, but without getValue, so the instance is
 * reachable only through getOrCreate. Arguments passed after the first creation are ignored.
 */
package util.time

open class SingletonHolderWithArg<T, in A>(creator: (A) -> T) {
    @Volatile
    private var value: T? = null

    private var creator: ((A) -> T)? = creator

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
