/*
 * Pairs each analytics event parameter with the lowercase string it is written under.
 */
package analytics.events2

enum class EventParam(val value: String) {
    EVENT_NAME("event_name"),
    GDPR("gdpr"),
    ADJUST_TOKEN("adjust_token"),
    ADJUST("adjust"),
    FACEBOOK("facebook"),
    FIREBASE("firebase"),
    ETS("ets"),
    IMMEDIATE("immediate"),
    ML("ml"),
}
