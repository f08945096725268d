/*
 * Passes a boolean consent to IronSource and writes do_not_sell as its inverse, so true gives
 * "false".
 */
package com.lorrafen.ads.fragmentation

import com.ironsource.mediationsdk.IronSource

internal object IronSourceConsentConsumer {
    fun applyConsent(enabled: Boolean) {
        IronSource.setConsent(enabled)
        val strValue = if (enabled) "false" else "true"
        IronSource.setMetaData("do_not_sell", strValue)
    }
}
