/*
 * Implements the event-count database by hand, reusing the events database's RoomMaster statements
 * with its own identity string. CountDao runs its SQL directly through this database's query,
 * compileStatement and runInTransaction. Counts are changed either by saving a whole row or by
 * incrementing an existing one. The invalidation tracker watches events_count.
 */
package com.lorrafen.analytics.ml.db

import analytics.events5.EventCountDbo
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.lorrafen.analytics.ets.db.RoomMaster
import partnerapi.PartnerRepository

/**
 * What Room's annotation processor would generate for EventsCountDatabase (version 1, one row
 * per event name with its count); Room's builder finds it by name.
 */
internal class EventsCountDatabase_Impl : EventsCountDatabase() {

    /**
     * Built on first use; as an inner class it shares this database's connection.
     */
    private val dao by lazy { CountDao() }

    override fun eventsCountDao(): PartnerRepository = dao

    override fun createOpenHelper(configuration: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val delegate = object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // name is the primary key, so each event name has at most one row.
                db.execSQL("CREATE TABLE IF NOT EXISTS `events_count` (`name` TEXT NOT NULL, `eventCount` INTEGER NOT NULL, PRIMARY KEY(`name`))")
                db.execSQL(RoomMaster.CREATE)
                db.execSQL(RoomMaster.insert(IDENTITY))
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `events_count`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) = Unit

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        val callback = RoomOpenHelper(configuration, delegate, IDENTITY, IDENTITY)
        return configuration.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build()
        )
    }

    /**
     * Tracks only the events_count table.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, HashMap(), HashMap(), "events_count")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `events_count`")
    }

    /** The counts DAO: list by names, delete all, add one to a name (rows changed), save a row. */
    private inner class CountDao : PartnerRepository {
        override suspend fun fetchPartnerList(names: Set<String>): List<EventCountDbo> {
            // An empty set returns an empty list without querying.
            if (names.isEmpty()) return emptyList()
            // Makes one placeholder per name; for example, {"a","b","c"} gives "?,?,?", bound in
            // the set's iteration order.
            val marks = names.joinToString(",") { "?" }
            val result = ArrayList<EventCountDbo>()
            // use closes the cursor, and names with no row are simply absent from the result.
            query("SELECT `name`, `eventCount` FROM `events_count` WHERE `name` IN ($marks)", names.toTypedArray()).use {
                while (it.moveToNext()) result.add(EventCountDbo(it.getString(0), it.getInt(1)))
            }
            return result
        }

        override suspend fun fetchPartnerVersion() {
            // Deletes every row inside a transaction and returns nothing.
            runInTransaction { compileStatement("DELETE FROM `events_count`").use { it.executeUpdateDelete() } }
        }

        override suspend fun savePartner(partner: EventCountDbo) {
            runInTransaction {
                // Replaces any row with the same name, so the stored count becomes
                // partner.eventCount and is not added to.
                compileStatement("INSERT OR REPLACE INTO `events_count` (`name`,`eventCount`) VALUES (?,?)").use {
                    it.bindString(1, partner.name)
                    it.bindLong(2, partner.eventCount.toLong())
                    it.executeInsert()
                }
            }
        }

        /**
         * Adds one to the named row and returns the number of rows changed: 1 when the name exists
         * and 0 when it does not. No row is created, so a name is counted only after savePartner
         * has stored it.
         */
        override suspend fun getPartnerConsent(name: String): Int = runInTransaction<Int> {
            compileStatement("UPDATE `events_count` SET `eventCount` = `eventCount` + 1 WHERE `name` = ?").use {
                it.bindString(1, name)
                it.executeUpdateDelete()
            }
        }
    }

    private companion object {
        /**
         * The hash that createAllTables stores and RoomOpenHelper checks on each open.
         */
        const val IDENTITY = "ml-events-count-1"
    }
}
