package ads.manager

import android.app.Activity
import ads.events.AdMediationInfo
import app.mediator.MediatorConfig
import impression.ImpressionId
import lv.Completable
import lv.Observable
import lv.Single
import lw.subscribeBy
import nw.BehaviorSubject

internal class ManagedAdController(
    initialConfig: MediatorConfig,
    private val managerFactory: ManagerFactory,
    private val mediationInfo: AdMediationInfo,
) : AdControllerFactory {

    private val stateSubject = BehaviorSubject.b1<Unit>()
    /**
     * initManager reads only its argument, so config does not need to be set before this runs.
     */
    private var manager: AdControllerFactory = initManager(initialConfig)

    private var config: MediatorConfig = initialConfig

    val readyObservable: Observable<Unit>
        get() = stateSubject

    override val isInitialized: Boolean
        get() = manager.isInitialized

    override val isReady: Boolean
        get() = manager.isReady

    override fun observeState(): Completable {
        return manager.observeState()
    }

    override fun createController(activity: Activity, impressionId: ImpressionId): Single<AdResult> {
        return manager.createController(activity, impressionId)
    }

    fun getConfig(): MediatorConfig = config

    fun setConfig(value: MediatorConfig) {
        // A new manager is built only when the ad network differs. Other config changes keep the
        // current manager.
        if (config.adNetwork != value.adNetwork) {
            manager = initManager(value)
        }
        config = value
        mediationInfo.setInitialConfig(value)
    }

    private fun initManager(config: MediatorConfig) =
        managerFactory.createManager(config.adNetwork).apply {
            observeState()
                .subscribeBy(onComplete = { stateSubject.c(Unit) })
        }
}
