/*
 * Keeps the current rewarded provider and config, and each load goes to whichever provider is
 * current at call time. updateConfig builds a new provider only when the network changes. The new
 * config always goes to the mediation info, even when the provider is kept.
 */
package ads.loader

import android.app.Activity
import ads.events.AdMediationInfo
import app.mediator.MediatorConfig
import impression.ImpressionId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Holds the rewarded mediator provider and rebuilds it when the config names another network.
 * initializationCompleted completes with the first provider's init; mediatorReady emits when a
 * rebuilt provider finishes its init.
 */
internal class ManagedAdLoader(
    initialConfig: MediatorConfig,
    private val loaderFactory: AdLoaderFactory,
    private val mediationInfo: AdMediationInfo,
) {
    /**
     * Snapshot of the timeout fields of the config.
     */
    class TimeoutConfig(val isEnabled: Boolean, val timeoutMillis: Long)

    /**
     * A PublishSubject does not replay, so only subscribers already present see a rebuilt
     * provider's readiness.
     */
    private val readySubject = PublishSubject.create<Unit>()
    private var config: MediatorConfig = initialConfig
    private var loader: AdLoader2 = loaderFactory.createLoader(initialConfig.adNetwork)

    /**
     * Taken once from the first provider; replacing the provider does not change it, so later
     * inits are seen only through mediatorReady.
     */
    val initializationCompleted: Completable = loader.observeState()

    val mediatorReady: Observable<Unit>
        get() = readySubject

    val isInitialized: Boolean
        get() = loader.isInitialized

    val isReady: Boolean
        get() = loader.isReady

    /**
     * Built again on each read from the config current at that moment.
     */
    val timeoutConfig: TimeoutConfig
        get() = TimeoutConfig(config.timeoutEnabled, config.timeoutMillis)

    fun load(activity: Activity, impressionId: ImpressionId): Single<AdResult> =
        loader.loadAd(activity, impressionId)

    fun updateConfig(value: MediatorConfig) {
        // With the same network the provider is kept, whatever else in the config changed.
        if (config.adNetwork != value.adNetwork) {
            loader = loaderFactory.createLoader(value.adNetwork).apply {
                // Emits on mediatorReady when the new provider's init completes.
                observeState().subscribeBy(onComplete = { readySubject.onNext(Unit) })
            }
        }
        config = value
        // The mediation info gets every new config, also when the provider was kept.
        mediationInfo.initialConfig = value
    }
}
