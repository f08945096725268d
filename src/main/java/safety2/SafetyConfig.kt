/*
 * Crash and ANR tracking switches.
 */
package safety2

data class SafetyConfig(
    val anrStackTraceEnabled: Boolean,
    val trackAnrInBackground: Boolean,
    val trackAnr: Boolean,
    val trackCrash: Boolean
) {

    companion object {
        /**
         * Built by mapping a null DTO, so each field comes from the mapper's null path.
         */
        fun createDefault(): SafetyConfig {
            return SafetyConfigMapper().toSafetyConfig(null)
        }

    }
}
