package adcontroller

import app.reactive.Option
import impression.AdImpressionInfo
import io.reactivex.rxjava3.core.Observable
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo

/**
 * What an ad controller (banner, interstitial, rewarded, cross-promo) tells analytics and safety
 * about its loads and impressions.
 */
interface ImpressionProvider {
    /** Each load cycle step: ad type, impression id and, once known, the provider. */
    val loadStates: Observable<AdControllerLoadStateInfo>

    /** The shown impression, or None once it is gone. */
    val impressions: Observable<Option<AdImpressionInfo>>

    /** The impression of the ad currently shown, if any. */
    val adInfo: AdImpressionInfo?
}
