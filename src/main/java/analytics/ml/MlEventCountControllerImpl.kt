/*
 * Gates ML event counting behind a toggle fed by a remote enabled flag and by user consent.
 * Construction starts a collector in the app scope that clears stored events whenever the enabled
 * state turns false. It also subscribes to the config on the IO scheduler to push that config's
 * flag into the toggle. Reads and writes reach the repository only while the toggle is active, and
 * reads pair each ML provider name with its count.
 */
package analytics.ml

import com.lorrafen.ads.analytics.stability.config.MlConfigDeserializer
import com.lorrafen.analytics.event.Event
import analytics.events2.ProviderRegistry
import analytics.ml2.EventCountControllerToggle
import app.config4.ConfigSource
import app.ml.MlConfig
import app.scope.AppScope
import analytics6.AnalyticsModule as AnalyticsLog
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class MlEventCountControllerImpl(
    configApi: ConfigSource,
    private val analyticsEventInfoHelper: ProviderRegistry,
    private val repository: EventCountRepository
) : MlEventCountController {

    /**
     * Both flags start false; the config subscription sets enabled and setHasConsent sets
     * permitted.
     */
    private val consent = EventCountControllerToggle(
        enabled = false,
        isPermitted = false,
    )

    init {

        AppScope.scope.launch {
            consent.observeEnabledState().collect(object : FlowCollector<Boolean> {
                override suspend fun emit(value: Boolean) {
                    AnalyticsLog.logFine("[ML] enabled: $value")
                    if (!value) {
                        repository.deleteAllEvents()
                    }
                }
            })
        }

        // A config load error is only logged, so setEnabled is not called and the enabled flag
        // keeps its earlier value.
        configApi.fetchAs(MlConfig::class.java, MlConfigDeserializer())
            .subscribeOn(Schedulers.io())
            .subscribe({ config ->
                AnalyticsLog.logFine("[ML] config enabled: ${config.isInterMlEnabled}")
                consent.setEnabled(config.isInterMlEnabled)
            }, { t ->
                AnalyticsLog.logSevereThrowable("[ML] Unable to load ml config", t)
            })
    }

    override suspend fun getMlEvents(): List<Pair<String, Int>> {
        if (!consent.isActive) {
            return emptyList()
        }
        return try {
            analyticsEventInfoHelper.config.await()
            val names = analyticsEventInfoHelper.filterProviders { it.isMl }
            if (names.isEmpty()) {
                emptyList()
            } else {
                val counts: Map<String, Int> = repository.getEvents(names)
                // Names absent from the stored counts get 0, e.g. names {a, b} with counts {a=3}
                // give [(a,3),(b,0)].
                names.map { Pair(it, counts[it] ?: 0) }
            }
        } catch (t: Throwable) {
            AnalyticsLog.logSevereThrowable("[ML] Unable to load ml events", t)
            emptyList()
        }
    }

    override fun setHasConsent(hasConsent: Boolean) {
        AnalyticsLog.logFine("[ML] has consent: $hasConsent")
        consent.setPermitted(hasConsent)
    }

    override suspend fun incEventCounter(event: Event) {
        if (consent.isActive) {
            repository.incEventCounter(event)
        }
    }
}
