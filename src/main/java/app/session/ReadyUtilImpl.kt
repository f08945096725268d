/*
 * Keeps a boolean state flow saying whether the campaign provider has a campaign to show for the
 * current session. It recomputes that whenever the session tracker emits a session in state 101 or
 * the cache controller emits any event, and invalidate can also be called directly.
 */
package app.session

import app.cache3.CacheController
import app.playable.CampaignInfo
import app.scope.AppScope
import app.session2.SessionTracker
import campaign.provider.CampaignShowChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class ReadyUtilImpl<CampaignType : CampaignInfo>(
  private val sessionTracker: SessionTracker,
  private val cacheController: CacheController,
  private val campaignProvider: CampaignShowChecker<CampaignType>
) {
  private val _readyFlow = MutableStateFlow(false)
  val readyState: StateFlow<Boolean> = _readyFlow.asStateFlow()

  init {
    AppScope.scope.launch(Dispatchers.Default) {
      sessionTracker.sessionFlow()
        .filter { it.state == 101 }
        .collect { invalidate() }
    }

    AppScope.scope.launch(Dispatchers.Default) {
      cacheController.events.collect { invalidate() }
    }
  }

  private val sessionId: Int
    get() = sessionTracker.currentSession().id

  /**
   * Each call starts its own coroutine and returns at once, so readers should watch readyState; if
   * calls overlap, the last coroutine to finish sets the value.
   */
  fun invalidate() {
    AppScope.scope.launch(Dispatchers.Default) {
      _readyFlow.value = campaignProvider.hasCampaignToShow(sessionId)
    }
  }
}
