/*
 * Sends IAB consent to the Inneractive SDK and sets its log level for testing; consent arriving
 * before initialization is held in consentAds and replayed when getInitCompletable() completes.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import consent6.ConsentStatus

@Keep
internal class InneractiveFragment(context: Context) :
    BaseAdNetworkFragment(AdNetwork.INNERACTIVE, context) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = { status ->
        if (isInitialized()) {
            InneractiveAdManager.setGdprConsent(status.isNetworkAllowed(adNetwork.value))
            InneractiveAdManager.setGdprConsentString(status.tcfString)
            InneractiveAdManager.setUSPrivacyString(status.ccpaString)
        } else {
            // A later call before initialization overwrites this, so only the newest status is
            // kept.
            consentAds = status
        }
    }

    override val enableTesting: (Boolean) -> Unit = InneractiveDebugToggle::applyLogLevel

    private var consentAds = null as ConsentStatus?

    init {
        // Applies consent that arrived before the SDK finished initializing
        getInitCompletable().subscribe {
            // Reuses iabConsentConsumer so the pending status takes the same path as live updates.
            consentAds?.run(iabConsentConsumer)
            consentAds = null
        }
    }

}
