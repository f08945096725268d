package app.interstitial

import yn.Pref

/**
 * Count, min and max are read-only. Limit, offset and value are write-only.
 */
internal interface Settings {
    val flagFlow: Pref<Boolean>

    val count: Int

    val min: Int

    val max: Int

    fun setLimit(limit: Int)

    fun setOffset(offset: Int)

    fun setValue(value: Int)
}
