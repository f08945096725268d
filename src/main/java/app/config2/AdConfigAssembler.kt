/*
 * Builds the banner ad configuration from a possibly null remote DTO, using a default for each
 * missing field. createConfig first asks the DalvaVel mapper and the mediator strategy for their
 * sub-configs and combines their enabled flags. It then normalizes placements, retry delays and
 * refresh rates, and packs everything into BannerConfigImpl. mapDalvaVelItem turns one
 * refresh-rate entry into millisecond values, and it also builds the single fallback rate. Seconds
 * read from the DTO are converted to milliseconds only after their range checks.
 */
package app.config2

import ads.config2.AdNetworkSettings
import ads.interstitial2.AdsConfigDto
import ads.interstitial2.BannerConfigDto
import ads.mediator.BannerMediatorStrategy
import ads.dalvavel.BannerDalvaVelConfigMapper
import app.ads.banner.BannerConfigImpl
import app.ads.banner.BannerRefreshRate
import app.ads.banner.BannerRefreshRateImpl
import app.zaltero.isTimeInRange
import app.zaltero.longInRangeOrDefault
import app.zaltero.toBooleanFlag
import app.zaltero.valueInRangeOrDefault
import app.zaltero.valueInRangeOrNull
import com.lorrafen.ads.AdNetwork
import java.util.concurrent.TimeUnit

internal class AdConfigAssembler(
    private val mediatorConfigMapper: BannerMediatorStrategy = BannerMediatorStrategy(),
    private val dalvaVelConfigMapper: BannerDalvaVelConfigMapper = BannerDalvaVelConfigMapper(),
) {

    /**
     * Converts one refresh-rate entry into milliseconds. A null item gets the fallback passed to
     * the range helpers for every field: 15 s show time (15000 ms), 2 s precache (2000 ms), switch
     * barrier 0 and an empty per-network map.
     */
    private fun mapDalvaVelItem(item: BannerConfigDto.RefreshRateDto?): BannerRefreshRate {
        return BannerRefreshRateImpl(
            defaultTimeShowMillis = TimeUnit.SECONDS.toMillis(
                item?.defaultTimeShowSeconds.longInRangeOrDefault(TimeUnit.SECONDS, 1L, false, null, false, 15L)
            ),
            timeShowMillisByNetwork = item?.timeShowByNetworkSeconds
                ?.mapKeys { AdNetwork.fromValue(it.key) }
                ?.filter { it.key != AdNetwork.UNKNOWN }
                ?.filterValues {
                    // The range check runs on seconds, before conversion. Keys mapping to UNKNOWN
                    // have already been dropped. If two keys map to the same network, mapKeys
                    // keeps the later entry.
                    it.isTimeInRange(TimeUnit.SECONDS, 1L, false, null, false)
                }
                ?.mapValues { TimeUnit.SECONDS.toMillis(it.value) }
                ?: emptyMap(),
            precacheTimeLoadMillis = TimeUnit.SECONDS.toMillis(
                item?.preCacheTimeSeconds.longInRangeOrDefault(TimeUnit.SECONDS, 1L, false, null, false, 2L)
            ),
            switchBarrier = item?.switchBarrier.valueInRangeOrDefault(0, false, null, false, 0),
        )
    }

    /**
     * Both maps are passed straight through to the sub-mappers. defaultMediator goes only to the
     * mediator strategy.
     */
    fun createConfig(
        config: AdsConfigDto?,
        adNetworkMediatorConfigsMap: Map<AdNetwork, AdNetworkSettings>,
        adNetworkConfigsMap: Map<String, AdNetworkSettings>,
        defaultMediator: AdNetwork,
    ): BannerConfigImpl {
        val bannerConfig = config?.bannerConfig
        // The DalvaVel and mediator sub-configs are built even when bannerConfig is null, because
        // both mappers take the whole DTO.
        val dalvaVelConfig = dalvaVelConfigMapper.map(config, adNetworkConfigsMap)
        val cMed = mediatorConfigMapper.buildBannerResult(
            config,
            adNetworkMediatorConfigsMap,
            defaultMediator
        )
        val isEnabled = cMed.isEnabled || dalvaVelConfig.isEnabled
        // Enabled needs the flag (default true), a bidder and at least one non-empty placement; a
        // true flag with no placements is disabled. Retry delays are all-or-nothing: one failing
        // entry swaps in every default. Refresh rates are sorted by ascending barrier, and the
        // list is kept only if its smallest barrier is 0. For example, barriers [5, 0] sort to [0,
        // 5] and the list is kept.
        return BannerConfigImpl(
            isEnabled = bannerConfig?.isEnabled.toBooleanFlag(true) && isEnabled && bannerConfig?.placements
                ?.filter { it.isNotEmpty() }
                ?.toSet()
                ?.isNotEmpty() == true,
            placements = bannerConfig?.placements
                ?.filter { it.isNotEmpty() }
                ?.toSet()
                ?: emptySet(),
            shouldWaitDalvaVel = bannerConfig?.shouldWaitDalvaVel.toBooleanFlag(false),
            retryStrategy = (bannerConfig?.retryStrategy
                ?.takeIf { strategy -> strategy.isNotEmpty() && strategy.all { it.isTimeInRange(TimeUnit.SECONDS, 2L, false, null, false) } }
                ?: defaultTimeouts)
                .map { TimeUnit.SECONDS.toMillis(it) },
            refreshStrategy = bannerConfig?.refreshStrategy
                ?.map { mapDalvaVelItem(it) }
                ?.sortedWith(PriceComparator())
                ?.takeIf { it.isNotEmpty() && it[0].switchBarrier == 0 }
                ?: listOf(mapDalvaVelItem(null)),
            mediatorConfig = cMed,
            dalvaVelConfig = dalvaVelConfig,
            threadCountLimit = bannerConfig?.threadCountLimit.valueInRangeOrNull(200, false, null, false),
            autoReuse = bannerConfig?.autoReuse.toBooleanFlag(true),
        )
    }


    /**
     * Orders refresh rates by switchBarrier alone, and a null rate sorts first. sortedWith is
     * stable, so rates with equal barriers keep their DTO order.
     */
    internal class PriceComparator : Comparator<BannerRefreshRate> {
        override fun compare(o1: BannerRefreshRate?, o2: BannerRefreshRate?): Int {
            return compareValues(o1?.switchBarrier, o2?.switchBarrier)
        }
    }
}
