/*
 * Binds Unity Ads: testing toggles debug mode, and boolean consent is written as Unity metadata.
 */
package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.lorrafen.ads.AdNetwork
import com.unity3d.ads.metadata.MetaData

@Keep
internal class UnityFragment(context: Context) : BaseAdNetworkFragment(AdNetwork.UNITY, context) {

    override val enableTesting: (Boolean) -> Unit = UnityDebugToggle::applyDebugMode
    override val boolConsentConsumer: (Boolean) -> Unit = { it ->
        MetaData(context).apply {
            this.set("gdpr.consent", it)
            this.set("privacy.consent", it)
            // commit() comes last so both keys are in the MetaData object before it is committed.
            this.commit()
        }
    }
}
