/*
 * Contract for turning an EtsEvent into the EventDbo entity that gets stored.
 */
package app.analytics2

import analytics.events4.EventDbo
import app.events.EtsEvent

internal interface EventMapper {
    fun toEntity(event: EtsEvent): EventDbo
}
