/*
 * Keeps the stored lat flag in step with the ad-id source. refreshLat fetches ad info, maps it to
 * isLimitAdTrackingEnabled and writes the preference, which latFlow then emits. isLatEnabled
 * returns the preference's current value, which may predate any refresh. An atomic flag keeps at
 * most one fetch running.
 */
package lat

import adid.AdIdSource
import app.lifecycle.ApplicationTracker as LifecycleTracker
import consent.ConsentModule as LatLog
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.f2prateek.rx.preferences2.Preference as Pref
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Simple implementation of [LatProvider].
 * Stores lat status in [Pref] after refresh from [AdIdSource].
 * Refresh runs once on creation and again each time
 * the application tracker reports state 101.
 */
internal class LatProviderImpl(
    applicationTracker: LifecycleTracker,
    settings: LatPreferenceSource,
    private val identification: AdIdSource
) : LatProvider {
    /**
     * Set from the start of a fetch until its success or error handler runs.
     */
    private val refreshing = AtomicBoolean(false)
    private val latPreference: Pref<Boolean> = settings.latPreference
    /**
     * distinctUntilChanged drops repeated writes, so a refresh that yields the same value as
     * before emits nothing.
     */
    override val latFlow: Observable<Boolean> = latPreference.asObservable().distinctUntilChanged()

    init {
        // fromAction starts the first refresh at subscribe time, before the tracker is subscribed.
        // A 101 arriving while that fetch is still out is skipped by the refreshing guard, not
        // queued.
        Completable.fromAction {
            refreshLat()
        }
            .andThen(applicationTracker.asObservable(false)
                .filter { it == 101 }
            )
            .subscribeBy(
                onNext = {
                    refreshLat()
                }
            )
    }

    override fun isLatEnabled(): Boolean {
        return latPreference.get()
    }

    private fun refreshLat() {
        if (!refreshing.compareAndSet(false, true)) {
            LatLog.logFine("[LatProvider] Refresh already in progress, skipped")
            return
        }

        LatLog.logFine("[LatProvider] refresh started")
        identification.fetchAdInfo()
            .map { it.isLimitAdTrackingEnabled }
            .subscribeBy(
                onError = {
                    LatLog.logWarning("[LatProvider] Error on LAT refresh: ${it.message}")
                    refreshing.set(false)
                },
                onSuccess = {
                    LatLog.logConfig("[LatProvider] LAT updated, isEnabled=$it")
                    setLat(it)
                    refreshing.set(false)
                }
            )
    }

    private fun setLat(value: Boolean) {
        latPreference.set(value)
    }
}
