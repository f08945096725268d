/*
 * Describes one recording in a list: fixed file facts (name, path, modification time, duration)
 * plus mutable playback state (position, playing, autostart) that is updated in place. Equality
 * and hashing use only the path, so two objects for the same file match even when their playback
 * state differs.
 */
package com.melvatia.drumpadmachine.storage.dto;

import java.io.File;
import java.util.Objects;

/** A recorded WAV in My Records, with its playback state. */
public class RecordInfoDTO {
    private final String name;
    private final String path;
    private final long date;
    private final long duration;
    private long progress;
    private boolean playing;
    private boolean autostart;

    public RecordInfoDTO(String name, String path, long date, long duration) {
        this.name = name; this.path = path; this.date = date; this.duration = duration;
    }

    public static RecordInfoDTO fromFile(File file, long durationMs) {
        // The date is the file's lastModified time, which java.io.File reports as 0 when the file
        // is missing; the duration is taken from the caller, not read from the file.
        return new RecordInfoDTO(file.getName(), file.getAbsolutePath(), file.lastModified(), durationMs);
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    /** The file's extension, without the dot ("wav"). */
    public String getExt() { int dot = name.lastIndexOf('.'); return dot < 0 ? "" : name.substring(dot + 1); }
    public long getDate() { return date; }
    public long getDuration() { return duration; }
    public long getProgress() { return progress; }
    public void setProgress(long progress) { this.progress = progress; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public boolean isAutostart() { return autostart; }
    public void setAutostart(boolean autostart) { this.autostart = autostart; }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecordInfoDTO && Objects.equals(path, ((RecordInfoDTO) o).path);
    }

    @Override
    public int hashCode() { return Objects.hashCode(path); }
}
