/*
 * Provides live thread, disk, memory and process-state readings through a process-wide singleton
 * built from a Context. Each property is computed again on every read rather than stored. Creating
 * the instance also subscribes a process-state listener to analytics events. It also passes that
 * listener the crash settings from each remotely fetched stability config.
 */
package app.stability2

import analytics4.Analytics
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import app.config4.RemoteConfigManager
import com.lorrafen.stability.config.StabilityConfigDeserializer
import stability.StabilityConfig
import stability.info.DiskInfo
import stability.info.MemoryInfo
import stability.info.readDiskInfo
import stability.info.readMemoryInfo
import stability.process.ProcessStateListener
import util.time.SingletonHolder

@SuppressLint("StaticFieldLeak")
@Suppress("MagicNumber")
internal class SystemInfoProvider private constructor(private val context: Context) : SystemInfo {

    companion object : SingletonHolder<SystemInfoProvider, Context>(::SystemInfoProvider) {
        fun getInstance(): SystemInfoProvider {
            return getValue()
        }

        /** Creates the provider at SDK start; later calls return the same one. */
        fun start(context: Context): SystemInfoProvider = getOrCreate(context)
    }

    /**
     * Thread.activeCount estimates live threads in the calling thread's group only, so the figure
     * depends on the caller.
     */
    override val threadCount: Int
        get() = Thread.activeCount()

    override val storageInfo: DiskInfo
        get() = Environment.getDataDirectory().readDiskInfo()

    val memoryInfo: MemoryInfo
        get() = context.readMemoryInfo()

    val runningAppProcessInfo: ActivityManager.RunningAppProcessInfo
        get() = ActivityManager.RunningAppProcessInfo().apply { ActivityManager.getMyMemoryState(this) }

    /**
     * Declared above init so it is initialized before init subscribes it.
     */
    private val processListener = ProcessStateListener()

    init {
        Analytics.instance.subscribeEvents(processListener)
        RemoteConfigManager.obtainInstance().fetchAs(
            StabilityConfig::class.java, StabilityConfigDeserializer()
        ).doOnNext {
            processListener.applyConfig(it.crashlyticsConfig)
        }.subscribe()
    }
}
