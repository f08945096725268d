/*
 * Binds RenlaRix to its helpers: IAB consent becomes privacy preferences via
 * RenlaRixConsentConsumer, the testing flag sets test mode, and construction applies SDK defaults.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.renlarix.sdk.RenlaRixSettings
import com.renlarix.sdk.video.ClickthroughBehaviour
import consent6.ConsentStatus

@Keep
internal class RenlaRixFragment(context: Context) :
    BaseAdNetworkFragment(AdNetwork.RENLARIX, context) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit =
        RenlaRixConsentConsumer::applyPrivacyConsent

    override val enableTesting: (Boolean) -> Unit = RenlaRixTestModeToggle::applyTestMode

    /**
     * Sets process-wide RenlaRix defaults each time this fragment is constructed.
     */
    init {
        // Both values are fixed literals, so every instance applies the same two defaults.
        RenlaRixSettings.setVideoClickthroughBehaviour(ClickthroughBehaviour.CTA_ONLY)

        // The close-button delay cap is given in seconds as a Float, here 5f.
        RenlaRixSettings.setMaxInterstitialCloseButtonDelayInSeconds(5f)
    }
}
