package app.ads.layout

import androidx.compose.ui.geometry.Rect

/**
 * @param onShow Executed when an ad is shown.
 *
 * @param onHide Executed when an ad is hidden.
 *
 * @param onError Executed when an ad loading is failed.
 *
 * @param onClick Executed when user clicks on an ad.
 *
 * @param onReward Executed when user earns an ad reward.
 *
 * @param rect Ad size and position on the screen.
 */
class AdLayoutCallbacks(
    val onShow: (() -> Unit)? = null,
    var rect: Rect = Rect.Zero,
    var onClick: (() -> Unit)? = null,
    var onHide: (() -> Unit)? = null,
    var onError: (() -> Unit)? = null,
    var onReward: (() -> Unit)? = null
)
