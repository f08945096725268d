/*
 * Abstracts time access so callers can read the current millis and a calendar.
 */
package util.time

import java.util.Calendar

interface Clock {
    val currentTimeMillis: Long
    val calendar: Calendar
}
