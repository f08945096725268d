/*
 * Declares the contract for recording events and publishing their stored ids.
 */
package batch

import app.events.EtsEvent
import io.reactivex.rxjava3.core.Observable as r_2

interface EventRegistrar {

    val registeredIds: r_2<Long>

    fun registerEvent(event: EtsEvent)

}
