/*
 * Binds the myTarget network to the shared fragment base, supplying a boolean consent consumer and
 * a debug-mode toggle as its testing hook.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork

@Keep
public class MyTargetFragment(context: Context) :
        BaseAdNetworkFragment(AdNetwork.MYTARGET, context) {

    override val boolConsentConsumer: BoolConsentConsumer = MyTargetConsentConsumer

    override val enableTesting: EnableTesting = MyTargetTestingToggle
}
