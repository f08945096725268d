/*
 * Declares the app's Room database of three entity tables and a DAO accessor for each, and create
 * builds an instance under the file name dpm.db.
 */
package com.melvatia.drumpadmachine.storage;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.melvatia.drumpadmachine.storage.dao.BeatSchoolStatsDAO;
import com.melvatia.drumpadmachine.storage.dao.PresetSettingsDAO;
import com.melvatia.drumpadmachine.storage.dao.PurchasesDAO;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetSettingsDTO;
import com.melvatia.drumpadmachine.storage.dto.PurchasesDTO;

/** The app's Room database: lesson stats, preset download settings and store purchases. */
@Database(entities = {BeatSchoolStatsDTO.class, PresetSettingsDTO.class, PurchasesDTO.class}, version = 1, exportSchema = false)
public abstract class DPMDataBase extends RoomDatabase {
    public static final String NAME = "dpm.db";

    public abstract BeatSchoolStatsDAO stats();

    public abstract PresetSettingsDAO presetSettings();

    public abstract PurchasesDAO purchases();

    // The application context keeps an activity from being held by the database;
    // allowMainThreadQueries lets DAO calls run on the UI thread, where Room otherwise throws.
    public static DPMDataBase create(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), DPMDataBase.class, NAME).allowMainThreadQueries().build();
    }
}
