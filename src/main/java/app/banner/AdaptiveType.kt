/*
 * Kinds of banner sizing, each with an integer code sent in analytics events.
 */
package app.banner

enum class AdaptiveType(val value: Int)
{
    STANDARD(0),
    ADAPTIVE(1),
    CUSTOM_ADAPTIVE(2)
}
