package adsutils

import java.util.concurrent.TimeUnit
import lv.w_2
import lv.x_2

/**
 * When enabled is false, the other arguments are ignored and the source is returned unchanged.
 */
internal fun <T : Any> x_2<T>.withTimeout(
    enabled: Boolean,
    timeout: Long,
    timeUnit: TimeUnit,
    scheduler: w_2
): x_2<T> =
    if (enabled) {
        this.I(timeout, timeUnit, scheduler)
    } else {
        this
    }
