/*
 * Gson shape of one server event, with short JSON keys; any missing key leaves its field null.
 */
package network.dto

import com.google.gson.annotations.SerializedName

internal data class ServerEventDto(
    @SerializedName("e") val eventNameOrToken: String? = null,
    @SerializedName("p") val params: Map<String, Any>? = null,
    @SerializedName("n") val network: String? = null
)
