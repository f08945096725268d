/*
 * Keeps a service running for the duration of a session, started and stopped by SessionManager
 * through the companion. Removing the app's task ends the current session through the session
 * tracker.
 */
package com.lorrafen.lifecycle.session

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.lifecycle.LifecycleModule

internal class SessionService : Service() {

    companion object Launcher {
        fun start(context: Context) {
            context.startService(Intent(context, SessionService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, SessionService::class.java))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The system does not recreate the service after killing the process.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Takes effect only when the registered tracker is a SessionManager.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        (LifecycleModule.sessionTracker as? SessionManager)?.forceStop()
    }
}
