/*
 * Rate popup event names; LorneZoTracker sends each constant's name as the event name.
 */
package lornezo

enum class LorneZoEvent {
    rate_popup_shown_rate,
    rate_popup_shown_later,
    rate_popup_shown
}
