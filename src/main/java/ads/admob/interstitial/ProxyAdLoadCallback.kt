/*
 * Forwards interstitial load results to a replaceable listener. Once the listener is set to null,
 * any result that arrives later is silently dropped.
 */
package ads.admob.interstitial

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class ProxyAdLoadCallback(
    var listener: InterstitialAdLoadCallback?
) : InterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        listener?.onAdFailedToLoad(loadAdError)
    }

    override fun onAdLoaded(intertitialAd: InterstitialAd) {
        listener?.onAdLoaded(intertitialAd)
    }
}
