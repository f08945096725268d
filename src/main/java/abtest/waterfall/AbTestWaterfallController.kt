package abtest.waterfall

import abtest2.AbTestService
import ads.module.EasyAdsBaseModule as AdsLog
import app.session2.SessionEvent as Session
import app.session2.SessionTracker

internal class AbTestWaterfallController(
    abTestManager: AbTestService,
    private val sessionTracker: SessionTracker,
    private val logger: AbTestLogger,
    private val settings: AbTestSettings,
) {

    init {
        // Send the scheduled group once its session starts
        sessionTracker.observeSessions()
            .filter { it.state == 101 }
            .subscribe(::onNewSession)

        // Schedule a group send for the next session when the ab test group changes
        abTestManager.observeGroup("ab_waterfall")
            .subscribe(::onAbTestGroupChanged)

    }

    /**
     * Schedule new group to be sent during the next session after [group] received
     */
    private fun onAbTestGroupChanged(group: String) {
        // An unchanged group is ignored, so repeated emissions of the same group never reschedule
        // a send.
        if (settings.group == group) {
            return
        }

        // The send waits for the next session: in session 7 this stores 8, and the group is logged
        // once session 8 or later starts.
        val nextSessionId = sessionTracker.currentSession().id + 1

        AdsLog.logInfo("AbTestWaterfallController scheduling send group: $group on session: $nextSessionId")

        settings.sendSession = nextSessionId
        settings.group = group
    }

    private fun onNewSession(session: Session) {
        val sessionId = session.id
        val sendSessionId = settings.sendSession

        // A sendSession of 0 means nothing is pending. It is cleared before logging, so each
        // scheduled group is sent at most once, even when the group is empty.
        if (sendSessionId != 0 && sessionId >= sendSessionId) {
            settings.sendSession = 0

            val group = settings.group
            if (group.isEmpty()) {
                AdsLog.logSevere("AbTestWaterfallController ERROR: event should be sent but group is empty")
                return
            }

            logger.logGroup(group)
        }
    }

}
