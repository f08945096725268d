/*
 * Plain data holders for a consent sync request. The top level carries version strings, optional
 * easy consent and ads consent, which nests optional GDPR and CCPA sections. SyncRequestSerializer
 * writes them under its own explicit key names.
 */
package com.lorrafen.consent2.sync.dto

internal data class SyncRequestDto(
    val consentEasyData: ConsentEasyDto?,
    val consentAdsData: ConsentAdsDto,
    val appVersion: String,
    val buildNumber: String,
    val osVersion: String,
    val moduleVersion: String
) {
    internal data class ConsentAdsDto(
        val gdprData: GdprDto?,
        val ccpaData: CcpaDto?,
        val agapConsent: String,
        val region: Int,
        val lat: Int
    ) {
        internal data class GdprDto(
            val vendorListVersion: Int,
            val language: String,
            val purposeConsents: String,
            val purposeLegitimateInterests: String,
            val vendorConsents: String,
            val vendorLegitimateInterests: String,
            val adsPartnerListData: Map<String, Int>,
            val analyticsPartnerListData: Map<String, Int>?,
            val date: String
        )

        internal data class CcpaDto(
            val isDoNotSellMyDataEnabled: Int,
            val date: String
        )
    }

    internal data class ConsentEasyDto(
        val state: Int,
        val date: String
    )
}
