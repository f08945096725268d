package y9

import lv.r_2

/**
 * Enabled state combined from a client flag and a server flag, each set separately.
 */
interface Toggle {

    fun isClientEnabled(): Boolean

    fun isServerEnabled(): Boolean

    fun setClientEnabled(isEnabled: Boolean)

    fun setServerEnabled(isEnabled: Boolean)

    fun observeEnabled(): r_2<Boolean>

    fun isEnabled(): Boolean
}
