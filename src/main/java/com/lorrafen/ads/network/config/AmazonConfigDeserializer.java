/*
 * Turns a JSON object into an AmazonConfig through its builder. deserialize hands off to
 * parseConfig, which copies each of four optional keys into the builder only when the key is
 * present, so absent keys leave the builder's defaults in place.
 */
package com.lorrafen.ads.network.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AmazonConfigDeserializer implements JsonDeserializer {
    /**
     * Expects an object, since getAsJsonObject throws on any other element. The enabled flag is
     * stored as a number, so only 1 gives true; 0 or 2 both give false.
     */
    public AmazonConfig parseConfig(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject interstitialObject = json.getAsJsonObject();
        AmazonConfig.Builder builder = new AmazonConfig.Builder();

        if(interstitialObject.has("enabled")) {
            builder.setEnabled(interstitialObject.getAsJsonPrimitive("enabled").getAsInt() == 1);
        }

        if(interstitialObject.has("appkey")) {
            builder.setAppKey(interstitialObject.getAsJsonPrimitive("appkey").getAsString());
        }

        if(interstitialObject.has("banner_slot_uuid")) {
            builder.setBannerSlotUuid(interstitialObject.getAsJsonPrimitive("banner_slot_uuid").getAsString());
        }

        if(interstitialObject.has("interstitial_slot_uuid")) {
            builder.setInterstitialSlotUuid(interstitialObject.getAsJsonPrimitive("interstitial_slot_uuid").getAsString());
        }

        return builder.build();
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseConfig(json, typeOfT, context);
    }
}
