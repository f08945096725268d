package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;

/** A lesson tap: start step (or time) and how long it is held; end = start + duration. */
public class PadDTO implements Serializable {
    private int start;
    private int duration;

    public PadDTO() {}

    public PadDTO(int start, int duration) { this.start = start; this.duration = duration; }

    public int getStart() { return start; }
    public int getDuration() { return duration; }
    public int getEnd() { return start + duration; }
}
