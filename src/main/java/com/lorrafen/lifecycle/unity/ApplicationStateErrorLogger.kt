/*
 * Logs any error from the application-state stream as severe, tagged with the
 * ELApplicationStateChanged stream name.
 */
package com.lorrafen.lifecycle.unity

import lifecycle.LifecycleModule as LifecycleLog

internal object ApplicationStateErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LifecycleLog.logSevereThrowable("Error received in stream ELApplicationStateChanged", throwable)
    }
}
