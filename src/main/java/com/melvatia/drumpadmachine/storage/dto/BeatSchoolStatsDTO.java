package com.melvatia.drumpadmachine.storage.dto;

import androidx.room.Entity;

/** Room row of table `stats`: last and best score of a lesson (key presetId + lessonId). */
@Entity(tableName = "stats", primaryKeys = {"presetId", "lessonId"})
public class BeatSchoolStatsDTO implements java.io.Serializable {
    private int presetId;
    private int lessonId;
    private double last;
    private double best;

    public BeatSchoolStatsDTO() {}

    /** A lesson's stats whose last and best results are both the given one. */
    public BeatSchoolStatsDTO(int presetId, int lessonId, double result) {
        this.presetId = presetId; this.lessonId = lessonId; this.last = result; this.best = result;
    }

    public int getPresetId() { return presetId; }
    public void setPresetId(int presetId) { this.presetId = presetId; }
    public int getLessonId() { return lessonId; }
    public void setLessonId(int lessonId) { this.lessonId = lessonId; }
    public double getLast() { return last; }
    public void setLast(double last) { this.last = last; }
    public double getBest() { return best; }
    public void setBest(double best) { this.best = best; }
}
