/*
 * Builds one event by applying three populators in turn to the same builder, then checks the keys
 * each one adds. Load-state keys carry the ad type as a prefix, as in interstitial_impressionId.
 * Mediation adds the mediator network's name, and the ad unit data adds its type. AdMediationInfo
 * reads initialConfig each time it populates, so changing it affects only events built afterwards.
 */
package ads.events

import app.config3.Channel2
import app.mediator.MediatorConfigImpl
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import com.lorrafen.ads.AdType
import com.lorrafen.analytics.event.Event
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdEventParamsTest {

    @Test
    fun adEventCarriesLoadStateMediationAndAdUnitParams() {
        // The last four arguments appear as impressionId, provider, networkName and creativeId.
        val loadState = AdImpressionInfoImpl(AdType.INTERSTITIAL, "imp-1", AdProvider.DALVAVEL, AdNetwork.ADMOB_DALVAVEL, "cr-9")
        val mediation = AdMediationInfo(MediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true))
        val adUnit = AdTypeEventData().apply { type = Channel2.SECOND }

        val event = Event.EventBuilder("ad_impression")
            .apply(loadState::populateEvent)
            .apply(mediation::populateEvent)
            .apply(adUnit::populateEvent)
            .build()

        val data = event.data
        assertEquals("imp-1", data.getString("interstitial_impressionId"))
        // AdProvider.DALVAVEL is written as DalvaVel.
        assertEquals("DalvaVel", data.getString("interstitial_provider"))
        assertEquals("admob_dalvavel", data.getString("interstitial_networkName"))
        assertEquals("cr-9", data.getString("interstitial_creativeId"))
        assertEquals("applovinmax", data.getString("mediation"))
        // Channel2.SECOND is written as second under the key type.
        assertEquals("second", data.getString("type"))

        // A later config update changes the mediation param of the next events.
        mediation.initialConfig = MediatorConfigImpl(true, AdNetwork.ADMOB, 3000, true)
        // A fresh builder now gets admob, while the event built above keeps applovinmax.
        assertEquals("admob", Event.EventBuilder("e").apply(mediation::populateEvent).build().data.getString("mediation"))
    }
}
