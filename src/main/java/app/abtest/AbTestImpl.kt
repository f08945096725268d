/*
 * Mutable A/B test record; name, group and events default to empty.
 */
package app.abtest

internal data class AbTestImpl(
    var name: String = "",
    override var group: String = "",
    override var events: List<ServerEvent> = emptyList(),
) : AbTest
