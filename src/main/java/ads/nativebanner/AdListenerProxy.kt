package ads.nativebanner

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Proxy listener for AdMob SDK which forwards callbacks to a replaceable delegate,
 * so notifications can be turned off by clearing the delegate.
 */
internal class AdListenerProxy : AdListener() {

    /**
     * Swapped over the ad's life: first the load listener, then the banner adapter. Setting it to
     * null silences forwarding without detaching the proxy from the SDK.
     */
    var delegate: AdListener? = null

    override fun onAdClicked() {
        delegate?.onAdClicked()
    }

    override fun onAdImpression() {
        delegate?.onAdImpression()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        delegate?.onAdFailedToLoad(error)
    }
}
