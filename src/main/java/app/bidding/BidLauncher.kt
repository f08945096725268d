package app.bidding

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Starts one bid request and hands its outcome to exactly one of the callbacks.
 */
internal object BidLauncher {
    fun <T : Any> launch(single: Single<T>, onError: (Throwable) -> Unit, onSuccess: (T) -> Unit): Disposable =
        single.subscribe(onSuccess, onError)
}
