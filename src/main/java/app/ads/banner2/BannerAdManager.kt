/*
 * Drives two banner load cycles, keyed 1 and 2. Loading goes only to the active cycle, and
 * swapActiveCycle switches it to the other key, so one cycle can load while the other keeps a
 * banner on screen. Showing picks a ready cycle regardless of which one is active, and a
 * successful show hides the rest. Config, placement, price floor and pause settings go to both
 * cycles, and their state streams are merged into one.
 */
package app.ads.banner2

import app.ads.banner.BannerConfig
import ads.banner.cycle.BannerCallback
import impression.AdImpressionInfo as BannerImpressionData
import banner.di.CycleFactory as BannerLoadCycleFactory
import banner3.BannerNetwork
import impression.AdImpressionInfo
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.Subject

internal class BannerAdManager<Callback : BannerCallback>(
    private val tag: String,
    bannerLoadCycleFactory: BannerLoadCycleFactory<Callback>,
    callback: Callback,
    revenueSubject: Subject<Double>,
) : BannerAdController {

    /**
     * Key of the cycle that load() targets; it starts at 1 and is only ever set to a key of
     * adCycles.
     */
    private var activeCycleId = 1
    private var shownCycleId: Int? = null
    /**
     * Both cycles share one revenue subject and one callback; mapOf keeps insertion order, so the
     * searches below always check cycle 1 before cycle 2.
     */
    private val adCycles = mapOf(
        1 to bannerLoadCycleFactory.create(1, revenueSubject, callback),
        2 to bannerLoadCycleFactory.create(2, revenueSubject, callback),
    )

    override val revenueStream: Observable<AdControllerLoadStateInfo> =
        Observable.merge(adCycles.values.map { it.stateStream })

    // Prefers a cycle that can show, otherwise one that is still loading.
    private fun findReadyCycleId(): Int? {
        // Example: if cycle 1 is still loading and cycle 2 can show, this gives 2; if neither can
        // show but cycle 2 is loading, it also gives 2; if neither can show or is loading, it
        // gives null.
        return adCycles.entries.find { (_, c) -> c.canShow() }?.key
            ?: adCycles.entries.find { (_, c) -> c.isLoading }?.key
    }

    override val impressionData: BannerImpressionData?
        get() = adCycles.values.firstNotNullOfOrNull { c -> c.showingAd }

    override fun applyConfig(config: BannerConfig) {
        adCycles.values.forEach { it.config = config }
    }

    override fun reset() {
        adCycles.values.forEach { it.hide() }
    }

    override fun load(): Boolean {
        val adCycle = adCycles[activeCycleId]
        if (adCycle == null) {
            BannerNetwork.logSevere("$tag Load attempt failed: no ad cycle to load")
            return false
        }
        return adCycle.load()
    }

    override val status: BannerAdController.ReadyState
        get() {
            // When no cycle can show or is loading, every flag is false.
            val id = findReadyCycleId() ?: return BannerAdController.ReadyState(false, false, false)
            val adCycle = adCycles[id] ?: run {
                BannerNetwork.logSevere("$tag isReadyToShow failed: adCycle is null")
                return BannerAdController.ReadyState(false, false, false)
            }
            val result = BannerAdController.ReadyState(
                adCycle.isLoading, adCycle.isMediatorFinished, adCycle.canShow()
            )
            BannerNetwork.logFine("$tag isReadyToShow: adCycle $id: $result")
            return result
        }

    override fun setPlacement(placement: String) {
        adCycles.values.forEach { it.requestTag = placement }
    }

    override fun setPaused(paused: Boolean) {
        if (paused) shownCycleId = null
        adCycles.values.forEach { it.cancelLoad(paused) }
    }

    override fun setPrice(priceFloor: Double?) {
        adCycles.values.forEach { it.updatePriceFloor(priceFloor) }
    }

    override fun swapActiveCycle() {
        val otherId = adCycles.keys.firstOrNull { it != activeCycleId }
        if (otherId == null) {
            BannerNetwork.logSevere("$tag Can't swap active ad cycles, no new ad cycle")
        } else {
            BannerNetwork.logInfo("$tag Swap active ad cycle: $activeCycleId->$otherId")
            activeCycleId = otherId
        }
    }

    override fun showAd(): BannerAdController.ShowResult {
        // The chosen cycle may only be loading, in which case its show() decides whether anything
        // appears.
        val shownCycleId = findReadyCycleId()
        val adCycle = shownCycleId?.let { adCycles[it] }
        if (adCycle == null) {
            BannerNetwork.logSevere("$tag showAd: adCycle is null")
            return BannerAdController.ShowResult(false, null)
        }

        if (adCycle.show()) {
            val impression = adCycle.banner?.impressionData
            this.shownCycleId = shownCycleId
            // Hides every other cycle, so only the newly shown banner stays visible.
            adCycles.forEach { (id, c) -> if (shownCycleId == null || id != shownCycleId) c.hide() }
            return BannerAdController.ShowResult(true, impression)
        }


        return BannerAdController.ShowResult(false, null)
    }
}
