/*
 * Lists the granularities a duration can be shown at, each with its length in milliseconds and
 * whether it prints with one decimal place.
 */
package time

enum class TimeStep(val fractional: Boolean, val durationMs: Long) {
    /**
     * 1 ms
     */
    STEP_1MS(false, 1L),

    /**
     * 0.1 s
     */
    STEP_01S(true, 100L),

    /**
     * 0.5 s
     */
    STEP_05S(true, 500L),

    /**
     * 1 s
     */
    STEP_1S(false, 1000L),

    /**
     * 5 s
     */
    STEP_5S(false, 5000L),

    /**
     * 30 s
     */
    STEP_30S(false, 30_000L),

    /**
     * 1 min
     */
    STEP_1M(false, 60_000L),

    /**
     * 1 hour
     */
    STEP_1H(false, 3_600_000L),
}
