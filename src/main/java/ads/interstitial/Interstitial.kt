/*
 * Declares a creative that is shown by passing it an InterstitialAd2 listener.
 */
package ads.interstitial

import ads.campaign.Creative

interface Interstitial : Creative {
    fun show(ad: InterstitialAd2)
}
