package app.session2

import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow

/**
 * A tracked session; state values are [SessionState] constants carried as plain ints.
 */
interface SessionEvent {

    /**
     * State [SessionState] observable of this session
     */
    fun stateObservable(): Observable<Int>

    /**
     * State [SessionState] flow of this session
     */
    fun stateFlow(): Flow<Int>

    /**
     * Global id of this session
     */
    val id: Int

    /**
     *  Version id of this session
     */
    val vid: Int

    /**
     * Current state of this session
     */
    val state: Int
}
