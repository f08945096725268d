package app.ets

import io.reactivex.Observable

/**
 * Connection to ETS server.
 */
interface EtsConnection {

    /**
     * Connection id.
     */
    val connectionId: String

    /**
     * True when the server is considered available, otherwise False.
     */
    val isServerAvailable: Boolean

    /**
     * Observe ETS server availability.
     */
    fun observeServerAvailability(): Observable<Boolean>

    /**
     * Observe network availability.
     */
    fun observeNetworkAvailability(): Observable<Boolean>
}
