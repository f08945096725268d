/*
 * Gson serializer that builds the sync request JSON tree by hand from a SyncRequestDto. It nests
 * consent_easy and consent_ads, with gdpr and ccpa sub-objects, and places the app, build, OS and
 * module version strings at the top level. Optional sections map to JSON null or are left out,
 * depending on the field, so the exact shape differs per key.
 */
package com.lorrafen.consent2.sync.dto

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class SyncRequestSerializer : JsonSerializer<SyncRequestDto> {

    override fun serialize(
        dto: SyncRequestDto?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null DTO yields an empty object rather than JSON null.
        if (dto == null) return JsonObject()

        return JsonObject().apply {
            // The consent_easy key is added even when consentEasyData is null; JsonObject.add
            // stores a null value as JsonNull.
            add(
                "consent_easy", dto.consentEasyData?.let { consentEasyData ->
                    JsonObject().apply {
                        addProperty("state", consentEasyData.state)
                        addProperty("date", consentEasyData.date)
                    }
                }
            )

            add("consent_ads",
                JsonObject().apply {
                    // Like consent_easy, gdpr becomes a JSON null entry when gdprData is null.
                    add(
                        "gdpr", dto.consentAdsData.gdprData?.let { gdprData ->
                            JsonObject().apply {
                                addProperty("vendor_list_version", gdprData.vendorListVersion)
                                addProperty("consent_language", gdprData.language)
                                addProperty("purpose_consents", gdprData.purposeConsents)
                                addProperty(
                                    "purpose_legitimate_interests",
                                    gdprData.purposeLegitimateInterests
                                )
                                addProperty("vendor_consents", gdprData.vendorConsents)
                                addProperty(
                                    "vendor_legitimate_interests",
                                    gdprData.vendorLegitimateInterests
                                )
                                addProperty("date", gdprData.date)
                                // The ads partner map is copied entry by entry, so mapOf("a" to 1)
                                // becomes {"a":1} and an empty map gives {}.
                                add("bool",
                                    JsonObject().apply {
                                        gdprData.adsPartnerListData.forEach { (key, value) ->
                                            addProperty(key, value)
                                        }
                                    })

                                // Unlike "bool", the analytics key is left out entirely when the
                                // map is null, not written as null.
                                gdprData.analyticsPartnerListData?.let { analytics ->
                                    add("analytics",
                                        JsonObject().apply {
                                            analytics.forEach { (key, value) ->
                                                addProperty(key, value)
                                            }
                                        })
                                }
                                // agap comes from consentAdsData, not gdprData, yet it is written
                                // only inside the gdpr object, so it is absent whenever gdprData
                                // is null.
                                addProperty("agap", dto.consentAdsData.agapConsent)
                            }
                        }
                    )

                    add(
                        "ccpa", dto.consentAdsData.ccpaData?.let { ccpaData ->
                            JsonObject().apply {
                                addProperty("state", ccpaData.isDoNotSellMyDataEnabled)
                                addProperty("date", ccpaData.date)
                            }
                        }
                    )

                    // applies and limit_ad_tracking are always written as plain ints, whether or
                    // not gdpr or ccpa is present.
                    addProperty("applies", dto.consentAdsData.region)
                    addProperty("limit_ad_tracking", dto.consentAdsData.lat)
                }
            )

            addProperty("app_version", dto.appVersion)
            addProperty("build_number", dto.buildNumber)
            addProperty("os_version", dto.osVersion)
            addProperty("ads_module_version", dto.moduleVersion)
        }
    }
}
