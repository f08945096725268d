package crash

import stability.info.DiskInfo
import stability.info.MemoryInfo

/** Memory and disk state saved by the crash handler, reported with the next start's ad_crash. */
data class CrashMemoryData(val memory: MemoryInfo, val disk: DiskInfo) {
    val memoryInfo: MemoryInfo get() = memory
    val storageInfo: DiskInfo get() = disk
}
