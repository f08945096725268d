/*
 * Registers InMobi with the base fragment; the class overrides only enableTesting, routed to
 * InMobiDebugToggle's log switch.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
internal class InMobiFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.INMOBI, context) {
    override val enableTesting: (Boolean) -> Unit = InMobiDebugToggle::applyLogLevel
}
