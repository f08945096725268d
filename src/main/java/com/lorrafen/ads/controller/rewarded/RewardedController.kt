package com.lorrafen.ads.controller.rewarded

import banner.BannerView2
import android.app.Activity
import impression.AdImpressionInfo
import io.reactivex.Observable

/**
 * States are emitted as RewardedStates codes, and show returns whether the request was accepted.
 */
interface RewardedController : BannerView2 {

    /**
     * Distributes corresponding state code.
     * @see RewardedStates
     */
    fun getStateObservable(): Observable<Int>

    fun isActive(): Boolean

    fun getImpressionData(): AdImpressionInfo

    /**
     * Notification that it's time to show a rewarded ad.
     */
    fun show(placement: String, activity: Activity): Boolean
}
