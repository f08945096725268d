/*
 * Describes one preset of the presets config as plain deserialized data: pad samples keyed by pad
 * number, preview links, tags, prices and flags, plus Beat School lessons keyed by string. Most
 * fields are read-only, with setters only for id, name and tempo. getBeatSchoolLessons turns the
 * lesson map into a list ordered by each lesson's orderBy value.
 */
package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A preset (pack) in the presets config: samples per pad number, previews, Beat School lessons, tags, prices. */
public class PresetInfoDTO implements Serializable {
    private int id;
    private String name;
    private String author;
    private int tempo;
    private int version;
    /**
     * Maps a pad number to that pad's sample; unlike beatSchool, it starts as an empty map.
     */
    private HashMap<Integer, SampleInfoDTO> files = new HashMap<>();
    private String icon;
    private String imagePreview1;
    private String audioPreview1URL;
    private String audioPreview2URL;
    /**
     * Has no initializer, so it stays null when never filled; getBeatSchoolLessons checks for that
     * and returns an empty list.
     */
    private HashMap<String, BeatSchoolDTO> beatSchool;
    private List<String> tags = new ArrayList<>();
    private int price;
    private int priceForSession;
    private boolean isDELETED;
    private boolean isHidden;

    public int getId() { return id; }
    public void setPresetId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuthor() { return author; }
    public int getTempo() { return tempo; }
    public void setTempo(int tempo) { this.tempo = tempo; }
    public int getVersion() { return version; }
    public HashMap<Integer, SampleInfoDTO> getFiles() { return files; }
    public String getIcon() { return icon; }
    public String getImagePreview1() { return imagePreview1; }
    public String getAudioPreview1URL() { return audioPreview1URL; }
    public String getAudioPreview2URL() { return audioPreview2URL; }
    public HashMap<String, BeatSchoolDTO> getBeatSchool() { return beatSchool; }
    public List<String> getTags() { return tags; }
    public int getPrice() { return price; }
    public int getPriceForSession() { return priceForSession; }
    public boolean isDELETED() { return isDELETED; }
    public boolean isHidden() { return isHidden; }

    /** The lessons ordered by orderBy; empty when the preset has none. */
    public List<BeatSchoolDTO> getBeatSchoolLessons() {
        List<BeatSchoolDTO> list = new ArrayList<>();
        if (beatSchool != null) list.addAll(beatSchool.values());
        // Sorts ascending by orderBy whatever the map keys are, and Integer.compare avoids
        // subtraction overflow. Lessons with orderBy 3, 1, 2 come out as 1, 2, 3; lessons with
        // equal orderBy keep the map's iteration order, which HashMap does not fix.
        list.sort((a, b) -> Integer.compare(a.getOrderBy(), b.getOrderBy()));
        return list;
    }

    @Override
    public String toString() { return "PresetInfoDTO{id=" + id + ", name=" + name + ", version=" + version + "}"; }
}
