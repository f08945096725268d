/*
 * Shares one upstream subscription among all subscribers, replays the last two items to late
 * subscribers, and disconnects when the last subscriber leaves.
 */
package billing8

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableTransformer
import org.reactivestreams.Publisher

internal class ShareReplayTransformer<T : Any> : FlowableTransformer<T, T> {

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
            .share()
            .replay(2)
            .refCount()
    }
}
