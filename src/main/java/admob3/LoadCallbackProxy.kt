/*
 * Forwards rewarded-ad load results to a replaceable inner callback; after setCallback(null), any
 * later onAdLoaded or onAdFailedToLoad call is silently dropped.
 */
package admob3

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class LoadCallbackProxy(
    private var callback: RewardedAdLoadCallback?
) : RewardedAdLoadCallback() {

    fun setCallback(callback: RewardedAdLoadCallback?) {
        this.callback = callback
    }

    override fun onAdFailedToLoad(result: LoadAdError) {
        callback?.onAdFailedToLoad(result)
    }

    override fun onAdLoaded(result: RewardedAd) {
        callback?.onAdLoaded(result)
    }
}
