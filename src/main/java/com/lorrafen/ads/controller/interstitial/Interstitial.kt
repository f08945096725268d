package com.lorrafen.ads.controller.interstitial

import android.app.Activity
import banner.BannerView2
import impression.AdImpressionInfo
import io.reactivex.Observable

/**
 * Common interstitial interface.
 */
public interface Interstitial : BannerView2 {

    /**
     * Checks if the ad is showing content to the user.
     */
    public fun isShowing(): Boolean

    /**
     * Returns state events observable.
     * @see [StateConstants]
     */
    public val stateObservable: Observable<Int>

    /**
     * Returns associated impression data.
     */
    public val impressionData: AdImpressionInfo

    /**
     * Try to show interstitial.
     * @param placement Application specific placement.
     * @return True if show request was accepted.
     */
    public fun show(placement: String, activity: Activity): Boolean
}
