/*
 * Watches the store's current A/B group map and sends an ab_group analytics event for each test
 * whose group differs from the saved one. It then saves the merged map. Nothing happens until
 * subscribe is called. Work runs on the io scheduler, and failures are only logged.
 */
package analytics.abtest

import app.abtest2.AbTestModule as AbTestLog
import app.prefs.AbGroupStore
import io.reactivex.rxjava3.schedulers.Schedulers
import com.lorrafen.analytics.event.Event

class AbGroupTracker(private val settings: AbGroupStore) {

    private fun trackGroupChange(test: String, group: String, oldGroup: String?) {
        AbTestLog.logInfo("Group changed in $test: $oldGroup->$group")
        Event.EventBuilder(AbEvent.ab_group.toString()).apply {
            putEnumObject(AbEventParam.test, test)
            putEnumObject(AbEventParam.group, group)
        }.build().send()
    }

    fun subscribe() {
        settings.observeCurrentAbGroups()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnNext { newGroups ->
                try {
                    // Example: stored {t1=A}, new {t1=B, t2=C}. Events are sent for t1 (old A) and
                    // t2 (old null), and the store becomes {t1=B, t2=C}.
                    val currentGroups = settings.getAllAbGroups()
                    newGroups.forEach {
                        if (currentGroups[it.key] != it.value) {
                            trackGroupChange(it.key, it.value, currentGroups[it.key])
                        }
                    }
                    // With map plus, the new entries override stored ones, and tests missing from
                    // newGroups keep their saved group.
                    settings.setAllAbGroups(currentGroups + newGroups)
                } catch (e: Exception) {
                    // The exception is caught inside doOnNext, so one failed update does not end
                    // the observation.
                    AbTestLog.logInfo("Group tracking failed: ${e.message}")
                }
            }
            .subscribe({}, { e -> AbTestLog.logInfo("Group observation failed: ${e.message}") })
    }
}
