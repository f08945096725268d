/*
 * Gson deserializer that builds a PrivacyFrequencyProvider from the config JSON. It reads
 * e_privacy_frequency from the nested "consent" object and wraps the result in ConsentConfigImpl.
 * It takes effect only when registered with Gson for the PrivacyFrequencyProvider type.
 */
package com.lorrafen.consent2.config

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import consent.config.ConsentConfigImpl
import consent.config.PrivacyFrequencyProvider
import json.getJsonObjectOrNull
import java.lang.reflect.Type

internal class ConsentConfigAdapter : JsonDeserializer<PrivacyFrequencyProvider> {

    private companion object {
        const val KEY_CONSENT = "consent"
        const val KEY_PRIVACY_FREQUENCY = "e_privacy_frequency"
        /**
         * For example, {"consent":{"e_privacy_frequency":0}} yields 30, while a value of 7 yields
         * 7.
         */
        const val PRIVACY_FREQUENCY_DEFAULT = 30
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): PrivacyFrequencyProvider {
        // Missing values and values below 1 fall back to the default frequency
        val privacyFrequency = json.asJsonObject?.let { map ->
            map.getJsonObjectOrNull(KEY_CONSENT)?.let { consentJson ->
                consentJson[KEY_PRIVACY_FREQUENCY]?.asInt?.takeIf { it >= 1 }
            }
        }

        return ConsentConfigImpl(privacyFrequency ?: PRIVACY_FREQUENCY_DEFAULT)
    }
}
