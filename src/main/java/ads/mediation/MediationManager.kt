/*
 * Wraps a replaceable banner Mediator and forwards calls to whichever adapter is current. On a
 * config update, a network change rebuilds the adapter, re-enabling attaches it again and
 * disabling unregisters it. The activity and container from attach are held weakly, so a rebuilt
 * or re-enabled adapter can be attached to them later. The state and events of every adapter built
 * here feed one shared subject and relay, so subscribers keep listening across adapter swaps.
 */
package ads.mediation

import android.app.Activity
import app.banner.BannerTypeEventEnricher
import impression.ImpressionId
import app.mediator.MediatorConfig
import banner4.BannerContainer
import adsutils.SubjectRelay
import adsutils.isMainThread
import ads.events.AdMediationInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.ref.WeakReference

internal class MediationManager(
    initialConfig: MediatorConfig,
    private val managerFactory: BannerAdapterFactory,
    private val mediationInfo: AdMediationInfo
) : Mediator {
    private var config: MediatorConfig = initialConfig
    private var currentAdapter: Mediator
    /**
     * Emits Unit when any adapter built here completes observeState. As a BehaviorSubject, it
     * replays the last emission to late subscribers.
     */
    private val resultSubject: BehaviorSubject<Unit> = BehaviorSubject.create()
    /**
     * Gathers the observeEvents streams of every adapter built here, so observeEvents returns one
     * stream that survives swaps.
     */
    private val loadSignal = SubjectRelay<Unit>()
    private var activityRef: WeakReference<Activity?> = WeakReference(null)
    private var containerRef: WeakReference<BannerContainer?> = WeakReference(null)
    init {
        currentAdapter = createAdapter(initialConfig)
    }
    private fun createAdapter(config: MediatorConfig): Mediator {
        return managerFactory
            .createAdapter(config.adNetwork)
            .apply {
                observeState()
                    .subscribe { resultSubject.onNext(Unit) }

                loadSignal.addSource(observeEvents())
            }
    }
    private fun clearRefs() {
        activityRef.clear()
        containerRef.clear()
    }
    private fun showIfEnabled() {
        if (config.isEnabled.not()) return
        // Returns silently if either reference was cleared or collected. Attaching then waits for
        // the next attach call.
        val activity = activityRef.get().takeIf { it != null } ?: return
        val container = containerRef.get().takeIf { it != null } ?: return
        currentAdapter.attach(activity, container)
    }
    private fun reinitialize() {
        unregisterCurrent()
        currentAdapter = createAdapter(config)
        showIfEnabled()
    }
    private fun unregisterCurrent() {
        currentAdapter.unregister()
    }
    /**
     * Delegates to the adapter that is current at call time. Subscribers keep watching that
     * adapter after a swap, unlike getResultSubject.
     */
    override fun observeState(): Completable {
        return currentAdapter.observeState()
    }
    override fun loadBanner(impressionId: ImpressionId, params: AdParams, bannerInfoProvider: BannerTypeEventEnricher): Single<AdResult> {
        return currentAdapter.loadBanner(impressionId, params, bannerInfoProvider)
    }
    override fun isLoaded(): Boolean {
        return currentAdapter.isLoaded()
    }
    override fun attach(activity: Activity, bannerContainer: BannerContainer) {
        clearRefs()
        activityRef = WeakReference(activity)
        containerRef = WeakReference(bannerContainer)
        showIfEnabled()
    }
    override fun observeEvents(): Observable<Unit> {
        return loadSignal
    }
    override val isInitialized: Boolean
        get() = currentAdapter.isInitialized
    override val isReady: Boolean
        get() = currentAdapter.isReady
    fun getConfig(): MediatorConfig {
        return config
    }
    fun getResultSubject(): Observable<Unit> {
        return resultSubject
    }
    fun updateConfig(current: MediatorConfig) {
        val update: () -> Unit = {
            val previous = config
            config = current
            mediationInfo.initialConfig = current
            when {
                // A network change takes priority. A switch that also toggles isEnabled only
                // rebuilds, and reinitialize then checks the new config.
                previous.adNetwork != current.adNetwork -> reinitialize()
                previous.isEnabled.not() && current.isEnabled -> showIfEnabled()
                previous.isEnabled && current.isEnabled.not() -> unregisterCurrent()
            }
        }
        // Config changes are applied on the main thread
        if (isMainThread) {
            update()
        } else {
            // Off the main thread the update is posted, so config may still be unchanged when
            // updateConfig returns.
            Completable.fromAction { update() }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }
    }
    override fun unregister() {
        clearRefs()
        unregisterCurrent()
    }
}
