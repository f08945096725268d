package abtest.waterfall

/**
 * Reports the waterfall A/B group once its session has started.
 */
internal interface AbTestLogger {
    fun logGroup(group: String)
}
