package com.melvatia.drumpadmachine.storage.dao;

import androidx.lifecycle.LiveData;

import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;

import java.util.List;

/** DAO of table `stats` (implemented by app.storage.room.BeatSchoolStatsDaoImpl). */
public abstract class BeatSchoolStatsDAO {
    public abstract int clear();
    public abstract long insert(BeatSchoolStatsDTO stats);
    public abstract BeatSchoolStatsDTO queryStats(int presetId, int lessonId);
    public abstract int update(BeatSchoolStatsDTO stats);
    public abstract LiveData<List<BeatSchoolStatsDTO>> queryStats();

    /** Inserts the row, or updates it when its key is already stored. */
    public void upsert(BeatSchoolStatsDTO stats) {
        if (insert(stats) == -1L) update(stats);
    }
}
