package com.lorrafen.analytics.ml.db

import androidx.room.RoomDatabase
import partnerapi.PartnerRepository

/**
 * Room database for storing ML events counts.
 */
internal abstract class EventsCountDatabase : RoomDatabase() {

    /**
     * Room supplies the implementation of this accessor in its generated database class.
     */
    abstract fun eventsCountDao(): PartnerRepository
}
