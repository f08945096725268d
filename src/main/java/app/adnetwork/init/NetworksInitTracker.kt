/*
 * Keeps a process-wide record of which ad networks have finished initializing and forwards init
 * timing to InitEventLogger. markInitialized records a network once and pushes it to a
 * PublishSubject. observeInitialized completes at once if the network is already recorded, and
 * otherwise waits for that network's first push. Analytics and the event logger are created only
 * when the first report is made.
 */
package app.adnetwork.init

import ads.module.EasyAdsBaseModule
import analytics4.Analytics
import analytics4.EventConsumer
import com.lorrafen.ads.AdNetwork
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.subjects.PublishSubject

internal object NetworksInitTracker {

    /**
     * Only grows, since nothing removes entries, so a marked network stays initialized for the
     * life of the process.
     */
    private val initializedNetworks = mutableSetOf<AdNetwork>()
    /**
     * A PublishSubject does not replay, so waitForInit checks the set first and subscribes only
     * for networks that are not yet marked.
     */
    private val networkSubject = PublishSubject.create<AdNetwork>()
    private val analyticsLazy = lazy { Analytics.getInstance() }
    private val analytics: EventConsumer
        get() = analyticsLazy.value
    private val eventLoggerLazy = lazy { InitEventLogger(analytics) }
    private val eventLogger: InitEventLogger
        get() = eventLoggerLazy.value

    @JvmStatic
    @JvmOverloads
    fun reportFailure(
        adNetwork: AdNetwork,
        start: Long,
        end: Long,
        issue: String,
        initType: InitType = InitType.APPLOVIN,
    ) {
        eventLogger.logInitEvent(
            adNetwork = adNetwork,
            start = start,
            delta = end - start,
            success = false,
            initType = initType,
            issue = issue,
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportSuccess(
        adNetwork: AdNetwork,
        start: Long,
        end: Long,
        initType: InitType = InitType.APPLOVIN,
    ) {
        eventLogger.logInitEvent(
            adNetwork = adNetwork,
            start = start,
            delta = end - start,
            success = true,
            initType = initType,
            issue = null,
        )
    }

    @JvmStatic
    @JvmOverloads
    fun markInitialized(adNetwork: AdNetwork, source: String = "Max Adapter") {
        // Repeat calls return here, so the log and the emission happen once per network and
        // waiters complete at most once.
        if (adNetwork in initializedNetworks) return
        EasyAdsBaseModule.instance.logInfo("[NetworksInitTracker] $adNetwork initialized by $source")
        // Added before onNext, so a subscriber reacting to the emission already sees
        // isNetworkInitialized return true.
        initializedNetworks.add(adNetwork)
        networkSubject.onNext(adNetwork)
    }

    fun isNetworkInitialized(adNetwork: AdNetwork): Boolean {
        return adNetwork in initializedNetworks
    }

    fun observeInitialized(adNetwork: AdNetwork): Completable {
        // Completable.create defers the check until subscription, so each subscriber reads the set
        // at that moment.
        return Completable.create { emitter -> waitForInit(adNetwork, emitter) }
    }

    private fun waitForInit(adNetwork: AdNetwork, emitter: CompletableEmitter) {
        if (adNetwork in initializedNetworks) {
            emitter.onComplete()
        } else {
            // setDisposable ties this inner subscription to the emitter, so disposing the returned
            // Completable also unsubscribes from networkSubject.
            emitter.setDisposable(networkSubject.filter { it == adNetwork }
                .firstOrError().ignoreElement().subscribe {
                    emitter.onComplete()
                })
        }
    }
}
