package batch

import io.reactivex.rxjava3.core.BackpressureStrategy

/** Hands an RxJava 3 stream to an RxJava 2 chain (both are Reactive Streams publishers). */
internal fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.toV2(): io.reactivex.Observable<T> =
    io.reactivex.Observable.fromPublisher(toFlowable(BackpressureStrategy.BUFFER))

/** Hands an RxJava 2 stream to an RxJava 3 chain. */
internal fun <T : Any> io.reactivex.Observable<T>.toV3(): io.reactivex.rxjava3.core.Observable<T> =
    io.reactivex.rxjava3.core.Observable.fromPublisher(toFlowable(io.reactivex.BackpressureStrategy.BUFFER))
