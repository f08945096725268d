/*
 * Implements the events database by hand. createOpenHelper wires a RoomOpenHelper delegate that
 * creates the schema, stores one identity string and sets up the invalidation tracker on each
 * open. The lazily built EventDaoImpl runs its queries through this database. The tracker watches
 * only the events table.
 */
package com.lorrafen.analytics.ets.db

import analytics.events3.EventDao
import analytics.events3.EventDaoImpl
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * What Room's annotation processor would generate for EtsDatabase (version 2, the events table
 * of EventDbo); Room's builder finds it by name.
 */
internal class EtsDatabase_Impl : EtsDatabase() {

    private val eventDao by lazy { EventDaoImpl(this) }

    override fun getEventDao(): EventDao = eventDao

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // 2 is the schema version stored in SQLite; Room's open helper compares the stored version
        // against it.
        val delegate = object : RoomOpenHelper.Delegate(2) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `name` TEXT NOT NULL, `payload_text` TEXT NOT NULL, `immediate_event` INTEGER NOT NULL)")
                db.execSQL(RoomMaster.CREATE)
                // Stores IDENTITY in room_master_table so that RoomOpenHelper finds the same hash
                // on later opens.
                db.execSQL(RoomMaster.insert(IDENTITY))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `events`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase is the RoomDatabase field used by queries and transactions, and it is
                // set before the tracker is initialised on the same connection.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            // Every schema is reported as valid, so no column check is made.
            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        // IDENTITY is passed as both the identity hash and the legacy hash, and it matches the
        // value createAllTables stores.
        val callback = RoomOpenHelper(configuration, delegate, IDENTITY, IDENTITY)
        return configuration.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build()
        )
    }

    /**
     * Tracks the events table alone, with no shadow tables or views.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "events")

    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        db.execSQL("DELETE FROM `events`")
    }

    private companion object {
        const val IDENTITY = "ets-events-2"
    }
}

/** Room's own bookkeeping table, holding the schema identity. */
internal object RoomMaster {
    const val CREATE = "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
    /**
     * Row id 42 is fixed, so INSERT OR REPLACE keeps a single identity row and overwrites it.
     */
    fun insert(hash: String) = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$hash')"
}
