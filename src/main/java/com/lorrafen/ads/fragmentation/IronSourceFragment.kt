/*
 * Binds IronSource to its helpers: the testing flag toggles adapter debugging, and boolean consent
 * goes to IronSourceConsentConsumer, which also sets do_not_sell.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
internal class IronSourceFragment(context: Context) :
    BaseAdNetworkFragment(AdNetwork.IRONSOURCE, context) {

    override val enableTesting: (Boolean) -> Unit = IronSourceDebugToggle::applyAdaptersDebug
    override val boolConsentConsumer: (Boolean) -> Unit = { enabled ->
        IronSourceConsentConsumer.applyConsent(enabled)
    }
}
