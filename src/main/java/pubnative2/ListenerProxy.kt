/*
 * Acts as a fixed listener handed to the HyBid ad and forwards each callback to a target that can
 * be swapped, dropping events while no target is set. This lets the loader and then the shown
 * wrapper take over the callbacks without recreating the ad.
 */
package pubnative2

import net.pubnative.lite.sdk.interstitial.HyBidInterstitialAd

internal class ListenerProxy : HyBidInterstitialAd.Listener {

    private var listener: HyBidInterstitialAd.Listener? = null

    fun setListener(listener: HyBidInterstitialAd.Listener?) {
        this.listener = listener
    }

    override fun onInterstitialLoaded() {
        listener?.onInterstitialLoaded()
    }

    override fun onInterstitialImpression() {
        listener?.onInterstitialImpression()
    }

    override fun onInterstitialClick() {
        listener?.onInterstitialClick()
    }

    override fun onInterstitialDismissed() {
        listener?.onInterstitialDismissed()
    }

    override fun onInterstitialLoadFailed(e: Throwable?) {
        listener?.onInterstitialLoadFailed(e)
    }
}
