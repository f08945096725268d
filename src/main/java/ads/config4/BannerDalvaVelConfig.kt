/*
 * Adds banner precache settings and an adaptive flag to the base auction config.
 */
package ads.config4

interface BannerDalvaVelConfig : DalvaVelConfig {
    val precacheEnabled: Boolean
    val precacheTimeMillis: Long
    val precachePriceMultiplier: Double
    val isAdaptive: Boolean
}
