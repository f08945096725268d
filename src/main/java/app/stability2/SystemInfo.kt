/*
 * Reports thread count and data storage figures.
 */
package app.stability2

import stability.info.DiskInfo

internal interface SystemInfo {
    val threadCount: Int
    val storageInfo: DiskInfo
}
