/*
 * Forwards each PNAdView callback to a replaceable listener, so the target can change after the
 * proxy has been handed to the SDK. While no listener is set, events are dropped.
 */
package app.pubnative

import net.pubnative.lite.sdk.views.PNAdView

class AdListenerProxy : PNAdView.Listener {
    private var listener: PNAdView.Listener? = null

    fun setListener(listener: PNAdView.Listener?) {
        this.listener = listener
    }

    override fun onAdLoadFailed(throwable: Throwable?) {
        listener?.onAdLoadFailed(throwable)
    }

    override fun onAdLoaded() {
        listener?.onAdLoaded()
    }

    override fun onAdClick() {
        listener?.onAdClick()
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
    }
}
