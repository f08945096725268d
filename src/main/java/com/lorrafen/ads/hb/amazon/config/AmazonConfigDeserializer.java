/*
 * Reads an Amazon ad config from a JSON object into AmazonConfig.Builder, setting the enabled
 * flag, the app key and the banner and interstitial slot uuids only for keys that are present.
 */
package com.lorrafen.ads.hb.amazon.config;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class AmazonConfigDeserializer implements JsonDeserializer<AmazonConfigBase> {

    /**
     * Returns the narrower AmazonConfig although the interface is typed on AmazonConfigBase; any
     * absent key leaves the builder's own default.
     */
    @Override
    public AmazonConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the JSON element is not an object.
        JsonObject obj = json.getAsJsonObject();

        AmazonConfig.Builder builder = new AmazonConfig.Builder();

        // enabled is numeric and only 1 means true, so 0 or 2 give false; a non-numeric string
        // makes getAsInt throw.
        if (obj.has("enabled")) {
            builder.setEnabled(obj.getAsJsonPrimitive("enabled").getAsInt() == 1);
        }

        if (obj.has("appkey")) {
            builder.setAppKey(obj.getAsJsonPrimitive("appkey").getAsString());
        }

        if (obj.has("banner_slot_uuid")) {
            builder.setBannerSlotUuid(obj.getAsJsonPrimitive("banner_slot_uuid").getAsString());
        }

        if (obj.has("interstitial_slot_uuid")) {
            builder.setInterstitialSlotUuid(obj.getAsJsonPrimitive("interstitial_slot_uuid").getAsString());
        }

        return builder.build();
    }
}
