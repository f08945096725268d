package analytics.events

/**
 * Routing info carried by a custom event itself: the services it names, with no Adjust token and
 * none of the table flags.
 */
internal data class EventConfigImpl(
    override val services: Set<String>?,
    val label: String?,
    val persistent: Boolean,
    val silent: Boolean,
    val sticky: Boolean
) : EventConfig {
    override val adjustToken: String? get() = null
    override val isGdprEvent: Boolean get() = false
    override val isImmediate: Boolean get() = false
    override val isMl: Boolean get() = false
}
