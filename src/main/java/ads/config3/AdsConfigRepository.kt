/*
 * Keeps the current ad configuration in a BehaviorSubject fed from a ConfigSource. The constructor
 * blocks for up to one second waiting for the first parsed config and falls back to a default, so
 * getConfig has a value once construction returns. Later updates are pushed only when enabled, and
 * each distinct value is handed to the banner, interstitial and rewarded describers.
 */
package ads.config3

import ads.module.EasyAdsModule
import app.ads.banner.BannerConfigLogger
import app.zaltero.AdConfigFactory
import app.config4.ConfigSource
import app.defaults.EmptyObjectSet
import app.rewarded2.RewardedConfigLogger
import com.lorrafen.ads.config.AdsConfigDeserializer
import interstitial.InterstitialConfigLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

internal class AdsConfigRepository(configApi: ConfigSource) : AdsConfigSource {

    private val configSubject = BehaviorSubject.create<AdsConfig>()

    private val emptyConfig = AdConfigFactory()

    private val configListeners = setOf<NetworkConfigDescriber>(
        BannerConfigLogger(),
        InterstitialConfigLogger(),
        RewardedConfigLogger()
    )

    private val services: Set<Any> = EmptyObjectSet.emptySet()

    init {
        // The subject replays its latest value, so the describers also receive the initial config
        // pushed below.
        observe()
            .subscribe { config ->
                for (listener in configListeners) {
                    listener.apply(config)
                }
            }

        // Listen config updates
        val configUpdated = configApi.fetchAs(AdsConfig::class.java, AdsConfigDeserializer())
            .subscribeOn(Schedulers.single())
            .observeOn(Schedulers.single())
            .map { it }
            .map(emptyConfig::createConfig)
            .onErrorReturn {
                EasyAdsModule.logSevere("Error on config parsing: ${it.message}")
                configSubject.value ?: AdsConfig.createDefault()
            }

        // Set default value if update is not retrieved within timeout
        configSubject.onNext(
            configUpdated
                .timeout(1, TimeUnit.SECONDS)
                .doOnError {
                    EasyAdsModule.logWarning("Error on initial config retrieval: ${it.message}")
                }
                .onErrorReturnItem(AdsConfig.createDefault())
                .blockingFirst()
        )

        // Later configs with isEnabled false are dropped, so the subject keeps the last enabled
        // config or the initial one.
        configUpdated
            .filter { it.isEnabled }
            .subscribe { configSubject.onNext(it) }
    }

    override fun observe(): Observable<AdsConfig> = configSubject.distinctUntilChanged()

    /**
     * This is never null, because the constructor always calls onNext before returning.
     */
    override fun getConfig(): AdsConfig = requireNotNull(configSubject.value)
}
