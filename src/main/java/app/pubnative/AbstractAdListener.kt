/*
 * Gives empty defaults for every PNAdView listener callback, so subclasses override only the
 * events they need.
 */
package app.pubnative

import net.pubnative.lite.sdk.views.PNAdView

abstract class AbstractAdListener : PNAdView.Listener {
    override fun onAdLoadFailed(ex: Throwable?) { }
    override fun onAdLoaded() { }
    override fun onAdClick() { }
    override fun onAdImpression() { }
}
