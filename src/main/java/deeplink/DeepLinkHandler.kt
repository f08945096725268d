package deeplink

import android.content.Intent
import app.config4.ConfigSource
import app.config4.RemoteConfigManager

class DeepLinkHandler {

    private val service: ConfigSource by lazy { RemoteConfigManager.getValue() }

    fun handleIntent(intent: Intent?) {
        // Intents without a data URI are ignored.
        val data = intent?.data ?: return

        // Sandbox links carry the id to pass on in the "id" query parameter
        if (data.scheme == "lorrafen" && data.host?.startsWith("sandbox_") == true) {
            // A link with no "id" parameter passes null to saveConfig.
            service.saveConfig(data.getQueryParameter("id"))
        }
    }
}
