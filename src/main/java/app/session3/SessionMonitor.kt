/*
 * Watches session state changes from the session tracker and turns them into analytics events
 * through a private SessionEventReporter. A session that reaches state 101 is counted, checked
 * against session-number and time-since-install milestones, and reported as opened. State 102
 * reports a close with a detected reason and any rewarded ad info. State 103 reports only an open.
 * One-time milestones are guarded by flags in SessionSettings, which also stores the day counter
 * used for the day-5 event.
 */
package app.session3

import adcontroller.ImpressionProvider
import analytics.providers.EventParamsProvider
import app.session2.SessionEvent
import app.session2.SessionTracker
import install.InstallTimeProvider
import lifecycle.activity.ActivityProvider
import util.time.Clock
import java.util.concurrent.TimeUnit

class SessionMonitor(
    private val installTimeProvider: InstallTimeProvider,
    latInfoProvider: EventParamsProvider,
    abGroupsInfoProvider: EventParamsProvider,
    sessionTracker: SessionTracker,
    screenNameProvider: EventParamsProvider,
    private val activityTracker: ActivityProvider,
    private val adControllerInfoProviders: List<ImpressionProvider>,
    private val settings: SessionSettings,
    private val calendar: Clock
) {

    /**
     * The analytics argument is left out, so the reporter uses its default analytics instance.
     */
    private val eventReporter: SessionEventReporter =
        SessionEventReporter(latInfoProvider, abGroupsInfoProvider, screenNameProvider = screenNameProvider)

    /**
     * Counts state-101 sessions seen by this instance. It lives only in memory, so it restarts at
     * zero whenever a new monitor is built.
     */
    private var sessCount: Int = 0

    init {

        // Each session's state stream is mapped back to the session itself, so the subscriber
        // receives the session on every state emission and reads its current state.
        sessionTracker.observeSessions()
            .flatMap { it.stateObservable().map { _ -> it } }
            .subscribe { sess ->
                // raw session state codes
                when (sess.state) {
                    // Counting and milestone checks come before the open report for this state.
                    101 -> {
                        processSession(sess)
                        reportOpened()
                    }
                    102 -> reportClosedWith(detectReason())
                    103 -> reportOpened()
                    else -> Unit
                }
            }
    }

    private fun detectReason(): CloseReason {
        val activity = activityTracker.getAnyActivity()
        // When no activity is available, or the activity is not finishing, the close counts as
        // BACKGROUND.
        return if (activity?.isFinishing == true) {
            CloseReason.BACK
        } else {
            CloseReason.BACKGROUND
        }
    }

    private fun reportClosedWith(reason: CloseReason) {
        // Takes the first rewarded ad in provider list order, and gives null if no provider has
        // rewarded info.
        val latestAdImpMeta =
            adControllerInfoProviders.mapNotNull { it.adInfo }
                .firstOrNull { it.isRewarded }
        eventReporter.reportAdClosed(reason, latestAdImpMeta)
    }

    private fun reportOpened() {
        eventReporter.reportAppOpened()
    }

    private fun processSession(session: SessionEvent) {
        sessCount++
        eventReporter.reportAdStartSession(sessCount)
        when (session.id) {
            2 -> eventReporter.reportStartSession2()
            3 -> eventReporter.reportStartSession3()
            4 -> eventReporter.reportStartSession4()
            5 -> eventReporter.reportStartSession5()
            10 -> eventReporter.reportStartSession10()
            20 -> eventReporter.reportStartSession20()
            30 -> eventReporter.reportStartSession30()

        }

        val thisTime = calendar.currentTimeMillis
        val sessStartedAt = installTimeProvider.installTime
        // The hours are truncated, so 47h59m counts as 47 and still falls inside the under-48
        // windows below.
        val hoursFromInstall = TimeUnit.MILLISECONDS.toHours(thisTime - sessStartedAt)

        if (session.id == 2) {
            // This fires at most once per settings store, and only on session id 2 within 48 hours
            // of install.
            if (hoursFromInstall < 48 && !settings.hasFlag("session_nearest2days")) {
                eventReporter.reportSessionNearest2Days()
                settings.setFlag("session_nearest2days")
            }
        }

        if (24L <= hoursFromInstall && hoursFromInstall < 48L
            && !settings.hasFlag("day1session")) {

            eventReporter.reportDay1Session()
            settings.setFlag("day1session")
        }
        if (48L <= hoursFromInstall && hoursFromInstall < 72L
            && !settings.hasFlag("day2session")) {

            eventReporter.reportDay2Session()
            settings.setFlag("day2session")
        }
        // Because && short-circuits, computeSessionDay runs and updates the stored day count only
        // while under 120 hours since install and only if the flag is unset. The event fires only
        // when that call returns 5.
        if (hoursFromInstall < 120L
            && computeSessionDay(thisTime) == 5
            && !settings.hasFlag("days5_session1_each")) {

            eventReporter.reportDays5Session()
            settings.setFlag("days5_session1_each")
        }
    }

    // Advances the stored day counter when the next day since install has begun,
    // resets it to 1 when more than one day was skipped.
    private fun computeSessionDay(currentTime: Long): Int {
        val dayCount = settings.dayCount
        val msFromInstall: Long = currentTime - installTimeProvider.installTime

        var newDayCount = dayCount

        // Example with dayCount 2 at 2.5 days: the time is within [2, 3) days, so the count
        // becomes 3, and since 2.5 days is under 4 days it stays 3. With dayCount 1 at 3.5 days,
        // the count is not advanced, and since 3.5 is at least 2 days it resets to 1.
        if (msFromInstall >= dayCount * DAY_MS && msFromInstall < (dayCount + 1) * DAY_MS) {
            newDayCount = dayCount + 1
        }
        if (msFromInstall >= (newDayCount + 1) * DAY_MS) {
            newDayCount = 1
        }
        settings.dayCount = newDayCount
        return newDayCount
    }

    private companion object {
        /**
         * One day in milliseconds. Multiplying it by an Int promotes the result to Long.
         */
        const val DAY_MS = 86_400_000L
    }
}
