package com.lorrafen.analytics.unity

import analytics4.Analytics
import com.lorrafen.analytics.event.Event
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsPluginTest {

    @Test
    fun gameEventsReachTheHubAndPropertiesAreKept() {
        val seen = mutableListOf<Event>()
        Analytics.getInstance().subscribeEvents { seen.add(it) }

        // J34: a Unity game sends an event with JSON params, as its C# bridge would.
        AnalyticsPlugin.AnalyticsSendEvent("level_done", """{"level":3,"mode":"hard"}""")
        assertEquals("level_done", seen.last().name)
        assertEquals("3", seen.last().data.getString("level"))
        assertEquals("hard", seen.last().data.getString("mode"))

        AnalyticsPlugin.AnalyticsSetProperty("segment", "vip")
        assertEquals("vip", Analytics.getInstance().properties["segment"])
        AnalyticsPlugin.AnalyticsRemoveProperty("segment")
        assertFalse(Analytics.getInstance().properties.containsKey("segment"))

        // Params that are not JSON stop the call; nothing is sent (the app's own events may still come in meanwhile).
        assertThrows(RuntimeException::class.java) { AnalyticsPlugin.AnalyticsSendEvent("bad", "{level") }
        assertFalse(seen.any { it.name == "bad" })
    }
}
