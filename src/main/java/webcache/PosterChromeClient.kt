/*
 * Supplies a 1x1 ARGB bitmap as the WebView's default video poster.
 */
package webcache

import android.graphics.Bitmap
import android.webkit.WebChromeClient

class PosterChromeClient : WebChromeClient() {

    override fun getDefaultVideoPoster(): Bitmap =
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
