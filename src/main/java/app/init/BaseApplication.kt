package app.init

import android.content.Context
import android.os.Process
import androidx.multidex.MultiDexApplication as b_2
import process.name.ProcessNameStrategies
import java.util.concurrent.atomic.AtomicInteger

/**
 * Single entry point for SDK initialization. Each app provides a concrete subclass implementing
 * [initSdk]; this runs in `onCreate` only when [ProcessChecker.isMainProcess] is true.
 */
abstract class BaseApplication : b_2() {
    override fun onCreate() {
        super.onCreate()
        // initSdk runs after AppInitializer and is skipped entirely in non-main processes.
        if (ProcessChecker.isMainProcess(this)) {
            AppInitializer.initialize(this)
            initSdk()
        }
    }

    protected abstract fun initSdk()

    companion object ProcessChecker {
        // 0 means not yet computed, 1 main process, -1 another process.
        private val state: AtomicInteger = AtomicInteger(0)

        /**
         * Returns true only if the running process name equals the package name. The first
         * strategy that resolves a non-empty name decides; when every strategy fails or returns
         * empty, we default to true.
         */
        private fun isMainProcessName(context: Context): Boolean {
            val packageName = context.applicationInfo.packageName
            val myPid = Process.myPid()
            for (strategy in ProcessNameStrategies.getStrategies()) {
                try {
                    val processName = strategy.getProcessName(context, myPid)
                    // An exception or empty name moves on to the next strategy.
                    if (processName.isNotEmpty()) return processName == packageName
                } catch (ignored: Exception) {
                }
            }
            // Reached only when no strategy produced a non-empty name.
            return true
        }

        /**
         * Caches the [isMainProcessName] result per process.
         */
        @Synchronized
        fun isMainProcess(context: Context): Boolean {
            // @Synchronized makes the check and set atomic, so the strategies run at most once per
            // process.
            if (state.get() == 0) {
                state.set(if (isMainProcessName(context)) 1 else -1)
            }
            return state.get() == 1
        }
    }
}
