/*
 * Adds one to a lessons-finished analytics counter whenever a lesson_finished event arrives,
 * matched case-insensitively.
 */
package app.analytics

import analytics.Analytics

class LessonFinishedCounter : AnalyticsEventListener {

    private val targetEvent = "lesson_finished"

    override fun onEvent(eventName: String, parameters: Map<String, String?>) {
        if (eventName.equals(targetEvent, ignoreCase = true)) {
            Analytics.addCounter("counter_bs_lessons_finished", 1L)
        }
    }
}
