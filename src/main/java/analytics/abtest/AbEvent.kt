/*
 * The name of this constant, via toString, is sent as the event name.
 */
package analytics.abtest

enum class AbEvent {
    ab_group
}
