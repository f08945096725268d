package com.lorrafen.ads.fragmentation

import android.content.Context
import androidx.annotation.Keep
import com.applovin.sdk.AppLovinSdkUtils
import com.lorrafen.ads.AdNetwork
import com.mbridge.msdk.out.MBridgeSDKFactory

@Keep
internal class MintegralFragment(c: Context) : BaseAdNetworkFragment(AdNetwork.MINTEGRAL, c) {

    override val enableTesting: (Boolean) -> Unit = MintegralDebugToggle::setDebugAsync
    /**
     * Consent 1 or 0; do-not-track is the inverse, so true gives consent 1 and tracking allowed.
     */
    override val boolConsentConsumer: (Boolean) -> Unit = { b ->
        safeCallOnBackgroundThread {
            MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(c, if (b) 1 else 0)
        }
        safeCallOnBackgroundThread {
            MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(b.not())
        }
    }

    // Retries the block on the UI thread if the direct call fails
    private fun safeCallOnBackgroundThread(block: () -> Unit) {
        // Runs the block directly; any exception reposts it to the UI thread, where a second
        // failure is caught and dropped.
        try {
            block.invoke()
        } catch (e: Exception) {
            AppLovinSdkUtils.runOnUiThread {
                try {
                    block.invoke()
                } catch (e2: Exception) {
                }
            }
        }
    }
}
