/*
 * Exposes the current euid and a stream of its changes.
 */
package app.euid

import io.reactivex.rxjava3.core.Observable as r_2

interface EuidProvider {

    var euid: String

    fun observeEuid(): r_2<String>
}
