/*
 * Bundles a Pubnative bid provider with AdsDependencies, forwarding every AdsDependencies member
 * to providerDi.
 */
package ads.pubnative3

import app.ads.factory.AdsDependencies
import pubnative2.PubnativeNetworkAdapter

internal class PubnativeDependencies(
    val pubnativeBidProvider: PubnativeNetworkAdapter,
    private val providerDi: AdsDependencies,
) : AdsDependencies by providerDi
