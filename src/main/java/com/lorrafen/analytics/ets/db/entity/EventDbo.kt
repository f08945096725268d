/*
 * Room migration from version 1 to 2 that gives the events table an autoincrementing id and makes
 * every other column NOT NULL.
 */
package com.lorrafen.analytics.ets.db.entity

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

internal val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {

        // recreates the `events` table through a temporary copy
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `events_new` (\n" +
                    "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                    "    `time` INTEGER NOT NULL, \n" +
                    "    `name` TEXT NOT NULL, \n" +
                    "    `payload_text` TEXT NOT NULL, \n" +
                    "    `immediate_event` INTEGER NOT NULL\n" +
                    ")"
        )

        // Copies id along with the other columns, so existing event ids are kept; a NULL in any
        // copied column of the old table makes this INSERT fail and the migration throw.
        database.execSQL(
            "INSERT INTO `events_new` (`id`, `time`, `name`, `payload_text`, `immediate_event`) \n" +
                    "    SELECT `id`, `time`, `name`, `payload_text`, `immediate_event` FROM `events`"
        )
        // The old table is dropped only after the copy has run, and the rename then gives the new
        // table the original name.
        database.execSQL("DROP TABLE `events`")
        database.execSQL("ALTER TABLE `events_new` RENAME TO `events`")
    }
}
