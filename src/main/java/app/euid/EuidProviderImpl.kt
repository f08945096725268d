/*
 * Keeps the euid in the given source, ignoring empty values and writing only when the value
 * actually changes.
 */
package app.euid

import identity.EuidSource
import identity.log.Logger2
import io.reactivex.rxjava3.core.Observable as r_2

internal class EuidProviderImpl(private val settings: EuidSource) :
    EuidProvider {

    /**
     * As a member extension, this takes precedence over the standard isNotEmpty inside this class.
     */
    private fun String.isNotEmpty(): Boolean {
        return length > 0
    }

    override var euid: String
        get() = settings.euid.get()
        set(value) {
            if (!value.isNotEmpty()) {
                return
            }

            // The lock makes the compare and the write one step, so two equal writes log once.
            synchronized(this) {
                if (value != settings.euid.get()) {
                    settings.euid.set(value)
                    Logger2.info("[EUID] euid updated, value = $value")
                }
            }
        }

    override fun observeEuid(): r_2<String> = settings.euid.asObservable()

}
