/*
 * Adds an ab_groups parameter to each event: the latest group names from AbTestService joined by
 * commas, or an empty string before any emission.
 */
package analytics.abtest

import abtest2.AbTestService
import analytics.providers.EventParamsProvider
import com.lorrafen.analytics.event.Event

class AbGroupsProvider(abTest: AbTestService) : EventParamsProvider {

    /**
     * Each emission replaces this collection as a whole.
     */
    private var groups: Collection<String> = emptyList()

    init {
        abTest.observeAllGroups().subscribe {
            groups = it.values
        }
    }

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        val s = StringBuilder()
        groups.forEach {
            if (s.isNotEmpty()) s.append(",")
            s.append(it)
        }
        eventBuilder.put("ab_groups", s.toString())
    }

}
