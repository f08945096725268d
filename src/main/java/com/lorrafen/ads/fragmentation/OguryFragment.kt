/*
 * Binds Ogury to its helpers: IAB consent goes to OguryConsentConsumer, which forwards it only
 * under GDPR, and testing sets the log level.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus

@Keep
internal class OguryFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.OGURY, context) {

    override val iabConsentConsumer: (ConsentStatus) -> Unit = OguryConsentConsumer::applyIabConsent
    override val enableTesting: (Boolean) -> Unit = OguryLogToggle::applyLogLevel
}
