/*
 * Parameter keys for the rate popup events that LorneZoTracker builds.
 */
package lornezo

enum class EventParam {
    count,
    id,
    viewCount
}
