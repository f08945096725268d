package adsinfo

import adcontroller.AdControllerInfoProvider
import adcontroller.ImpressionProvider
import app.reactive.Option
import impression.AdImpressionInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import ads.events.AdImpressionInfo as AdControllerLoadStateInfo

/**
 * Stands for one placement's controller: subscribers may come before the controller is attached,
 * and then follow the last attached one.
 */
internal class AdControllerInfoProviderProxy : AdControllerInfoProvider {

    private val controller = BehaviorSubject.create<ImpressionProvider>()

    override fun attachController(controller: ImpressionProvider) {
        this.controller.onNext(controller)
    }

    override val loadStates: Observable<AdControllerLoadStateInfo> =
        controller.switchMap { it.loadStates }

    override val impressions: Observable<Option<AdImpressionInfo>> =
        controller.switchMap { it.impressions }

    override val adInfo: AdImpressionInfo?
        get() = controller.value?.adInfo
}
