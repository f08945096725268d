/*
 * Callbacks for the 30, 60 and 120 minute time thresholds.
 */
package mellano

interface MellaNoReporter {

    fun onMellaNo60Mins()
    fun onMellaNo120Mins()
    fun onMellaNo30Mins()
}
