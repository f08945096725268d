/*
 * An on/off switch set separately by client and server, with the combined enabled state exposed as
 * an observable.
 */
package y9

import io.reactivex.Observable

interface Toggle {

    fun isClientEnabled(): Boolean

    fun isServerEnabled(): Boolean

    fun setClientEnabled(isEnabled: Boolean)

    fun setServerEnabled(isEnabled: Boolean)

    fun observeEnabled(): Observable<Boolean>

    fun isEnabled(): Boolean
}
