/*
 * Reads disk space through StatFs and memory state through ActivityManager into two data classes.
 * Each class writes its values into an analytics bundle builder under fixed keys.
 */
package stability.info

import android.app.ActivityManager
import android.content.Context
import android.os.StatFs
import analytics.events.BaseBundleBuilder
import java.io.File

/** Free and total bytes of one file system. */
data class DiskInfo(val available: Long, val total: Long) {
    fun availableBytes(): Long = available

    fun <T> addTo(builder: BaseBundleBuilder<T>) {
        builder.putLong("disk_available", available)
        builder.putLong("disk_total", total)
    }
}

/** The system's memory state as ActivityManager reports it, in bytes. */
data class MemoryInfo(val available: Long, val total: Long, val threshold: Long, val isLow: Boolean) {
    fun <T> addTo(builder: BaseBundleBuilder<T>) {
        builder.putLong("ram_available", available)
        builder.putLong("ram_total", total)
        builder.putLong("ram_threshold", threshold)
        builder.putBoolean("ram_is_low", isLow)
    }
}

/**
 * StatFs on the file's path measures the whole file system that holds it, not the file itself.
 */
fun File.readDiskInfo(): DiskInfo = StatFs(path).let { DiskInfo(it.availableBytes, it.totalBytes) }

fun Context.readMemoryInfo(): MemoryInfo {
    val info = ActivityManager.MemoryInfo()
    (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
    // threshold is the availMem level at which the system counts memory as low; lowMemory reports
    // whether that point is reached.
    return MemoryInfo(info.availMem, info.totalMem, info.threshold, info.lowMemory)
}
