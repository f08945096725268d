/*
 * Sends one ad_app_update analytics event with the previous and current app version names on each
 * call.
 */
package app.version

import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event

class AppUpdateLogger(private val analytics: EventConsumer) {

    fun logAppUpdate(
        previousVersion: String,
        currentVersion: String
    ) {
        Event.Builder("ad_app_update")
            .putParam("old_app_version", previousVersion)
            .putParam("app_version", currentVersion)
            .build()
            .send(analytics)
    }
}
