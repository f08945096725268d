/*
 * Room entity for one preset's local download state, keyed by preset id, recording whether its
 * files are downloaded and in which version.
 */
package com.melvatia.drumpadmachine.storage.dto;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Room row of table `settings`: whether a preset's files are downloaded, and in which version. */
@Entity(tableName = "settings")
public class PresetSettingsDTO {
    /**
     * The preset id itself, not a generated key, so each preset has at most one settings row.
     */
    @PrimaryKey
    private int id;
    private boolean downloaded;
    private int version;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }

    @Override
    public String toString() { return "PresetSettingsDTO{id=" + id + ", downloaded=" + downloaded + ", version=" + version + "}"; }
}
