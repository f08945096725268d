/*
 * Binds the Yahoo network to the shared fragment base with an IAB consent consumer and a log-level
 * toggle as its testing hook.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
public class YahooFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.YAHOO, context) {

    override val iabConsentConsumer: IabConsentConsumer = YahooConsentConsumer

    override val enableTesting: EnableTesting = YahooLogLevelToggle
}
