/*
 * Lists the adapter kinds a MAX ad can report, and parses them by enum name.
 */
package ads.applovin

import ads.module.EasyAdsBaseModule as AdsBaseModule

enum class AdapterType(val value: Int) {
    MAX_DEFAULT(0),

    MAX_COPY(1),

    CUSTOM(2);

    companion object {
        /**
         * Matching is by exact, case-sensitive name, not by the int value: "MAX_COPY" gives
         * MAX_COPY, while "1" or null gives null and logs a warning.
         */
        fun fromString(value: String?): AdapterType? =
            values().find { it.name == value }
                .also {
                    if (it == null) {
                        AdsBaseModule.logWarning("Can't get AdapterType from string: $value")
                    }
                }
    }
}
