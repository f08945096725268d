package com.lorrafen.ads.fragmentation

import com.lorrafen.ads.AdNetwork
import consent6.ConsentStatus

/**
 * Per-network hooks a fragment overrides to apply testing mode and consent to that network's SDK.
 */
interface AdNetworkSettings {

    /**
     * Network for which settings are applied.
     */
    val adNetwork: AdNetwork

    /**
     * Enable testing.
     */
    val enableTesting: ((Boolean) -> Unit)?

    /**
     * Boolean consent that drives user consent.
     */
    val boolConsentConsumer: ((Boolean) -> Unit)?

    /**
     * Iab consent that drives user consent.
     */
    val iabConsentConsumer: ((ConsentStatus) -> Unit)?
}
