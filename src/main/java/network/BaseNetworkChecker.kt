/*
 * Base for network checkers: subclasses get a context and a ConnectionManager, and checkConnection
 * wraps current availability in a Single, logging when offline.
 */
package network

import android.content.Context
import app.web2.WebModule
import io.reactivex.Single

open class BaseNetworkChecker protected constructor(
    protected val context: Context,
    protected val connectionManager: ConnectionManager
) {

    /**
     * Check current connection. Provides available connection status.
     *
     * @return [Boolean] Single
     */
    protected fun checkConnection(): Single<Boolean> {
        // Availability is read once, when checkConnection is called, not when the Single is
        // subscribed.
        return Single.just(connectionManager.isNetworkAvailable())
            .doOnSuccess { connected ->
                if (!connected) {
                    WebModule.logConfig("No Internet connection")
                }
            }
    }
}
