package app.analytics

/** A local listener of the app's events (name and string params), called before they are sent. */
fun interface AnalyticsEventListener {
    fun onEvent(eventName: String, parameters: Map<String, String?>)
}
