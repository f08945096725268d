/*
 * Turns a compact JSON object into a ServerEvent: deserialize expects a JSON object and hands it
 * to parseEvent, which requires the short name key and copies the optional service and params keys
 * only when they are present. A missing name fails the whole parse with JsonParseException.
 */
package com.lorrafen.abtest.config;

import androidx.collection.ArrayMap;

import app.abtest.ServerEvent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

// JsonDeserializer for deserializing V1 format
public class EventDeserializerV1 implements JsonDeserializer<ServerEvent> {
    /**
     * Short wire keys: "n" is required, while "s" and "p" may be absent.
     */
    private static final String EVENT_NAME_KEY = "n";
    private static final String SERIAL_NUMBER_KEY = "s";
    private static final String PARAMS_KEY = "p";

    /**
     * Parses event message.
     */
    private static ServerEvent parseEvent(JsonObject element) throws JsonParseException {
        //mandatory element
        if (!element.has(EVENT_NAME_KEY)) {
            // Thrown before any ServerEvent is built, so an object without a name never yields a
            // partial event.
            throw new JsonParseException(String.format("Server event must contain '%s' field", EVENT_NAME_KEY));
        }

        ServerEvent eventBuilder = new ServerEvent();
        eventBuilder.setName(element.get(EVENT_NAME_KEY).getAsString());

        //optional
        if (element.has(SERIAL_NUMBER_KEY)) {
            // The value under "s" is stored through setService and, like the name, must be
            // readable by getAsString.
            eventBuilder.setService(element.get(SERIAL_NUMBER_KEY).getAsString());
        }

        //optional
        if (element.has(PARAMS_KEY)) {
            // getAsJsonObject expects "p" to hold a JSON object, and each value inside is read as
            // a string, so {"p":{"a":1}} gives params a -> "1".
            final JsonObject paramsElement = element.getAsJsonObject(PARAMS_KEY);
            final Map<String, String> params = new ArrayMap<>();
            for (Map.Entry<String, JsonElement> param : paramsElement.entrySet()) {
                params.put(param.getKey(), param.getValue().getAsString());
            }

            // When "p" is absent, params stays unset rather than becoming an empty map.
            eventBuilder.setParams(params);
        }

        return eventBuilder;
    }

    @Override
    public ServerEvent deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject requires the root element to be an object.
        return parseEvent(json.getAsJsonObject());
    }
}
