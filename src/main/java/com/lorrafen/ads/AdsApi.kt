/*
 * Gathers the banner, interstitial, rewarded, impression, session-time, level-action and
 * purchase-setting contracts into one internal interface, and adds an ads-tools opener and a
 * signal that completes once module initialization ends.
 */
package com.lorrafen.ads

import app.interstitial.AdController
import app.rewarded.RewardedListener2
import impression.AdImpressionReporter
import app.safety.SessionTimes
import app.action.LevelActionController
import app.settings.AdsPurchaseSettings
import banner4.BannerDisplay
import io.reactivex.rxjava3.core.Completable

internal interface AdsApi : BannerDisplay,
    AdController,
    RewardedListener2,
    AdImpressionReporter,
    SessionTimes,
    LevelActionController,
    AdsPurchaseSettings {

    fun openAdsTools()

    /**
     * Completes once the ad module initialization has finished, whatever its outcome.
     */
    fun asInitCompletable(): Completable
}
