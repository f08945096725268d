/*
 * Read-only pound settings, each nullable, so implementers may leave any of them unset.
 */
package ads.interstitial2

interface DalvaVelSettings {
    val poundCount: Int?
    val poundNetworks: Set<String>?
    val poundSoftStep: Double?
    val poundHardSteps: List<Double>?
    val poundThreadCount: Int?
}
