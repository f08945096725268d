/*
 * Wraps the events array; a missing events key leaves the list null.
 */
package network.dto

import com.google.gson.annotations.SerializedName

internal data class ServerEventsDto(
    @SerializedName("events") val events: List<ServerEventDto>? = null
)
