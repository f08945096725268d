/*
 * Pairs an InMobi rewarded factory with dependency access, and forwards every provider member to
 * the wrapped instance.
 */
package inmobi3

import ads.manager2.AdsDependencyProvider
import inmobi.rewarded.InMobiRewardedFactory

internal class InMobiBidDelegate(
    val inMobiBidProvider: InMobiRewardedFactory,
    private val providerDi: AdsDependencyProvider
) : AdsDependencyProvider by providerDi
