/*
 * The banner source contract: load a banner as a Single result, query load state, attach to an
 * activity's container, and release with unregister.
 */
package ads.mediation

import android.app.Activity
import app.banner.BannerTypeEventEnricher
import impression.ImpressionId
import banner4.BannerContainer
import ads.source.AdSource

interface Mediator : AdSource {
    fun loadBanner(impressionId: ImpressionId, params: AdParams, bannerInfoProvider: BannerTypeEventEnricher): io.reactivex.rxjava3.core.Single<AdResult>
    fun isLoaded(): Boolean
    fun attach(activity: Activity, bannerContainer: BannerContainer)
    fun unregister()
}
