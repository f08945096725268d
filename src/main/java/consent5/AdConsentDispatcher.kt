/*
 * Forwards each consent status from the consent facade to the ad networks that have an IAB or
 * boolean consent consumer. The network list is filtered once when the object is built. The
 * subscription also starts then, on the computation scheduler.
 */
package consent5

import com.lorrafen.ads.fragmentation.AdNetworkSettings
import consent6.ConsentFacade
import consent6.ConsentStatus
import consent7.AdsConsent
import io.reactivex.rxjava3.schedulers.Schedulers

internal class AdConsentDispatcher(
    private val consent: ConsentFacade,
    adNetworks: List<AdNetworkSettings>
) : ConsentDispatcher {

    init {
        // Networks with neither consumer are dropped here, so they are never visited when the
        // status changes.
        val adsWithConsent = adNetworks
            .filter { adNetwork ->
                adNetwork.iabConsentConsumer != null || adNetwork.boolConsentConsumer != null
            }
        subscribeConsentChanges(adsWithConsent)
    }

    /**
     * Subscribe for consent status and send actual consent to each SDK.
     */
    private fun subscribeConsentChanges(adNetworks: List<AdNetworkSettings>) {
        consent.consentAdsObservable()
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe { status ->
                AdsConsent.logInfo("Consent state changed: $status")
                adNetworks.forEach { adNetwork ->
                    try {
                        sendConsentTo(adNetwork, status)
                    } catch (th: Throwable) {
                        AdsConsent.logSevereThrowable("Unable send consent to ${adNetwork.adNetwork}", th)
                    }
                }
            }
    }

    private fun sendConsentTo(
        adNetwork: AdNetworkSettings,
        status: ConsentStatus
    ) {
        adNetwork.iabConsentConsumer?.let { consentConsumer ->
            AdsConsent.logFine("Sending IAB consent to ${adNetwork.adNetwork}")
            consentConsumer.invoke(status)
        }

        // A network with both consumers gets both: first the raw status, then a grant or revoke
        // flag looked up by its network value.
        adNetwork.boolConsentConsumer?.let { boolConsumer ->
            val consent = status.isNetworkAllowed(adNetwork.adNetwork.value)
            AdsConsent.logFine("Sending bool consent to ${adNetwork.adNetwork.value}: ${if (consent) "grant" else "revoke"}")
            boolConsumer.invoke(consent)
        }
    }
}
