/*
 * Supplies every AnalyticsData value as the analytics list and reports, through a one-shot Maybe,
 * whether the stored list version was just initialised. The check runs once in the constructor,
 * and the MaybeSubject replays its result to later subscribers.
 */
package consent.analytics4

import com.lorrafen.consent2.agreement.gdpr.analyticslist.AnalyticsData
import consent.ConsentModule
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.subjects.MaybeSubject

internal class AnalyticsListProviderImpl(
    private val settings: AnalyticsSettings,
) : AnalyticsListProvider {

    private val updatesSubject: MaybeSubject<Unit> = MaybeSubject.create<Unit>()

    override val analyticsList: List<AnalyticsData> = AnalyticsData.values().toList()

    override val updates: Maybe<Unit> get() = updatesSubject

    init {
        runCatching {
            val previousVersion = settings.analyticsListVersion.get()
            // A negative stored version counts as unset: for example, -1 is replaced with 0 and
            // one update is emitted, while 0 or higher only completes.
            if (previousVersion < 0) {
                settings.analyticsListVersion.set(0)
                updatesSubject.onSuccess(Unit)
            } else {
                updatesSubject.onComplete()
            }
            ConsentModule.instance.logInfo(
                "Ads analytics list info extracted, " +
                        "version=0, " +
                        "bool analytics count=${analyticsList.size}, "
            )
        }.onFailure { error ->
            ConsentModule.instance.logSevere("Can't extract ads analytics list info: ${error.message}")
        }
    }
}
