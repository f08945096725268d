/*
 * Pairs a BidMachineBidder with AdsDependencies and exposes every dependency by delegating to
 * providerDi.
 */
package ads.brivitra

import app.ads.factory.AdsDependencies
import app.bidmachine.BidMachineBidder

internal class DalvaVelAwareProvider(
    val dalvaVelProvider: BidMachineBidder,
    private val providerDi: AdsDependencies
) : AdsDependencies by providerDi
