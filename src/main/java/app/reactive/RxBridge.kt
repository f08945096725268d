package app.reactive

/**
 * Hands an RxJava 2 stream on as RxJava 3 and back, where one chain crosses the two versions; disposing the
 * result disposes the source subscription.
 */
fun <T : Any> io.reactivex.Observable<T>.toV3(): io.reactivex.rxjava3.core.Observable<T> =
    io.reactivex.rxjava3.core.Observable.create { emitter ->
        val d = subscribe(emitter::onNext, emitter::tryOnError, emitter::onComplete)
        emitter.setCancellable(d::dispose)
    }

fun <T : Any> io.reactivex.rxjava3.core.Observable<T>.toV2(): io.reactivex.Observable<T> =
    io.reactivex.Observable.create { emitter ->
        val d = subscribe(emitter::onNext, emitter::tryOnError, emitter::onComplete)
        emitter.setCancellable(d::dispose)
    }
