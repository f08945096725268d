/*
 * Runs app-wide initialisation only in the main process: onCreate asks checkMainProcess, and only
 * when it answers true calls AppInitializer and then the subclass's initApplication.
 */
package com.lorrafen.modules

import android.content.Context
import androidx.multidex.MultiDexApplication
import app.init.AppInitializer
import process.name.ProcessNameStrategies
import java.util.concurrent.atomic.AtomicInteger

abstract class MultiProcessApplication : MultiDexApplication() {

    protected abstract fun initApplication()

    override fun onCreate() {
        super.onCreate()
        if (checkMainProcess(this)) {
            AppInitializer.initialize(this)
            initApplication()
        }
    }

    companion object {

        /**
         * Cached for the process, so the name lookup runs at most once.
         */
        private val isMainProcess: AtomicInteger = AtomicInteger(0) // 0-unknown, 1-true, -1 false

        private fun isMainProcessByName(context: Context): Boolean {
            val packageName = context.applicationInfo.packageName
            val pid = android.os.Process.myPid()
            ProcessNameStrategies.getStrategies().forEach {
                val result = try {
                    it.getProcessName(context, pid)
                } catch (exception: Exception) {
                    ""
                }
                if (result.isNotEmpty()) {
                    // The first strategy that returns a non-empty name decides; a strategy that
                    // throws counts as empty, and the next one is tried.
                    return result == packageName
                }
                //unable to handle, so just skip it
            }
            // When no strategy yields a name, the process is treated as the main one.
            return true
        }

        @Synchronized
        fun checkMainProcess(context: Context): Boolean {
            if (isMainProcess.get() == 0) {
                isMainProcess.set(if (isMainProcessByName(context)) 1 else -1)
            }
            return isMainProcess.get() == 1
        }
    }
}
