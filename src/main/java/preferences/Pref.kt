package preferences

import io.reactivex.rxjava3.core.Observable

/** One stored preference value: read, write, presence, removal and its stream (current value first). */
interface Pref<T : Any> {
    fun get(): T
    fun set(value: T)
    fun isSet(): Boolean
    fun clear()
    fun asObservable(): Observable<T>
}
