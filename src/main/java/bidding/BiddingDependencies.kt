/*
 * Bundles an AdManagerWrapperProvider with AdsDependencies, delegating every AdsDependencies
 * member to providerDi.
 */
package bidding

import app.ads.factory.AdsDependencies
import app.admanager.interstitial.AdManagerWrapperProvider

internal class BiddingDependencies(
    val googleAdManagerBidProvider: AdManagerWrapperProvider,
    private val providerDi: AdsDependencies
) : AdsDependencies by providerDi
