/*
 * Finishes the open campaign activity whenever the current session reports state 104. Construction
 * starts a collector in the app-wide scope that follows only the latest session's state flow, so a
 * new session replaces the old subscription. The collector runs as long as that scope does, and
 * nothing here cancels it.
 */
package app.session

import app.scope.AppScope
import app.session2.SessionTracker
import com.lorrafen.lanvitec.ui.LanviTecActivity
import lanvitec.log.LanviTecLog
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import lifecycle.activity.ActivityProvider

internal class AutoCloseManager(
    private val activityTracker: ActivityProvider,
    private val sessionTracker: SessionTracker
) {

    init {
        AppScope.scope.launch {
            sessionTracker
                .sessionFlow()
                .flatMapLatest { it.stateFlow() }
                .filter { it == 104 }
                .collect { closeCampaignActivity() }
        }
    }

    private fun closeCampaignActivity() {
        // Nothing happens when no activity is tracked or it is not a LanviTecActivity.
        activityTracker.getAnyActivity()?. let { activity ->
            if (activity is LanviTecActivity) {
                LanviTecLog.logInfo("Closing campaign on session stop")
                activity.finish()
            }
        }
    }
}
