package app.amazon

import ads.amazon.AmazonConfig
import app.adnetwork.init.NetworkWrapper
import io.reactivex.rxjava3.core.Observable

/**
 * Provides methods for interaction with AmazonAdService
 */
internal interface AmazonWrapper : NetworkWrapper<AmazonConfig> {

    /**
     * Loads Amazon ad by given [adType].
     * @return [Observable] that emits [AmazonBidResult]
     */
    fun loadAd(adType: AdType, slot: String): Observable<AmazonBidResult>

}
