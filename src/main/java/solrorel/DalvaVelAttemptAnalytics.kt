/*
 * Turns a finished auction attempt into one ad_attempt_dalvavel analytics event, carrying
 * impression fields, ad type, timeout and the whole attempt serialized to JSON by a Gson with a
 * custom serializer.
 */
package solrorel

import ads.auction.AuctionDalvaVelAttemptData
import analytics4.EventConsumer
import com.lorrafen.analytics.event.Event
import com.lorrafen.ads.dalvavel.analytics.data.serializer.AuctionDalvaVelAttemptDataSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal class DalvaVelAttemptAnalytics(
    private val analytics: EventConsumer
) : DalvaVelAttemptListener {

    /**
     * Built on first report only, then reused for every later event.
     */
    private val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(
                AuctionDalvaVelAttemptData::class.java,
                AuctionDalvaVelAttemptDataSerializer()
            )
            .create()
    }

    override fun report(data: AuctionDalvaVelAttemptData) {
        val event = Event.EventBuilder("ad_attempt_dalvavel").apply {
            data.impressionId.populateEvent(this)
            putString("ad_type", data.adType)
            // tmax carries the attempt's auctionTimeout value.
            putLong("tmax", data.auctionTimeout)
            putString(
                "auction",
                gson.toJson(data, AuctionDalvaVelAttemptData::class.java)
            )
        }.build()
        event.send(analytics)
    }
}
