package util.timer

/**
 * A timer. It can be either started or stopped.
 *
 * On [Timer2.stop] timer stores elapsed time and resumes after [Timer2.start].
 * Elapsed time is accumulated, when timer stops and starts multiple times.
 * [Timer2] can have additional initial and/or regular ticks.
 * Timer doesn't start or stop automatically.
 *
 * [Timer2] implementations must behave well on multiple [start] and/or [stop] calls.
 * [Timer2] implementations must be thread safe.
 */
interface Timer2 {

    /**
     * Starts the timer if it is not started yet.
     */
    fun start()

    /**
     * Stops the timer if it is not stopped yet.
     */
    fun stop()
}
