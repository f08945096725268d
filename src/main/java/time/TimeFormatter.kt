/*
 * Formats a millisecond duration in the units of a TimeStep, rounded to whole steps;
 * formatRemaining first clamps the time left, and TimeFormatter exposes both as members.
 */
package time

import java.util.Locale
import kotlin.math.roundToInt

private fun scaleToFloat(value: Long, timeStep: TimeStep): Float {
    // For example, 1260 ms at STEP_05S is 2.52 steps, which rounds to 3, and 3 times 0.5 gives 1.5
    // seconds.
    return (value.toFloat() / timeStep.durationMs).roundToInt().toFloat() * when (timeStep) {
        TimeStep.STEP_01S -> 0.1f
        TimeStep.STEP_05S -> 0.5f
        else -> 1f
    }
}

private fun scaleToLong(value: Long, timeStep: TimeStep): Long {
    // For example, 90000 ms at STEP_1M is 1.5 steps, which rounds to 2; only 5 s and 30 s steps
    // are scaled into seconds.
    return (value.toFloat() / timeStep.durationMs).roundToInt().toLong() * when (timeStep) {
        TimeStep.STEP_5S -> 5L
        TimeStep.STEP_30S -> 30L
        else -> 1L
    }
}

fun formatRemaining(
    currentTime: Long,
    endTime: Long,
    timeStep: TimeStep
): String {
    // A negative current time, or one at or past endTime, gives 0.
    val remainingTime = if (currentTime in 0 until endTime) {
        endTime - currentTime
    } else {
        0L
    }
    return format(remainingTime, timeStep)
}

fun format(value: Long, timeStep: TimeStep): String =
    if (timeStep.fractional) {
        "%.1f".format(Locale.US, scaleToFloat(value, timeStep))
    } else {
        scaleToLong(value, timeStep).toString()
    }

/**
 * The formatting functions of this file under the name callers use.
 */
object TimeFormatter {
    fun formatRemaining(currentTime: Long, endTime: Long, timeStep: TimeStep): String =
        time.formatRemaining(currentTime, endTime, timeStep)

    fun format2(value: Long, timeStep: TimeStep): String = format(value, timeStep)
}
