package app.euid

import lv.r_2

interface EuidProvider {

    /**
     * The shown implementation ignores empty values on write.
     */
    var euid: String

    fun observeEuid(): r_2<String>
}
