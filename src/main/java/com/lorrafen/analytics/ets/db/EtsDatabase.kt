/*
 * Room database exposing a single EventDao for stored event access.
 */
package com.lorrafen.analytics.ets.db

import analytics.events3.EventDao
import androidx.room.RoomDatabase

internal abstract class EtsDatabase : RoomDatabase() {

    abstract fun getEventDao(): EventDao
}
