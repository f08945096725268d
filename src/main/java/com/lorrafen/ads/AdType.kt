/*
 * Lists ad formats by their string names; toString and fromName use the same value, so they
 * round-trip.
 */
package com.lorrafen.ads

import ads.module.EasyAdsBaseModule

/**
 * Represents types of ads formats.
 */
enum class AdType(val value: String) {

    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    REWARDED("rewarded");

    override fun toString(): String = value

    companion object {

        /**
         * An unmatched name, for example "Banner", logs a warning and yields BANNER, so callers
         * cannot tell a bad name from a real banner.
         */
        fun fromName(name: String): AdType =
            values().find { value -> value.value == name } ?: run {
                EasyAdsBaseModule.logWarning("Can't get AdType from string: $name")
                BANNER
            }

    }
}
