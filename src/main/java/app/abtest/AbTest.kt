/*
 * Declares an A/B test assignment: a group plus its server events.
 */
package app.abtest

interface AbTest {
    val group: String
    val events: List<ServerEvent>
}
