/*
 * Applies an RxJava timeout to a Single only when enabled; otherwise the same Single is returned
 * unchanged.
 */
package adsutils

import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single

internal fun <T : Any> Single<T>.withTimeout(
    enabled: Boolean,
    timeout: Long,
    timeUnit: TimeUnit,
    scheduler: Scheduler
): Single<T> =
    if (enabled) {
        this.timeout(timeout, timeUnit, scheduler)
    } else {
        this
    }
