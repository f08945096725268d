/*
 * Builds a StabilityConfig from JSON whose settings sit under a "stability" object. deserialize
 * forwards to parseConfig, which copies each key that is present into the builder. A missing
 * "stability" object or missing keys leave the builder's defaults, so an empty object yields a
 * default config.
 */
package com.lorrafen.stability.config;

import com.lorrafen.utils.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.HashSet;

public class StabilityConfigDeserializerV1 implements JsonDeserializer {

    public StabilityConfig parseConfig(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject rootObject = json.getAsJsonObject();
        StabilityConfig.Builder builder = new StabilityConfig.Builder();
        // A "stability" value that is not a JSON object makes getAsJsonObject throw.
        if (rootObject.has("stability")) {
            JsonObject valuesObject = rootObject.getAsJsonObject("stability");
            // Both handler flags are stored as numbers, and only 1 means enabled; 0 or 2 both give
            // false.
            if (valuesObject.has("signal_handler_enabled")) {
                builder.setSignalHandlerEnabled(valuesObject.getAsJsonPrimitive("signal_handler_enabled").getAsInt() == 1);
            }

            if (valuesObject.has("anr_handler_enabled")) {
                builder.setAnrHandlerEnabled(valuesObject.getAsJsonPrimitive("anr_handler_enabled").getAsInt() == 1);
            }

            if(valuesObject.has("anr_timeout")) {
                builder.setAnrTimeout(valuesObject.getAsJsonPrimitive("anr_timeout").getAsInt());
            }

            if (valuesObject.has("anr_handler_filter")) {
                // Entries are collected into a set, so duplicates collapse. JSON nulls and strings
                // rejected by Strings.isValid are dropped, so ["main", "main", null] yields a
                // filter holding just "main".
                final JsonArray anrFilterArray = valuesObject.getAsJsonArray("anr_handler_filter");
                final HashSet<String> anrHandlerFilterSet = new HashSet<>();
                for (JsonElement element : anrFilterArray) {
                    if (!element.isJsonNull() && Strings.isValid(element.getAsString())) {
                        anrHandlerFilterSet.add(element.getAsString());
                    }
                }
                builder.setAnrHandlerFilter(anrHandlerFilterSet);
            }
        }

        return builder.build();
    }

    @Override
    public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        return parseConfig(json, type, context);
    }
}
