package com.lorrafen.stability.unity

import app.stability2.SystemInfo
import app.stability2.SystemInfoProvider

/**
 * Stability static interface to access native API.
 */
@Suppress("unused")
object StabilityPlugin {

    /**
     * Gets current systemInfo manager.
     */
    private val manager: SystemInfo = SystemInfoProvider.getInstance()

    /**
     * Returns available storage disk memory.
     */
    @JvmStatic
    fun GetAvailableDiskMemoryBytes(): Long {
        // The manager is created once, when this object is first used, and reused for every call.
        return manager.storageInfo.availableBytes()
    }
}
