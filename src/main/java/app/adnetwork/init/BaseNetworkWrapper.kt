/*
 * Runs a one-time initialization of an ad network SDK, started by assigning an enabled config that
 * differs from the previous one. onConfigChanged waits for the first active activity from the
 * tracker and then calls the subclass's performInit. Its callbacks move the state forward, end
 * initSubject (exposed as onInitialized) and report the timing to NetworksInitTracker. Success
 * also marks the network as initialized there, which releases anyone waiting on it.
 */
package app.adnetwork.init

import ads.config2.AdNetworkSettings
import ads.module.EasyAdsModule
import androidx.annotation.CallSuper
import app.di.AdDependencies
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.asActiveActivityObservable
import io.reactivex.Completable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Generic [AdNetwork] wrapper.
 */
internal abstract class BaseNetworkWrapper<Config : AdNetworkSettings> constructor(
    val adNetwork: AdNetwork,
    initialConfig: Config,
    di: AdDependencies
) : NetworkWrapper<Config> {

    /**
     * For example, an adNetwork whose value is "unity" gets the log prefix "[UNITY]".
     */
    protected val tag: String = adNetwork.value.uppercase().let { "[$it]" }

    protected val context = di.context
    protected val settings = di.consent

    private val activityTracker = di.activityTracker
    private val clock = di.calendar

    /* States */
    private companion object {
        const val NOT_INITIALIZED: Int = 0
        const val INITIALIZATION_CALLED: Int = 1
        const val INITIALIZING: Int = 2
        const val INITIALIZED: Int = 3
        const val FAILED: Int = 4
    }

    /**
     * Moves only forward, from NOT_INITIALIZED through INITIALIZATION_CALLED and INITIALIZING to
     * INITIALIZED or FAILED, and nothing here resets it, so each instance attempts initialization
     * at most once.
     */
    private var state: Int = NOT_INITIALIZED

    /**
     * A CompletableSubject replays its terminal event, so subscribers that arrive after success or
     * failure still receive it.
     */
    private val initSubject: CompletableSubject = CompletableSubject.create()

    override val onInitialized: Completable
        get() = initSubject

    /**
     * The initial value does not call afterChange, so an enabled initialConfig alone starts
     * nothing until config is assigned a different value.
     */
    override var config: Config by object : ObservableProperty<Config>(initialConfig) {
        override fun afterChange(property: KProperty<*>, oldValue: Config, newValue: Config) {
            if (oldValue != newValue) onConfigChanged(newValue)
        }
    }

    override fun isInitialized(): Boolean {
        return state == INITIALIZED
    }

    /**
     * Overrides must call super, or config changes will no longer trigger initialization.
     */
    @CallSuper
    protected open fun onConfigChanged(config: Config) {
        // Do not start initialization if SDK is disabled
        if (!config.isEnabled || state != NOT_INITIALIZED) return
        // Set before the asynchronous wait so that another config change during the wait returns
        // early instead of subscribing a second time.
        state = INITIALIZATION_CALLED
        EasyAdsModule.instance.logInfo("$tag initialization called")

        // firstOrError keeps only the first emission, and a source that completes empty sends an
        // error and sets FAILED. An exception thrown by startInitialization inside doOnComplete
        // also reaches onError.
        activityTracker.asActiveActivityObservable()
            .subscribeOn(Schedulers.computation())
            .firstOrError()
            .ignoreElement()
            .doOnComplete {
                startInitialization()
            }
            .subscribeBy(
                onError = { t ->
                    EasyAdsModule.instance.logSevereThrowable("$tag initialization error", t)
                    state = FAILED
                    initSubject.onError(t)
                }
            )
    }

    /**
     * May throw, because it runs inside doOnComplete, which routes the exception to the onError
     * handler above; onInitialized stays pending until one of the callbacks runs.
     */
    @Throws(Exception::class)
    protected abstract fun performInit(onSuccess: () -> Unit, onError: (Throwable) -> Unit)

    private fun startInitialization() {
        EasyAdsModule.instance.logInfo("$tag initialization started")
        state = INITIALIZING
        // Captured before performInit so the reported delta covers only the SDK call, for example
        // start 1000 and end 1350 give 350.
        val startTime = clock.currentTimeMillis
        performInit(
            onSuccess = {
                EasyAdsModule.instance.logInfo("$tag initialization finished")
                state = INITIALIZED
                initSubject.onComplete()
                NetworksInitTracker.reportSuccess(
                    adNetwork = adNetwork,
                    start = startTime,
                    end = clock.currentTimeMillis,
                    initType = InitType.ADS_MODULE,
                )
                NetworksInitTracker.markInitialized(adNetwork, "AdNetworkWrapper")
            },
            onError = { t ->
                EasyAdsModule.instance.logSevereThrowable("$tag initialization failed", t)
                state = FAILED
                initSubject.onError(t)
                NetworksInitTracker.reportFailure(
                    adNetwork = adNetwork,
                    start = startTime,
                    end = clock.currentTimeMillis,
                    issue = t.message.orEmpty(),
                    initType = InitType.ADS_MODULE,
                )
            }
        )
    }
}
