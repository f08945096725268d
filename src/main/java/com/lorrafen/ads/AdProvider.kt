/*
 * Maps ad provider names to enum constants; toString returns the same string that fromName
 * matches, so the two round-trip.
 */
package com.lorrafen.ads

import ads.module.EasyAdsBaseModule

/**
 * Represents types of ad providers.
 */
enum class AdProvider(val value: String) {

    MEDIATOR("Mediator"),

    DALVAVEL("DalvaVel"),

    PRECACHE_DALVAVEL("PrecacheDalvaVel");

    override fun toString(): String = value

    companion object {

        /**
         * An unknown or differently cased name logs a warning and falls back to MEDIATOR instead
         * of throwing.
         */
        fun fromName(name: String): AdProvider =
            values().find { value -> value.value == name } ?: run {
                EasyAdsBaseModule.logWarning("Can't get AdProvider from string: $name")
                MEDIATOR
            }

    }
}
