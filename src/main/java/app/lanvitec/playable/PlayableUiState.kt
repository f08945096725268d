/*
 * Immutable snapshot of the playable screen's visibility flags and requested orientation.
 */
package app.lanvitec.playable

internal data class PlayableUiState(
    val webViewVisible: Boolean,
    val closeButtonVisible: Boolean,
    val orientation: Int?,
)
