/*
 * Serves as the base for each network's settings holder: it fixes the network, holds the context,
 * and leaves all three callbacks null so that a subclass overrides only the ones its network
 * supports. Initialization state is read from NetworksInitTracker by network.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus
import io.reactivex.Completable
import app.adnetwork.init.NetworksInitTracker

internal abstract class BaseAdNetworkFragment(
    final override val adNetwork: AdNetwork,
    protected val context: Context
) : AdNetworkSettings {

    override val boolConsentConsumer: ((Boolean) -> Unit)? = null

    override val iabConsentConsumer: ((ConsentStatus) -> Unit)? = null

    override val enableTesting: ((Boolean) -> Unit)? = null

    open fun isInitialized() = NetworksInitTracker.isNetworkInitialized(adNetwork)

    open fun getInitCompletable(): Completable =
        NetworksInitTracker.observeInitialized(adNetwork)
}
