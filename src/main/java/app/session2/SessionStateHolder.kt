/*
 * Holds one session's id pair and mutable state, and mirrors each state change into a
 * BehaviorSubject. Observers and flow collectors get the current state at once and every later
 * change. Once STOPPED is set, the stream completes and any further change throws.
 */
package app.session2

import lifecycle.LifecycleModule
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow

internal class SessionStateHolder(id: Pair<Int, Int>, private var currentState: Int) : SessionEvent {

    override val id: Int = id.first
    override val vid: Int = id.second

    private val subject = BehaviorSubject.createDefault(currentState)

    init {
        LifecycleModule.logInfo(toString())
    }

    override val state: Int
        get() = currentState

    override fun stateObservable(): Observable<Int> = subject

    override fun stateFlow(): Flow<Int> = subject.asFlow()

    fun setState(newState: Int) {
        // A stopped session is final, and this check runs before any update, so even setting
        // STOPPED a second time throws.
        if (currentState == SessionState.STOPPED) {
            throw IllegalArgumentException("Unable to change Session state after it was finished")
        } else {
            currentState = newState
            LifecycleModule.logInfo(toString())
            subject.onNext(newState)
            if (newState == SessionState.STOPPED) {
                subject.onComplete()
            }
        }
    }

    fun isActive(): Boolean = currentState != SessionState.STOPPED

    override fun toString(): String {
        return "[Session] ${SessionState.nameOf(state)}: id=$id, vid=$vid"
    }
}
