/*
 * Accumulates per-impression revenue into a persisted total and reports it at most once per
 * calendar day. Incoming revenue values are added to the total. Each session state emission equal
 * to 101 triggers a check. If the last sent time falls on an earlier day, the total is read,
 * cleared and the time advanced under the lock, and then a nonzero amount goes to the callback.
 */
package app.revenue

import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock
import ads.module.EasyAdsBaseModule as AdsLog
import io.reactivex.rxjava3.core.Observable
import app.session2.SessionTracker
import util.time.Clock
import prefs.Pref

class DailyRevenueTracker(
    settings: RevenueSettings,
    sessionTracker: SessionTracker,
    revenueObservable: Observable<Double>,
    private val debug: Boolean,
    private val calendarProvider: Clock,
    private val logger: RevenueCallback
) {
    private val sentTime: Pref<Long> = settings.sentTime
    private val revenue: Pref<Double> = settings.revenue
    private val lock = ReentrantLock()

    init {
        // On first run the sent time is seeded with now, so no report fires until a later calendar
        // day.
        if (!sentTime.isSet()) {
            sentTime.set(calendarProvider.currentTimeMillis)
        }

        // Only session state values of 101 trigger a report check.
        sessionTracker.observeSessions()
            .flatMap { it.stateObservable() }
            .filter { it == 101 }
            .subscribe {
                reportDailyRevenue()
            }

        revenueObservable.subscribe {
            addRevenue(it)
        }
    }

    /**
     * Compares day-of-year together with year, in the calendar supplied by calendarProvider. For
     * example, day 40 of two different years is not the same day.
     */
    private fun isSameDay(time1: Long, time2: Long): Boolean {
        val calendar = calendarProvider.calendar
        calendar.timeInMillis = time1
        val day1 = calendar[Calendar.DAY_OF_YEAR]
        val year1 = calendar[Calendar.YEAR]
        calendar.timeInMillis = time2
        val day2 = calendar[Calendar.DAY_OF_YEAR]
        val year2 = calendar[Calendar.YEAR]
        return day1 == day2 && year1 == year2
    }

    private fun reportDailyRevenue() {
        val currentTime = calendarProvider.currentTimeMillis

        val sentTimeValue = sentTime.get()
        val sameDay = isSameDay(currentTime, sentTimeValue)

        if (sameDay) {
            return
        }

        // The read, clear and time update happen under the same lock as addRevenue. Revenue added
        // concurrently is therefore either part of this report or counted after the clear, never
        // dropped in between.
        lock.lock()
        val revenueValue = revenue.get()
        revenue.clear()
        sentTime.set(currentTime)
        lock.unlock()
        // A zero total still advances the sent time and clears the total, but no event is sent.
        if (revenueValue == 0.0) {
            return
        }

        logger.onRevenue(revenueValue)
    }

    private fun addRevenue(impressionRevenue: Double) {
        lock.lock()
        if (debug) {
            AdsLog.logInfo("[REVENUE] impression revenue $impressionRevenue")
        }

        revenue.set(revenue.get() + impressionRevenue)
        if (debug) {
            AdsLog.logInfo("[REVENUE] total revenue ${revenue.get()}")
        }
        lock.unlock()
    }
}
