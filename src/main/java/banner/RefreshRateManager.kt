/*
 * Chooses the active banner refresh-rate strategy from a list, based on a barrier counter.
 * incrementBarrier raises the counter and reselects, and session state 104 sets it back to 0.
 * Selection takes the last strategy whose switchBarrier is at or below the count: with barriers 0,
 * 2, 5 and count 3, the strategy with barrier 2 wins.
 */
package banner

import app.ads.banner.BannerRefreshRate
import app.session2.SessionTracker
import banner3.BannerNetwork
import com.lorrafen.ads.AdNetwork

internal class RefreshRateManager(
    strategy: List<BannerRefreshRate>,
    sessionTracker: SessionTracker
) {
    private var strategies: List<BannerRefreshRate> = strategy
    /**
     * The list must not be empty, since first() throws otherwise. The initial choice ignores the
     * barrier values.
     */
    private var currentStrategy: BannerRefreshRate = strategy.first()
    private var barrierCount: Int = 0

    init {
        // a session code of 104 resets the barrier
        sessionTracker.observeSessions()
            .flatMap { it.stateObservable() }
            .filter { it == 104 }
            .subscribe { resetBarrier() }
    }

    fun getTimeShowMillis(network: AdNetwork): Long {
        // The show time comes from the current strategy for the given network.
        return currentStrategy.getTimeShowMillis(network).also {
            BannerNetwork.logFine("[RefreshRate] TimeShowMillis: $it")
        }
    }

    fun getPrecacheTimeoutMillis(): Long {
        return currentStrategy.precacheTimeLoadMillis.also {
            BannerNetwork.logFine("[RefreshRate] PrecacheTimeoutMillis: $it")
        }
    }

    fun incrementBarrier() {
        barrierCount++
        selectStrategy()
        BannerNetwork.logConfig("[RefreshRate] barrier count increased: $barrierCount")
    }

    fun setStrategies(value: List<BannerRefreshRate>) {
        this.strategies = value
        // The counter is kept, so the new list is matched against the current barrier count.
        selectStrategy()
    }

    private fun resetBarrier() {
        BannerNetwork.logConfig("[RefreshRate] reset barrier")
        barrierCount = 0
        selectStrategy()
    }

    private fun updateStrategy(strategy: BannerRefreshRate) {
        // Skips the change log when the same strategy is selected again.
        if (currentStrategy == strategy) {
            return
        }

        currentStrategy = strategy
        BannerNetwork.logFine("[RefreshRate] strategy changed to: $strategy")
    }

    private fun selectStrategy() {
        // last() throws NoSuchElementException if no strategy has switchBarrier at or below the
        // count.
        strategies.last { it.switchBarrier <= barrierCount }
            .let { updateStrategy(it) }
    }
}
