package com.lorrafen.lifecycle.unity

import lifecyclelog.LifecycleLog

internal object ApplicationStateErrorLogger : (Throwable) -> Unit {
    /**
     * An error ends the state stream; only this log entry remains afterwards.
     */
    override fun invoke(throwable: Throwable) {
        LifecycleLog.instance.logSevereThrowable("Error received in stream ELApplicationStateChanged", throwable)
    }
}
