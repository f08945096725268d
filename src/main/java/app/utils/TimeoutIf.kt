package app.utils

import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * RxJava 2 form of adsutils.withTimeout: the timeout applies only when enabled.
 */
internal fun <T> Single<T>.timeoutIf(enabled: Boolean, timeout: Long, timeUnit: TimeUnit, scheduler: Scheduler): Single<T> =
    if (enabled) timeout(timeout, timeUnit, scheduler) else this
