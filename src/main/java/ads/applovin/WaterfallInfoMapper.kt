/*
 * Converts MAX waterfall details into the app's WaterfallInfo for an impression and ad type. A
 * null info gives an empty list of attempts.
 */
package ads.applovin

import adsutils.scaleUp
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdType
import impression.ImpressionId
import waterfall.WaterfallInfo
import waterfall.WaterfallNetworkAttempt

internal fun buildWaterfallInfo(
    info: MaxAdWaterfallInfo?,
    impressionId: ImpressionId,
    adType: AdType
): WaterfallInfo {

    // The scaled revenue of the loaded ad becomes the cpm of every attempt, and it is 0.0 when
    // nothing loaded.
    val cpm = info?.loadedAd?.let { loadedAd ->
        scaleUp(loadedAd.revenue)
    } ?: 0.0

    // Networks that were never attempted are dropped; each remaining response becomes one attempt.
    val networks = info?.networkResponses?.filter { response ->
        response.adLoadState != MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED
    }?.map { response ->
        // Falls back to the network name from the credentials when the mediated network has none
        val maxNetworkName = response.mediatedNetwork.name
            .ifEmpty { response.credentials.getString("network_name") }.orEmpty()

        // An UNKNOWN result is treated like no match, so the raw MAX name is reported instead.
        val mappedNetwork = MaxAdNetworkMapper
            .mapNetwork(maxNetworkName)
            .takeIf { it != AdNetwork.UNKNOWN }

        val networkName = mappedNetwork?.value ?: maxNetworkName

        // A missing placement_id becomes an empty string.
        val adUnitId = response.credentials.getString("placement_id").orEmpty()
        val loaded = response.adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
        // The network's latency in milliseconds is stored as the attempt's delta.
        val latency = response.latencyMillis

        WaterfallNetworkAttempt(
            networkName = networkName,
            networkPlacement = adUnitId,
            cpm = cpm,
            isSuccess = loaded,
            delta = latency
        )
    }.orEmpty()

    return WaterfallInfo(
        impressionId = impressionId,
        adType = adType,
        networkAttempts = networks
    )
}
