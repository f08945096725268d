/*
 * Gives empty defaults for every HyBid interstitial callback, so subclasses override only the
 * events they handle.
 */
package pubnative2

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

internal abstract class InterstitialListenerAdapter : HyBidInterstitialAd.Listener {
    override fun onInterstitialLoaded() = Unit
    override fun onInterstitialImpression() = Unit
    override fun onInterstitialClick() = Unit
    override fun onInterstitialDismissed() = Unit
    override fun onInterstitialLoadFailed(throwable: Throwable?) = Unit
}
