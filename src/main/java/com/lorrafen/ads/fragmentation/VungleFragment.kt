/*
 * Binds Vungle: boolean consent goes to VungleConsentConsumer; the class sets no testing hook of
 * its own.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
internal class VungleFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.VUNGLE, context) {

    override val boolConsentConsumer: (Boolean) -> Unit = VungleConsentConsumer::applyConsent
}
