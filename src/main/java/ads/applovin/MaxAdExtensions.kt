/*
 * Reads Amazon and adapter details from a MAX ad's ad values.
 */
package ads.applovin

import com.applovin.mediation.MaxAd
import com.lorrafen.ads.AdNetwork
import app.ext.isNotNullOrEmpty

internal fun MaxAd.getAmazonBidderId(): String? {
    // The hashed bidder id is used only when it is non-empty and the ad's network maps to AMAZON;
    // otherwise dsp_name is returned.
    return getAdValue("amazon_hashed_bidder_id").let {
        if (it.isNotNullOrEmpty() && MaxAdNetworkMapper.mapNetwork(networkName) == AdNetwork.AMAZON) {
            it
        } else {
            getAdValue("dsp_name")
        }
    }
}

internal fun MaxAd.getAdapterType(): AdapterType? {
    return AdapterType.fromString(getAdValue("ad_adapter_type"))
}

internal fun MaxAd.getAmazonPricePoint(): String? {
    // The same rule applies here, with the network placement as the fallback.
    return getAdValue("amazon_price_point").let {
        if (it.isNotNullOrEmpty() && MaxAdNetworkMapper.mapNetwork(networkName) == AdNetwork.AMAZON) {
            it
        } else {
            networkPlacement
        }
    }
}
