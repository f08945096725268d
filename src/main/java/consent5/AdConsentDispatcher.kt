package consent5

import com.lorrafen.ads.fragmentation.AdNetworkSettings
import consent6.ConsentFacade
import consent6.ConsentStatus
import consent7.AdsConsent

internal class AdConsentDispatcher(
    private val consent: ConsentFacade,
    adNetworks: List<AdNetworkSettings>
) : ConsentDispatcher {

    init {
        // Networks with neither consumer are dropped because there is nothing to send them.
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
            .K0(mw.a_2.a())
            .r0(mw.a_2.a())
            .F0 { status ->
                AdsConsent.info("Consent state changed: $status")
                // Each network gets its own try, so one SDK failing doesn't stop the rest from
                // receiving consent.
                adNetworks.forEach { adNetwork ->
                    try {
                        sendConsentTo(adNetwork, status)
                    } catch (th: Throwable) {
                        AdsConsent.error("Unable send consent to ${adNetwork.adNetwork}", th)
                    }
                }
            }
    }

    private fun sendConsentTo(
        adNetwork: AdNetworkSettings,
        status: ConsentStatus
    ) {
        adNetwork.iabConsentConsumer?.let { consentConsumer ->
            AdsConsent.debug("Sending IAB consent to ${adNetwork.adNetwork}")
            consentConsumer.invoke(status)
        }

        // A network with both consumers receives the full IAB status and also its own allowed
        // flag.
        adNetwork.boolConsentConsumer?.let { boolConsumer ->
            val consent = status.isNetworkAllowed(adNetwork.adNetwork.value)
            AdsConsent.debug("Sending bool consent to ${adNetwork.adNetwork.value}: ${if (consent) "grant" else "revoke"}")
            boolConsumer.invoke(consent)
        }
    }
}
