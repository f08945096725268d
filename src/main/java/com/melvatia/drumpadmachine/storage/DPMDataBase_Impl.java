/*
 * Supplies the parts Room needs for DPMDataBase. There is an open helper whose delegate creates,
 * drops and opens the stats, settings and purchases tables, and an invalidation tracker over those
 * three tables. There is also a clear of all rows and DAO implementations built on first use. Room
 * calls createOpenHelper and createInvalidationTracker itself when the database is built; onOpen
 * then stores the opened database and starts change tracking. The identity hash passed to
 * RoomOpenHelper is the fixed string dpm-1.
 */
package com.melvatia.drumpadmachine.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melvatia.drumpadmachine.storage.dao.BeatSchoolStatsDAO;
import com.melvatia.drumpadmachine.storage.dao.PresetSettingsDAO;
import com.melvatia.drumpadmachine.storage.dao.PurchasesDAO;

import java.util.HashMap;

import app.storage.room.BeatSchoolStatsDaoImpl;
import app.storage.room.PresetSettingsDaoImpl;
import app.storage.room.PurchasesDaoImpl;

/** What Room's annotation processor would generate for DPMDataBase (the build runs no processor). */
public final class DPMDataBase_Impl extends DPMDataBase {
    /**
     * volatile works with the double-checked lock in each accessor, so a DAO built on one thread
     * is seen fully built by the others and at most one is made per database.
     */
    private volatile BeatSchoolStatsDAO stats;
    private volatile PresetSettingsDAO settings;
    private volatile PurchasesDAO purchases;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the same as the @Database version in DPMDataBase.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The composite key allows at most one row per pair of preset and lesson.
                db.execSQL("CREATE TABLE IF NOT EXISTS `stats` (`presetId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `last` REAL NOT NULL, `best` REAL NOT NULL, PRIMARY KEY(`presetId`, `lessonId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `settings` (`id` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // order_id is the key, so each order is stored once, while data and signature may
                // be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`order_id` TEXT NOT NULL, `order_data` TEXT, `order_signature` TEXT, `processed` INTEGER NOT NULL, PRIMARY KEY(`order_id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `stats`");
                db.execSQL("DROP TABLE IF EXISTS `settings`");
                db.execSQL("DROP TABLE IF EXISTS `purchases`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {}

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Keeps the opened database for RoomDatabase and starts the invalidation tracker
                // on it, so observers of these tables get change notices.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Every schema is reported as valid, so the tables are not compared with the
                // entities when the database opens.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "dpm-1", "dpm-1"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two maps of shadow tables and views are empty, and the names are the tables whose
        // changes the tracker watches.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "stats", "settings", "purchases");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row but keeps the tables; getWritableDatabase opens the database first if
        // it is not open yet.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `stats`");
        db.execSQL("DELETE FROM `settings`");
        db.execSQL("DELETE FROM `purchases`");
    }

    @Override
    public BeatSchoolStatsDAO stats() {
        if (stats == null) synchronized (this) { if (stats == null) stats = new BeatSchoolStatsDaoImpl(this); }
        return stats;
    }

    @Override
    public PresetSettingsDAO presetSettings() {
        if (settings == null) synchronized (this) { if (settings == null) settings = new PresetSettingsDaoImpl(this); }
        return settings;
    }

    @Override
    public PurchasesDAO purchases() {
        if (purchases == null) synchronized (this) { if (purchases == null) purchases = new PurchasesDaoImpl(this); }
        return purchases;
    }
}
