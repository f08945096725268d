/*
 * Forwards every AdDependencies member to loggerDi and adds the height calculator and ad unit
 * provider.
 */
package banner.di

import app.ads.adunit.CurrentAdUnitProvider
import app.banner.BannerHeightCalculator
import app.dependencies.AdDependencies

internal class DelegatingBannerDependencies(
    override val loggerDi: AdDependencies,
    override val bannerSizeController: BannerHeightCalculator,
    override val adUnitController: CurrentAdUnitProvider
) : BannerDependencyProvider, AdDependencies by loggerDi
