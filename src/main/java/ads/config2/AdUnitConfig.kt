/*
 * Basic ad unit settings: the unit's identifier and whether it is enabled.
 */
package ads.config2

interface AdUnitConfig {
    val adUnitId: String

    val isEnabled: Boolean
}
