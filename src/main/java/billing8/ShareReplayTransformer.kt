package billing8

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

internal class ShareReplayTransformer<T> : FlowableTransformer<T, T> {

    /**
     * share() lets all subscribers use one upstream subscription instead of each creating its own
     * client.
     */
    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
            .share()
            .O(2L)
            .P()
            .refCount()
    }
}
