/*
 * Holds the IronSource dependencies and delegates every AdsDependencyProvider member to the
 * wrapped providerDi.
 */
package ironsource2

import ads.ironsource4.IronSourceDependencies
import ads.manager2.AdsDependencyProvider

internal class IronSourceDi(
        val ironSourceDalvaVelProvider: IronSourceDependencies,
        private val providerDi: AdsDependencyProvider
) : AdsDependencyProvider by providerDi
