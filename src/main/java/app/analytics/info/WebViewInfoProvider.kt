/*
 * Tags analytics events with the package name and version of the WebView implementation that is
 * active at the moment each event is built.
 */
package app.analytics.info

import analytics.providers.EventParamsProvider
import android.content.Context
import com.lorrafen.analytics.event.Event
import android.webkit.WebView

internal class WebViewInfoProvider(private val context: Context) : EventParamsProvider {

    override fun populateEvent(eventBuilder: Event.EventBuilder) {
        val packageInfo = WebView.getCurrentWebViewPackage()
        // When no WebView package is reported, both parameters are sent as empty strings.
        eventBuilder.param("webview_package", packageInfo?.packageName ?: "")
        eventBuilder.param("webview_version", packageInfo?.versionName ?: "")
    }
}
