/*
 * Normalizes the network names reported by MAX and resolves them to AdNetwork values. A fixed
 * alias table is consulted first, and then AdNetwork.fromValue.
 */
package ads.applovin

import ads.module.EasyAdsModule as AdsModule
import com.lorrafen.ads.AdNetwork

internal object MaxAdNetworkMapper {

    /**
     * Keys must already be lowercase with no whitespace, since lookups use the normalized name;
     * several aliases can share one network.
     */
    private val networkMap: Map<String, AdNetwork> = mapOf(
        "fyber" to AdNetwork.INNERACTIVE,
        "dtexchange" to AdNetwork.INNERACTIVE,
        "inneractive" to AdNetwork.INNERACTIVE,
        "inneractive_dalvavel" to AdNetwork.INNERACTIVE_DALVAVEL,
        "googleadmob" to AdNetwork.ADMOB,
        "admob_bidding" to AdNetwork.ADMOB,
        "ogury-presage" to AdNetwork.OGURY,
        "ogurypresage" to AdNetwork.OGURY,
        "tiktok" to AdNetwork.TIKTOK,
        "tiktok_custom" to AdNetwork.TIKTOK_CUSTOM,
        "pubnative" to AdNetwork.PUBNATIVE,
        "pubnative_dalvavel" to AdNetwork.PUBNATIVE_DALVAVEL,
        "pubnative_custom" to AdNetwork.PUBNATIVE_CUSTOM,
        "vervehybidsdkwaterfallmediation" to AdNetwork.PUBNATIVE_CUSTOM,
        "amazon_marketplace_network" to AdNetwork.AMAZON,
        "amazonadmarketplace" to AdNetwork.AMAZON,
        "amazonpublisherservices" to AdNetwork.AMAZON,
        "facebook" to AdNetwork.FACEBOOK,
        "googleadmanager" to AdNetwork.GOOGLE_AD_MANAGER,
        "liftoffmonetize" to AdNetwork.VUNGLE,
        "vungle" to AdNetwork.VUNGLE,
        "vungle_custom" to AdNetwork.VUNGLE_CUSTOM,
    )

    /**
     * Maps a MAX network name, lowercased and stripped of whitespace, to an [AdNetwork].
     */
    fun mapNetwork(maxNetworkName: String): AdNetwork? {
        // Normalizing turns "Google AdMob" into "googleadmob" (ADMOB) and "Liftoff Monetize" into
        // "liftoffmonetize" (VUNGLE).
        val trimmedName = maxNetworkName
            .lowercase()
            .filterNot { it.isWhitespace() }

        // Names missing from the table fall through to AdNetwork.fromValue with the normalized
        // string.
        val result = networkMap[trimmedName] ?: AdNetwork.fromValue(trimmedName)

        // Logs the raw name, the normalized name and the result, which helps trace unexpected
        // matches.
        AdsModule.logFine("[MaxAdNetworkMapper] maxName = $maxNetworkName; trimmedName = $trimmedName; result = $result")

        return result
    }
}
