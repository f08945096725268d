package com.melvatia.drumpadmachine.storage.dto;

/** A pack in My Music: id, title, last-use date, size on disk and whether it is downloaded. */
public class MyMusicDTO {
    private final int id;
    private final String title;
    private final long date;
    private final long size;
    private final boolean downloaded;

    public MyMusicDTO(int id, String title, long date, long size, boolean downloaded) {
        this.id = id; this.title = title; this.date = date; this.size = size; this.downloaded = downloaded;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public long getDate() { return date; }
    public long getSize() { return size; }
    public boolean isDownloaded() { return downloaded; }
}
