/*
 * Contract for anything halted by one stop call, as IntervalTimer is.
 */
package timer

interface Stoppable {
    fun stop()
}
