package playable

/**
 * Content shown as a playable: the link of its page.
 */
interface PlayableContent {
    val campaignLink: String
}
