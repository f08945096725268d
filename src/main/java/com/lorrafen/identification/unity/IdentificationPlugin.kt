package com.lorrafen.identification.unity

import adid.AdIdProvider
import adid.AdIdSource

object IdentificationPlugin {

    private val identification: AdIdSource = AdIdProvider.getDefault()

    @JvmStatic
    fun GetEasyAppId(): String = identification.getLazyId()

    /**
     * Both block the calling thread until the underlying source yields a value.
     */
    @JvmStatic
    fun GetInstallationId(): String = identification.getPrimaryIdFlow().blockingFirst()

    @JvmStatic
    fun GetAdvertisingId(): String = identification.getGoogleAdId().blockingGet()

    @JvmStatic
    fun GetEuid(): String? = identification.getEuid()

    @JvmStatic
    fun SetEuid(euid: String) {
        identification.setEuid(euid)
    }
}
