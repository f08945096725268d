package ads.mediation

import android.app.Activity
import app.banner.BannerTypeEventEnricher
import impression.ImpressionId
import app.mediator.MediatorConfig
import banner4.BannerContainer
import adsutils.SubjectRelay
import adsutils.ThreadUtils
import java.lang.ref.WeakReference

class MediationManager(
    initialConfig: MediatorConfig,
    private val managerFactory: BannerAdapterFactory,
    private val mediationInfo: AdMediationInfo
) : Mediator {
    private var config: MediatorConfig = initialConfig
    /**
     * Replaced whenever the network changes, so callers reach the adapter only through this class.
     */
    private var currentAdapter: Mediator
    private val resultSubject: nw.a_2<Unit> = nw.a_2.b1()
    /**
     * Gathers events from every adapter created, so subscribers stay connected across adapter
     * swaps.
     */
    private val loadSignal = SubjectRelay<Unit>()
    /**
     * Weak references let the activity and container be collected while this manager lives on.
     */
    private var activityRef: WeakReference<Activity?> = WeakReference(null)
    private var containerRef: WeakReference<BannerContainer?> = WeakReference(null)
    init {
        currentAdapter = createAdapter(initialConfig)
    }
    /**
     * The state of each new adapter feeds resultSubject, and its events feed loadSignal.
     */
    private fun createAdapter(config: MediatorConfig): Mediator {
        return managerFactory
            .createAdapter(config.adNetwork)
            .apply {
                observeState()
                    .w { resultSubject.c(Unit) }

                loadSignal.addSource(observeEvents())
            }
    }
    private fun clearRefs() {
        activityRef.clear()
        containerRef.clear()
    }
    private fun showIfEnabled() {
        if (config.isEnabled.not()) return
        // Skips showing if the activity or container has been collected.
        val activity = activityRef.get().takeIf { it != null } ?: return
        val container = containerRef.get().takeIf { it != null } ?: return
        currentAdapter.attach(activity, container)
    }
    private fun reinitialize() {
        // The old adapter is unregistered before the new one is built and attached.
        unregisterCurrent()
        currentAdapter = createAdapter(config)
        showIfEnabled()
    }
    private fun unregisterCurrent() {
        currentAdapter.unregister()
    }
    override fun observeState(): lv.b_2 {
        return currentAdapter.observeState()
    }
    override fun loadBanner(impressionId: ImpressionId, params: AdParams, bannerInfoProvider: BannerTypeEventEnricher): lv.x_2<AdResult> {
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
    override fun observeEvents(): lv.r_2<Unit> {
        return loadSignal
    }
    override fun isInitialized(): Boolean {
        return currentAdapter.isInitialized()
    }
    override fun isReady(): Boolean {
        return currentAdapter.isReady()
    }
    fun getConfig(): MediatorConfig {
        return config
    }
    fun getResultSubject(): lv.r_2<Unit> {
        return resultSubject
    }
    fun updateConfig(current: MediatorConfig) {
        val update: () -> Unit = {
            val previous = config
            config = current
            mediationInfo.setInitialConfig(current)
            when {
                // A network change rebuilds and reattaches the adapter. It takes precedence over
                // enable toggles.
                previous.adNetwork != current.adNetwork -> reinitialize()
                previous.isEnabled.not() && current.isEnabled -> showIfEnabled()
                // Disabling keeps the stored refs, so re-enabling can attach again.
                previous.isEnabled && current.isEnabled.not() -> unregisterCurrent()
            }
        }
        // Config changes are applied on the main thread
        if (ThreadUtils.isMainThread()) {
            update()
        } else {
            // Off the main thread the update is posted, so the config may still be the old one
            // when this returns.
            lv.b_2.p { update() }
                .z(nv.a_2.a())
                .v()
        }
    }
    override fun unregister() {
        clearRefs()
        unregisterCurrent()
    }
}
