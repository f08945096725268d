/*
 * Property delegate that keeps one init state in an AtomicInteger starting at 0 and logs each
 * assignment as a from->to change by state name.
 */
package com.lorrafen.ads

import ads.module.EasyAdsModule
import java.util.concurrent.atomic.AtomicInteger
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class InitStateDelegate : ReadWriteProperty<AdsManagerImpl, Int> {

    private val state: AtomicInteger = AtomicInteger(0)

    override fun getValue(thisRef: AdsManagerImpl, property: KProperty<*>): Int {
        return state.get()
    }

    /**
     * Logs on every assignment, including one that stores the same value again.
     */
    override fun setValue(thisRef: AdsManagerImpl, property: KProperty<*>, value: Int) {
        val prev = state.get()
        state.set(value)
        EasyAdsModule.logInfo("AdsManager ${property.name} changed: ${InitStates.getStateName(prev)}->${InitStates.getStateName(value)}")
    }
}
