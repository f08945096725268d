package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** A Beat School lesson of a preset: the taps per pad number (as a string key) over sequencerSize steps. */
public class BeatSchoolDTO implements Serializable {
    private int id;
    private String name;
    private int orderBy;
    private int sequencerSize;
    private HashMap<String, List<PadDTO>> pads = new HashMap<>();

    public int getId() { return id; }
    public String getName() { return name; }
    public int getOrderBy() { return orderBy; }
    public int getSequencerSize() { return sequencerSize; }
    public HashMap<String, List<PadDTO>> getPads() { return pads; }
}
