package app.consent.util

import lv.b_2
import nw.d_2
import java.util.concurrent.atomic.AtomicBoolean

internal class RefreshController {

    private val refreshing = AtomicBoolean(false)

    private val refreshSignal = d_2.b1<Unit>()

    /**
     * Only one caller gets true until finishRefresh clears the flag.
     */
    fun tryStartRefresh(): Boolean = refreshing.compareAndSet(false, true)

    fun awaitRefresh(): b_2 {
        return if (refreshing.get()) {
            refreshSignal.M().u()
        } else {
            b_2.k()
        }
    }

    fun finishRefresh() {
        // The flag is cleared before signalling, so waiters woken by the signal see no refresh
        // running.
        refreshing.set(false)
        refreshSignal.c(Unit)
    }
}
