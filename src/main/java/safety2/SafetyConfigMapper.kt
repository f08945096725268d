/*
 * Turns each nullable Int flag of the optional DTO into a Boolean via toBooleanFlag, defaulting
 * ANR and crash tracking to true, the other two false.
 */
package safety2

import app.zaltero.toBooleanFlag

class SafetyConfigMapper {

    fun toSafetyConfig(dto: SafetyConfigDto?): SafetyConfig = SafetyConfig(
        anrStackTraceEnabled = dto?.anrStackTraceEnabled.toBooleanFlag(default = false),
        trackAnrInBackground = dto?.trackAnrInBackground.toBooleanFlag(default = false),
        trackAnr = dto?.trackAnr.toBooleanFlag(default = true),
        trackCrash = dto?.trackCrash.toBooleanFlag(default = true)
    )
}
