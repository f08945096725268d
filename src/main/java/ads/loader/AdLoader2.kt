package ads.loader

import android.app.Activity
import impression.ImpressionId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * A rewarded mediator provider: reports its SDK init and loads one rewarded ad per request.
 */
internal interface AdLoader2 {
    val isInitialized: Boolean
    val isReady: Boolean
    fun observeState(): Completable
    fun loadAd(activity: Activity, impressionId: ImpressionId): Single<AdResult>
}
