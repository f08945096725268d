/*
 * Holds a preset's sequencer pattern, its tempo and step flags per pad number, and converts it to
 * and from JSON with one shared Gson instance: toString writes the JSON and fromJSONString reads
 * it back.
 */
package com.melvatia.drumpadmachine.storage.dto;

import com.google.gson.Gson;

import java.util.HashMap;

/** A preset's saved sequencer pattern: tempo and the active steps per pad number, stored as JSON. */
public class SequencerPatternDTO {
    /**
     * Gson instances are thread-safe, so a single static one serves every conversion.
     */
    private static final Gson GSON = new Gson();
    private int presetId;
    private int tempo;
    /**
     * Gson writes the Integer keys as JSON object keys and parses them back into Integer when
     * reading.
     */
    private HashMap<Integer, boolean[]> patterns = new HashMap<>();

    public int getPresetId() { return presetId; }
    public void setPresetId(int presetId) { this.presetId = presetId; }
    public int getTempo() { return tempo; }
    public void setTempo(int tempo) { this.tempo = tempo; }
    public HashMap<Integer, boolean[]> getPatterns() { return patterns; }

    public static SequencerPatternDTO fromJSONString(String json) {
        return GSON.fromJson(json, SequencerPatternDTO.class);
    }

    @Override
    public String toString() { return GSON.toJson(this); }
}
