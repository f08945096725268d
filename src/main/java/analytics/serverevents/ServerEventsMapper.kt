/*
 * Converts server event DTOs into Event objects, dropping entries that lack a name or network or
 * fail to build.
 */
package analytics.serverevents

import com.lorrafen.analytics.event.CustomEvent
import com.lorrafen.analytics.event.Event
import network.dto.ServerEventDto
import network.dto.ServerEventsDto

internal class ServerEventsMapper {

    fun map(dto: ServerEventsDto): List<Event> {
        return dto.events?.mapNotNull {
            it.toEvent()
        }.orEmpty()
    }

    /**
     * Exceptions from requireNotNull or build become null, so one bad entry never aborts the list.
     */
    private fun ServerEventDto.toEvent(): Event? = runCatching {
        CustomEvent.CustomEventBuilder(
            requireNotNull(eventNameOrToken)
        ).apply {
            putMap(params.orEmpty())
            setService(requireNotNull(network))
        }.build()
    }.getOrNull()
}
