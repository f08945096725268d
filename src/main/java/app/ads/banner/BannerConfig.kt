package app.ads.banner

import adconfig.AdTypeConfig
import ads.config4.BannerDalvaVelConfig
import app.mediator.BannerMediatorConfig

/**
 * Banner settings added on top of the shared ad type config: post-bid, mediator, refresh rates and
 * auto reuse.
 */
interface BannerConfig : AdTypeConfig {

    /**
     * Post Bid config setting.
     */
    val dalvaVelConfig: BannerDalvaVelConfig

    /**
     * Mediator config setting.
     */
    val mediatorConfig: BannerMediatorConfig

    /**
     * Refresh rate values.
     */
    val refreshStrategy: List<BannerRefreshRate>

    /**
     * Auto reuse setting.
     */
    val isAutoReuse: Boolean

}
