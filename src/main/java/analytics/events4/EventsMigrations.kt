/*
 * Supplies the Room migration that takes the events database from schema version 1 to 2.
 */
package analytics.events4

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

// Recreates the events table and copies the existing rows into it
internal val migration1To2: Migration
    get() = MIGRATION_1_2

private val MIGRATION_1_2 = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.run {
            // Columns, types and NOT NULL flags must match EventDbo, because Room checks the
            // resulting schema against the entity after migrating.
            execSQL(
                """
                CREATE TABLE IF NOT EXISTS `events_new` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
                    `time` INTEGER NOT NULL, 
                    `name` TEXT NOT NULL, 
                    `payload_text` TEXT NOT NULL, 
                    `immediate_event` INTEGER NOT NULL
                )
                """.trimIndent()
            )

            // Copying id explicitly keeps each row's existing key.
            execSQL(
                """
                INSERT INTO `events_new` (`id`, `time`, `name`, `payload_text`, `immediate_event`) 
                    SELECT `id`, `time`, `name`, `payload_text`, `immediate_event` FROM `events`
                """.trimIndent()
            )

            // The drop runs after the copy, so the rows are already in events_new before the old
            // table disappears.
            execSQL(
                """
                DROP TABLE `events`
                """.trimIndent()
            )

            // The rename gives the new table the name EventDbo maps to.
            execSQL("ALTER TABLE `events_new` RENAME TO `events`")
        }
    }
}
