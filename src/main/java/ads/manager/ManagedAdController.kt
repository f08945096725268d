/*
 * Wraps a replaceable AdControllerFactory built from the current MediatorConfig, and forwards
 * readiness, state and controller creation to it. A new config rebuilds the inner manager only
 * when its ad network differs. Each rebuild moves the state subscription to the new manager, so
 * readyObservable emits once that manager's observeState completes.
 */
package ads.manager

import android.app.Activity
import ads.events.AdMediationInfo
import app.mediator.MediatorConfig
import impression.ImpressionId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class ManagedAdController(
    initialConfig: MediatorConfig,
    private val managerFactory: ManagerFactory,
    private val mediationInfo: AdMediationInfo,
) : AdControllerFactory {

    /**
     * Declared above manager so that this subject and stateDisposable already exist when
     * initManager runs during construction.
     */
    private val stateSubject = BehaviorSubject.create<Unit>()
    private var stateDisposable: Disposable? = null
    /**
     * initManager does not read the config property, so config does not need to be set before this runs.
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

    /**
     * Singles already returned by createController stay tied to the old manager; only later calls
     * reach the rebuilt one.
     */
    fun setConfig(value: MediatorConfig) {
        if (config.adNetwork != value.adNetwork) {
            manager = initManager(value)
        }
        config = value
        mediationInfo.initialConfig = value
    }

    private fun initManager(config: MediatorConfig) =
        managerFactory.createManager(config.adNetwork).apply {
            // Drops the previous manager's subscription so that its later completion cannot report
            // a replaced manager as ready.
            stateDisposable?.dispose()
            stateDisposable = observeState()
                .subscribeBy(onComplete = { stateSubject.onNext(Unit) })
        }
}
