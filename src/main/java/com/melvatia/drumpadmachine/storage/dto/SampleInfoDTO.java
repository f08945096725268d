package com.melvatia.drumpadmachine.storage.dto;

import java.io.Serializable;

/** One pad's sample in a preset config: file, colour name, loop/choke/stop-on-release flags. */
public class SampleInfoDTO implements Serializable {
    private String filename;
    private String color;
    private boolean looped;
    private int choke;
    private int stopOnRelease;

    public String getFilename() { return filename; }
    public String getColor() { return color; }
    public boolean isLooped() { return looped; }
    public int getChoke() { return choke; }
    public int getStopOnRelease() { return stopOnRelease; }
}
