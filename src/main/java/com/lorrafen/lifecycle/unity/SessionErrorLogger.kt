/*
 * Logs any error from the session stream as severe, tagged with the ELSessionStateChanged stream
 * name.
 */
package com.lorrafen.lifecycle.unity

import lifecycle.LifecycleModule as LifecycleLog

internal object SessionErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LifecycleLog.logSevereThrowable("Error received in stream ELSessionStateChanged", throwable)
    }
}
