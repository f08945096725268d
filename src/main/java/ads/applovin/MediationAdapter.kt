package ads.applovin

import ads.max.config.MaxConfig
import app.banner.BannerTypeEventEnricher
import io.reactivex.Completable

/**
 * The MAX mediator as the banner, interstitial and rewarded providers use it.
 */
interface MediationAdapter {
    val onInitialized: Completable
    val config: MaxConfig
    fun isInitialized(): Boolean

    /** Country code MAX reported at init; null before. */
    val countryCode: String?

    fun applyConfig(config: MaxConfig)

    /** Reports the impression of [ad] by its type and its revenue. */
    fun onAdRevenuePaid(ad: MediationAd, bannerInfoProvider: BannerTypeEventEnricher? = null)

    /** A banner view starts a new request: reported as a banner request. */
    fun reset()
}
