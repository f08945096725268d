/*
 * Gives Unity static entry points that forward property changes and events to the Analytics
 * instance, which is fetched once when the object initializes and shared by all three calls.
 */
package com.lorrafen.analytics.unity

import analytics4.Analytics
import analytics4.AnalyticsApi
import com.lorrafen.analytics.event.Event
import app.unity.JsonParams

/**
 * Entry points called from Unity to send analytics events and manage properties.
 */
object AnalyticsPlugin {

    private val propertyStore: AnalyticsApi = Analytics.getInstance()

    @JvmStatic
    fun AnalyticsRemoveProperty(key: String) {
        propertyStore.removeProperty(key)
    }

    @JvmStatic
    fun AnalyticsSendEvent(eventName: String, params: String) {
        // Params arrive as a JSON string. They are parsed, copied into the bundle of an event
        // named eventName, built, and sent through the same instance that holds the properties.
        JsonParams.parse(params, "couldn't parse Event params")
            .let { unityParams -> Event.EventBuilder(eventName).putAll(unityParams.toBundle()) }
            .build()
            .send(propertyStore)
    }

    @JvmStatic
    fun AnalyticsSetProperty(key: String, value: String?) {
        propertyStore.setProperty(key, value)
    }
}
