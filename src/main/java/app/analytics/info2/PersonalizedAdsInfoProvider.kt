/*
 * Adds a 0/1 "personalized_ads" param that is 1 only when the latest ads consent allows the ad's
 * network.
 */
package app.analytics.info2

import com.lorrafen.analytics.event.Event
import com.lorrafen.ads.AdNetwork
import consent6.ConsentFacade
import consent6.ConsentStatus

/**
 * Provides analytics event with personalization status.
 */
internal class PersonalizedAdsInfoProvider(consent: ConsentFacade) {

    /**
     * Replaced on each emission. addPersonalizedAds must run only after the first emission, or
     * reading this lateinit property throws.
     */
    private lateinit var consentAds: ConsentStatus

    init {
        consent.consentAdsObservable()
            .subscribe { consentAds = it }
    }

    fun addPersonalizedAds(eventBuilder: Event.EventBuilder, adNetwork: AdNetwork) {
        eventBuilder.addIntParam(
            "personalized_ads",
            if (consentAds.isNetworkAllowed(adNetwork.value)) 1 else 0
        )
    }
}
