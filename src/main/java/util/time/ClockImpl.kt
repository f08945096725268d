/*
 * Reads the system time on every access, and each calendar read gets a fresh instance.
 */
package util.time

import java.util.Calendar

internal class ClockImpl : Clock {
    override val currentTimeMillis: Long
        get() = System.currentTimeMillis()

    override val calendar: Calendar
        get() = Calendar.getInstance()
}
