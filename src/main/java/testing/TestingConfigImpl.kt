/*
 * Holds the nullable enabled flag as an immutable data value.
 */
package testing

internal data class TestingConfigImpl(override val isEnabled: Boolean?) : TestingConfig
