/*
 * Gson shape of the safety config JSON; each flag is a nullable Int under its own key, null when
 * absent.
 */
package safety2

import com.google.gson.annotations.SerializedName

data class SafetyConfigDto(
    @SerializedName("anr_stacktrace")
    val anrStackTraceEnabled: Int? = null,
    @SerializedName("track_anr_background")
    val trackAnrInBackground: Int? = null,
    @SerializedName("anr_tracking")
    val trackAnr: Int? = null,
    @SerializedName("crash_tracking")
    val trackCrash: Int? = null,
)
