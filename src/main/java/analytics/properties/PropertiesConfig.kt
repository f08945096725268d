package analytics.properties

/**
 * Analytics settings sent by the server, where empty() gives a config with no segment.
 */
data class PropertiesConfig(
    val segment: String?
) {

    companion object {
        fun empty() = PropertiesConfig(null)
    }

}
