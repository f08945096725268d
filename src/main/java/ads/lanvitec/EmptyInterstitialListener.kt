/*
 * Implements every interstitial show report as a no-op, so clicks, impressions, failures, closes
 * and expiry go unreported.
 */
package ads.lanvitec

import interstitial.analytics.InterstitialShowListener

class EmptyInterstitialListener : InterstitialShowListener {

    override fun reportClick(placement: String) {
    }

    override fun reportImpression(placement: String) {
    }

    override fun reportViewFailed(placement: String) {
    }

    override fun reportStateFix(issue: String) {
    }

    override fun reportClosed(placement: String) {
    }

    override fun reportExpired() {
    }

}
