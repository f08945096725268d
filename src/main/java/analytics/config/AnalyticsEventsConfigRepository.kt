/*
 * Loads the analytics events configuration once at construction and keeps the latest value in a
 * BehaviorSubject. The constructor blocks for up to one second waiting for the fetched value and
 * falls back to the default, so the subject always holds a value afterwards. A fetch slower than
 * that still replaces the value later. Fetch errors yield the last held value or the default.
 */
package analytics.config

import app.config4.ConfigSource
import events.cachesize.CacheSizeEventMapper
import analytics.dto.AnalyticsEventsDto
import batch.toV2
import com.lorrafen.analytics.events.config.AnalyticsEventsConfigDeserializer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * [AnalyticsEventsConfig] repository.
 * Provides analytics events configuration.
 * If loading fails - provides default or last successful configuration.
 */
internal class AnalyticsEventsConfigRepository(
    configApi: ConfigSource,
) : AnalyticsEventsConfigSource {

    private val configSubject = BehaviorSubject.create<AnalyticsEventsConfig>()
    private val mapper = CacheSizeEventMapper()

    init {
        val firstUpdate = configApi
            .fetchAs(AnalyticsEventsDto::class.java, AnalyticsEventsConfigDeserializer())
            .toV2()
            .map(mapper::map)
            .subscribeOn(Schedulers.io())
            .onErrorReturn {
                // On failure the subject's current value is reused if there is one, otherwise the
                // default.
                configSubject.value
                    ?: AnalyticsEventsConfig.createDefault()
            }
            .publish()
            .refCount(2)

        // Every fetched value reaches the subject through here, including the first one.
        firstUpdate
            .subscribe { config -> synchronized(configSubject) { configSubject.onNext(config) } }

        val startValue = firstUpdate
            .timeout(1, TimeUnit.SECONDS)
            .onErrorReturnItem(AnalyticsEventsConfig.createDefault())
            .blockingFirst()

        // The lock stops the fallback from overwriting a fetched value that arrived between the
        // timeout and this check.
        synchronized(configSubject) {
            if (!configSubject.hasValue()) configSubject.onNext(startValue)
        }
    }

    override fun observe(): Observable<AnalyticsEventsConfig> {
        return configSubject.distinctUntilChanged()
    }

    override fun getCurrent(): AnalyticsEventsConfig {
        // Not null after construction, because init always seeds the subject.
        return requireNotNull(configSubject.value)
    }
}
