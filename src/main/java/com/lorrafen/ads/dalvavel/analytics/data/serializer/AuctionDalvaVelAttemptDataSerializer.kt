/*
 * Turns an auction's attempt data into a JSON array with one object per entry of data.bids, in
 * list order; an empty bids list gives an empty array.
 */
package com.lorrafen.ads.dalvavel.analytics.data.serializer

import ads.auction.AuctionDalvaVelAttemptData
import ads.auction.DalvaVelAttemptData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AuctionDalvaVelAttemptDataSerializer : JsonSerializer<AuctionDalvaVelAttemptData> {

    /**
     * Built on the first serialize call and reused afterwards. The passed context is ignored, so
     * adapters registered on the calling Gson do not reach the bids.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
            .registerTypeAdapter(DalvaVelAttemptData::class.java, BidAttemptDataSerializer())
            .create()
    }

    private val gson: Gson
        get() = gsonLazy.value

    override fun serialize(data: AuctionDalvaVelAttemptData, type: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonArray().apply {
            data.bids.forEach {
                add(gson.toJsonTree(it, DalvaVelAttemptData::class.java))
            }
        }
    }
}
