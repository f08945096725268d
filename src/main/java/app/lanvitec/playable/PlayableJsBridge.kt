/*
 * Lets page script trigger close, call-to-action and reward handling, with each call logged and
 * then forwarded to the view model.
 */
package app.lanvitec.playable

import android.webkit.JavascriptInterface
import lanvitec.log.LanviTecLog

internal class PlayableJsBridge(private val viewModel: PlayableViewModel) {
        /**
         * Android calls these methods on a WebView background thread, not the main thread, so the
         * view model handlers also run there.
         */
        @JavascriptInterface
    fun closeClick() {
        LanviTecLog.logFine("Handling close button click from JS")
        viewModel.onCloseClicked()
    }

        @JavascriptInterface
    fun ctaClick() {
        LanviTecLog.logFine("Handling CTA click from JS")
        viewModel.onCtaClick()
    }

        @JavascriptInterface
    fun getReward() {
        LanviTecLog.logFine("Handling reward from JS")
        viewModel.onReward()
    }
}
