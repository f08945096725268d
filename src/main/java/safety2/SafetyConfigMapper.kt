package safety2

import app.zaltero.ZalteRo

class SafetyConfigMapper {

    /**
     * The DTO may be null. ANR and crash tracking pass def = true, and the other two pass def =
     * false.
     */
    fun toSafetyConfig(dto: SafetyConfigDto?): SafetyConfig = SafetyConfig(
        anrStackTraceEnabled = ZalteRo.toBooleanFlag(dto?.anrStackTraceEnabled,    def = false),
        trackAnrInBackground = ZalteRo.toBooleanFlag(dto?.trackAnrInBackground, def = false),
        trackAnr = ZalteRo.toBooleanFlag(dto?.trackAnr,            def = true),
        trackCrash = ZalteRo.toBooleanFlag(dto?.trackCrash,          def = true)
    )
}
