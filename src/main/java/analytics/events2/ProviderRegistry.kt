/*
 * Contract for looking up event configs by id, checking registration, and collecting a string set
 * from configs matching a predicate.
 */
package analytics.events2

import analytics.events.EventConfig
import io.reactivex.rxjava3.core.Completable

interface ProviderRegistry {

    /** Completes once the events table is loaded. */
    val config: Completable

    fun findProvider(providerId: String): EventConfig?

    fun isRegistered(eventId: String): Boolean

    fun filterProviders(block: (EventConfig) -> Boolean): Set<String>
}
