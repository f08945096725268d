/*
 * Holds the banner settings as an immutable data class that implements BannerConfig, with every
 * value passed in through the constructor.
 */
package app.ads.banner

import ads.config4.BannerDalvaVelConfig
import app.mediator.BannerMediatorConfig

internal data class BannerConfigImpl(
    override val isEnabled: Boolean,
    override val placements: Set<String>,
    override val shouldWaitDalvaVel: Boolean,
    override val retryStrategy: List<Long>,
    override val refreshStrategy: List<BannerRefreshRate>,
    override val mediatorConfig: BannerMediatorConfig,
    override val dalvaVelConfig: BannerDalvaVelConfig,
    override val threadCountLimit: Int?,
    private val autoReuse: Boolean,
) : BannerConfig {

    /**
     * Exposes the private constructor flag autoReuse under the interface's property name.
     */
    override val isAutoReuse: Boolean
        get() = autoReuse

}
