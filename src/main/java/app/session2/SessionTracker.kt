package app.session2

import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow

/**
 * Source of the current session; SessionIntervalFilter matches campaign intervals against its id.
 */
interface SessionTracker {

    /**
     * Observable of new Active Sessions
     */
    fun observeSessions(): Observable<SessionEvent>

    /**
     * Flow of new Active Sessions
     */
    fun sessionFlow(): Flow<SessionEvent>

    /**
     * Return Active session from tracker or [SessionState.STOPPED] if there is no
     */
    fun currentSession(): SessionEvent

    /**
     * Observable of session 'activity'. That is, will be emitted 'true' when [SessionState.STARTED]
     * or 'false' when [SessionState.MAY_STOP]
     */
    fun observeActive(): Observable<Boolean>

    /**
     * Current session 'activity'. That is, will be 'true' when [SessionState.STARTED]
     * or 'false' when [SessionState.MAY_STOP]
     */
    fun isActive(): Boolean
}
