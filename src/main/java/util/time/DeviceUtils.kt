/*
 * Device checks: one compares Build.MANUFACTURER exactly to a fixed maker name, the other probes
 * Build for a method by reflection.
 */
package util.time

import android.os.Build

internal val isXiaomiDevice: Boolean
    get() = Build.MANUFACTURER == "Xiaomi"

internal val isSmartBarDevice: Boolean
    get() = try {
        Build::class.java.getMethod("hasSmartBar")
        true
    } catch (e: NoSuchMethodException) {
        false
    }
