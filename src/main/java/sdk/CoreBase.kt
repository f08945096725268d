package sdk

import ads.campaign.Creative
import app.cache3.CacheController
import app.reactive.Option
import kotlinx.coroutines.flow.StateFlow
import lanvitec.tracker.LanviTecTracker

/**
 * The cross-promo core's internals for the SDK's own parts: its tracker, its file cache, the
 * campaign being shown and whether a main campaign is ready.
 */
internal interface CoreBase {
    val tracker: LanviTecTracker
    val repository: CacheController
    val observeResults: StateFlow<Option<Creative>>
    val observeReady: StateFlow<Boolean>
}
