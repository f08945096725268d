package com.lorrafen.ads

import app.interstitial.AdController
import adapi.FullscreenAdApi
import impression.AdImpressionReporter
import app.safety.SessionTimes
import adstats.AdsActionApi
import app.settings.AdsPurchaseSettings
import banner.BannerApi

/**
 * The single interface combining banner, fullscreen, impression, session, action-counter and
 * purchase APIs that AdsManagerImpl implements.
 */
internal interface AdsApi : BannerApi,
    AdController,
    FullscreenAdApi,
    AdImpressionReporter,
    SessionTimes,
    AdsActionApi,
    AdsPurchaseSettings {

    fun openAdsTools()

    /**
     * Completes once the ad module initialization has finished, whatever its outcome.
     */
    fun asInitCompletable(): lv.b_2
}
