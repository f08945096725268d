/*
 * Bridges the core component's result stream to the ImpressionProvider contract. A coroutine
 * started in init collects the results. A success maps the creative to impression data, stores it
 * in adInfo and emits it, while None clears adInfo and emits None. loadStates never emits.
 */
package lanvitec

import adcontroller.ImpressionProvider
import ads.events.AdImpressionInfo as AdInfoEvent
import app.reactive.Some as AdResultSuccess
import app.reactive.None
import app.reactive.Option
import app.reactive.fromNullable
import core.CoreComponent
import impression.AdImpressionInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LanviTecControllerInfoProvider(
    lanviTecApi: CoreComponent
) : ImpressionProvider {

    override val loadStates: Observable<AdInfoEvent>
        get() = Observable.never()

    override var adInfo: AdImpressionInfo? = null

    /**
     * A PublishSubject replays nothing, so a late subscriber misses earlier results and must read
     * adInfo for the current value.
     */
    private val impressionsSubject: Subject<Option<AdImpressionInfo>> =
        PublishSubject.create()

    override val impressions: Observable<Option<AdImpressionInfo>> = impressionsSubject

    init {
        // Results are collected on a Default dispatcher thread, so adInfo is written and
        // impressions subscribers are called off the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            lanviTecApi.observeResults
                .collect { result ->
                    when (result) {
                        is AdResultSuccess -> {
                            val impressionData = result.value.toImpressionData()
                            this@LanviTecControllerInfoProvider.adInfo =
                                impressionData
                            impressionsSubject.onNext(fromNullable(impressionData))
                        }

                        is None -> {
                            adInfo = null
                            impressionsSubject.onNext(None)
                        }
                    }
                }
        }
    }
}
