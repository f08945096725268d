/*
 * Extends AdDependencies with a height calculator, a current ad unit provider and a separate
 * dependency set.
 */
package banner.di

import app.ads.adunit.CurrentAdUnitProvider
import app.banner.BannerHeightCalculator
import app.dependencies.AdDependencies

internal interface BannerDependencyProvider : AdDependencies {
    val loggerDi: AdDependencies
    val bannerSizeController: BannerHeightCalculator
    val adUnitController: CurrentAdUnitProvider
}
