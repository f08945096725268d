/*
 * Pairs a value with an on/off flag; toString prints both.
 */
package app.config

data class FlaggedValue<out T : Any>(
    private val isEnabled: Boolean,
    val value: T
) {
    fun isEnabled() = isEnabled

    override fun toString(): String = "isEnabled=$isEnabled, value=$value"
}
