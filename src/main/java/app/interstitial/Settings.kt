/*
 * Exposes a boolean rx Preference plus a count, its bounds and three integer setters.
 */
package app.interstitial

import com.f2prateek.rx.preferences2.Preference

internal interface Settings {
    val flagFlow: Preference<Boolean>

    val count: Int

    val min: Int

    val max: Int

    fun setLimit(limit: Int)

    fun setOffset(offset: Int)

    fun setValue(value: Int)
}
