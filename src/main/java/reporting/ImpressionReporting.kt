package reporting

/**
 * Receives the name of the app screen now shown, so ad analytics can attach it; null clears it.
 */
interface ImpressionReporting {
    fun trackEvent(name: String?)
}
