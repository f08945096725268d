/*
 * Contract for an id source: a stream of ids and an on/off switch.
 */
package app.id

import io.reactivex.rxjava3.core.Observable as r_2

internal interface IdProvider {
    fun getId(): r_2<String>
    fun setEnabled(enabled: Boolean)
}
