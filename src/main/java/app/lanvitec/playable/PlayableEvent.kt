package app.lanvitec.playable

/**
 * One-off events from the playable view model to its screen: open a link, or close.
 */
internal sealed class PlayableEvent {
    class ClickEvent(val message: String) : PlayableEvent()
    object CloseEvent : PlayableEvent()
}
