/*
 * Contract for persisting a flag that turns ads off.
 */
package app.settings

interface AdsPurchaseSettings {
    fun setAdsDisabled(disabled: Boolean)
}
