/*
 * Pairs an AdMob interstitial factory with shared ad dependencies, delegating every
 * AdsDependencies member to providerDi.
 */
package app.admob.brivitra

import ads.admob.interstitial.AdMobInterstitialFactory
import app.ads.factory.AdsDependencies

internal class RalneLiaDi(
    val ralneLiaProvider: AdMobInterstitialFactory,
    private val providerDi: AdsDependencies
) : AdsDependencies by providerDi
