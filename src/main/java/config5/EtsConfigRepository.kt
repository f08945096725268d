/*
 * Loads the events config once at construction and keeps the latest value in a BehaviorSubject.
 * The constructor blocks up to one second for the fetched config and falls back to the default. A
 * later arrival still replaces that value.
 */
package config5

import app.config4.ConfigSource
import app.logging.TaggedLogger
import app.reactive.toV2
import com.google.gson.JsonDeserializer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class EtsConfigRepository(
    configApi: ConfigSource,
    configDeserializer: JsonDeserializer<EtsConfig>,
    logger: TaggedLogger
) : EtsConfigSource {

    private val configSubject: BehaviorSubject<EtsConfig> = BehaviorSubject.create()

    init {
        // This fallback is evaluated once, while configSubject is still empty, so a fetch error
        // yields the default config. autoConnect(2) starts the fetch only after both subscriptions
        // below exist, and replay gives both the same result.
        val configObservable = configApi.fetchAs(EtsConfig::class.java, configDeserializer).toV2()
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(configSubject.value ?: EtsConfig.Defaults.createDefault())
            .doOnNext { logger.logInfo("Config received: $it") }
            .replay().autoConnect(2)

        // This must subscribe before the blocking call, because a lone blocking subscriber never
        // triggers the connection and would always time out. It also stores a config that arrives
        // after the timeout.
        configObservable
            .take(1)
            .doOnNext { configSubject.onNext(it) }
            .subscribe()

        configSubject.onNext(
            configObservable
                .timeout(1, TimeUnit.SECONDS)
                .onErrorReturnItem(EtsConfig.Defaults.createDefault())
                .blockingFirst()
        )
    }

    override fun observeEnabled(): Observable<Boolean> = observeConfig().map { it.isEnabled }.distinctUntilChanged()

    override fun getConfig(): EtsConfig = requireNotNull(configSubject.value)

    override fun observeConfig(): Observable<EtsConfig> = configSubject.distinctUntilChanged()
}
