/*
 * Triggers a cleanup of events older than the configured lifetime each time a session reaches
 * state 101 or a new config is emitted. Both triggers are merged into one stream. Each cleanup
 * checks the current config, computes a cutoff time and calls countEvents with it on the io
 * scheduler, logging the returned value as the deleted count. It uses RxJava 2 types, unlike the
 * other classes here.
 */
package batch

import config5.EtsConfigSource
import app.events.EventCounter
import java.util.concurrent.TimeUnit
import app.logging.TaggedLogger
import io.reactivex.Observable as r_2
import io.reactivex.Single as x_2
import io.reactivex.schedulers.Schedulers as a_2
import app.session2.SessionTracker
import util.time.Clock

internal class OutdatedEventsCleaner(
        private val configManager: EtsConfigSource,
        sessionTracker: SessionTracker,
        private val cleanUpOutdatedEventRepository: EventCounter,
        private val calendarProvider: Clock,
        private val logger: TaggedLogger
) {

    init {
        val sessionStarts = sessionTracker
                .observeSessions()
                .flatMap { it.stateObservable() }
                // 101 is the state of a newly started session
                .filter { it == 101 }
                .doOnNext { logger.logInfo("[CLEAN] New started session received") }

        val configUpdates = configManager
                .observeConfig()
                .doOnNext { logger.logInfo("[CLEAN] New config received") }

        r_2.merge(sessionStarts, configUpdates)
                .doOnNext { cleanUpOutdatedEvents() }
                .subscribe()
    }

    private fun cleanUpOutdatedEvents() {
        if (!configManager.getConfig().isEnabled) {
            logger.logInfo("[CLEAN] Clean up outdated events skipped: config is disabled")
            return
        }

        logger.logInfo("[CLEAN] Start clean up outdated events")

        // Example: with eventLifetimeDays 7 and now 1_000_000_000_000, the cutoff is
        // 1_000_000_000_000 - 604_800_000 = 999_395_200_000.
        val outdatedTime = calendarProvider.currentTimeMillis - TimeUnit.DAYS.toMillis(configManager.getConfig().eventLifetimeDays.toLong())
        x_2
                .fromCallable { cleanUpOutdatedEventRepository.countEvents(outdatedTime) }
                .doOnSuccess { deleted -> logger.logInfo("[CLEAN] Outdated events clean up finished, deleted: $deleted") }
                .doOnError { e -> logger.logSevereThrowable("[CLEAN] Outdated events clean up error: ${e.message}", e) }
                .subscribeOn(a_2.io())
                .subscribe({ }, { })
    }
}
