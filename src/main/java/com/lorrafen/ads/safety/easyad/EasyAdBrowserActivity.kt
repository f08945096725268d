/*
 * Shows a click URL in a WebView. Without the popup flag it uses theme a, fills the screen and
 * finishes on an outside touch. With the flag it is anchored to the bottom at half the screen
 * height and ignores outside touches.
 */
package com.lorrafen.ads.safety.easyad

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.lorrafen.ads.R
import com.lorrafen.extensions.screenSize

internal class EasyAdBrowserActivity : AppCompatActivity() {

    companion object {
        const val KEY_IS_POPUP = "KEY_IS_POPUP"
        const val KEY_CLICK_URL = "KEY_CLICK_URL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val isPopup = intent.getBooleanExtra(KEY_IS_POPUP, false)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED

        if (!isPopup) {
            setTheme(R.style.a)
        }

        super.onCreate(savedInstanceState)

        val webView = WebView(this).apply {
            // A plain WebViewClient keeps link navigation inside this WebView rather than handing
            // it to a browser.
            webViewClient = WebViewClient()
            if (isPopup) {
                // With no screen size the height is -1, which equals MATCH_PARENT.
                val popupHeight = screenSize?.y?.div(2) ?: -1
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    popupHeight,
                    Gravity.BOTTOM
                )
            }
        }
        setContentView(webView)

        setFinishOnTouchOutside(!isPopup)

        val clickUrl = intent.getStringExtra(KEY_CLICK_URL) ?: ""
        webView.loadUrl(clickUrl)
    }
}
