/*
 * Exposes identifier getters and an EUID setter as static JVM methods that delegate to the default
 * AdIdSource.
 */
package com.lorrafen.identification.unity

import adid.AdIdProvider
import adid.AdIdSource

object IdentificationPlugin {

    private val identification: AdIdSource = AdIdProvider.getDefault()

    @JvmStatic
    fun GetEasyAppId(): String = identification.lazyId

    @JvmStatic
    fun GetInstallationId(): String = identification.primaryIdFlow.blockingFirst()

    @JvmStatic
    fun GetAdvertisingId(): String = identification.googleAdId.blockingGet()

    @JvmStatic
    fun GetEuid(): String? = identification.euid

    @JvmStatic
    fun SetEuid(euid: String) {
        identification.euid = euid
    }
}
