/*
 * Checks EventCountRepositoryImpl on an in-memory Room database. Each incEventCounter call adds
 * one to the count stored under the event's name, getEvents returns counts only for requested
 * names that have any, and deleteAllEvents clears them. runBlocking lets the suspend repository
 * calls run inside the test.
 */
package analytics.ml

import analytics.mapping.EventMapperImpl
import androidx.room.Room
import com.lorrafen.analytics.event.Event
import com.lorrafen.analytics.ml.db.EventsCountDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MlEventCountTest {

    @Test
    fun eachMlEventAddsOneToItsNameUntilCountsAreDeleted() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), EventsCountDatabase::class.java).build()
        val repository = EventCountRepositoryImpl(db.eventsCountDao(), EventMapperImpl())
        repeat(3) { repository.incEventCounter(Event.EventBuilder("ad_interstitial_impression").build()) }
        repository.incEventCounter(Event.EventBuilder("ad_banner_click").build())

        // ad_start_session was requested but never counted, so it is missing from the map rather
        // than present with 0.
        assertEquals(
            mapOf("ad_interstitial_impression" to 3, "ad_banner_click" to 1),
            repository.getEvents(setOf("ad_interstitial_impression", "ad_banner_click", "ad_start_session"))
        )
        repository.deleteAllEvents()
        assertEquals(emptyMap<String, Int>(), repository.getEvents(setOf("ad_interstitial_impression")))
    }
}
