/*
 * Bundles an IronSourceAdapter with ad dependencies, forwarding every AdsDependencies member to
 * providerDi.
 */
package app.ironsource2

import app.ads.factory.AdsDependencies
import app.ironsource.IronSourceAdapter

internal class IronSourceDalvaVelDi(
    val ironSourceBidProvider: IronSourceAdapter,
    providerDi: AdsDependencies
) : AdsDependencies by providerDi
