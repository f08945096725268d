/*
 * Checks the store of events for the events server on an in-memory Room database, and that the
 * batch sender uploads nothing without an adid. Events go in through GsonEventMapper and
 * CountingEventDaoImpl, whose countStream reports how many stored events count toward a batch.
 * They come out through getEvents and are serialized to a JSON pack by EventSerializer. They leave
 * the store through deleteEvents or by age.
 */
package analytics.events3

import analytics.enrich.DeviceInfoProvider
import android.os.Bundle
import androidx.room.Room
import app.analytics2.GsonEventMapper
import app.ets.EtsClient
import app.ets.EventSenderImpl
import app.events.EtsEvent
import app.events.upload.EventSerializer
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.lorrafen.analytics.ets.db.EtsDatabase
import com.lorrafen.analytics.ets.utils.BundleSerializer
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EtsStoreTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * allowMainThreadQueries lets the DAO be called straight from the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, EtsDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * The trampoline scheduler runs count updates on the calling thread, so countStream is current
     * right after each insert or delete.
     */
    private val dao = CountingEventDaoImpl(db.getEventDao(), BatchCountControllerImpl(db.getEventDao(), Schedulers.trampoline()))
    private val mapper = GsonEventMapper(GsonBuilder().registerTypeAdapter(Bundle::class.java, BundleSerializer()).create())

    /**
     * Every recorded event carries the same payload, lesson 3, so only the name, the time and the
     * immediate flag differ.
     */
    private fun record(name: String, time: Long, immediate: Boolean = false) =
        dao.insertAndGetId(mapper.toEntity(EtsEvent(name, Bundle().apply { putString("lesson", "3") }, time, immediate)))

    @Test
    fun batchEventsAreCountedAndGoOutAsOnePack() {
        record("lesson_start", 1_000)
        record("lesson_finished", 2_000)
        record("gdpr_terms_impression", 3_000, immediate = true)
        // Only batch events count toward the batch threshold.
        assertEquals(2L, dao.countStream.blockingFirst())

        // Immediate events left over at start join the batch.
        dao.clearSent()
        // After clearSent the immediate event counts too: 2 batch events plus 1 immediate gives 3.
        assertEquals(3L, dao.countStream.blockingFirst())

        // getEvents(50) takes up to 50 stored events, here all three, in the order they were
        // recorded.
        val pack = JsonParser.parseString(EventSerializer().serializeEvents(dao.getEvents(50))).asJsonArray
        assertEquals(listOf("lesson_start", "lesson_finished", "gdpr_terms_impression"), pack.map { it.asJsonObject["tname"].asString })
        assertEquals(2_000L, pack[1].asJsonObject["ttime"].asLong)
        assertEquals("3", pack[1].asJsonObject["payload"].asJsonObject["lesson"].asString)

        // Sent events leave the store; old ones are dropped by age, the cutoff itself is kept.
        dao.deleteEvents(dao.getEvents(1))
        assertEquals(2L, dao.countStream.blockingFirst())
        // With lesson_start removed, the events left are at 2000 and 3000: a cutoff of 2000
        // deletes neither, and 2001 deletes the one at 2000.
        assertEquals(0, dao.deleteOlderThan(2_000))
        assertEquals(1, dao.deleteOlderThan(2_001))
        assertEquals(1L, dao.countStream.blockingFirst())
    }

    @Test
    fun withoutAnAdjustIdNothingIsUploaded() {
        val noAdid = object : DeviceInfoProvider {
            override val adid: String? = null
            override val appVersionRaw = ""; override val timeZone = ""; override val appVersion = ""
            override val adsModule = ""; override val osVersion = ""; override val osName = ""; override val locale = ""
        }
        // A dynamic proxy whose every method throws, so any request reaching the client fails the
        // test.
        val unreachable = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EtsClient::class.java)) { _, _, _ ->
            throw AssertionError("no request expected")
        } as EtsClient
        record("lesson_start", 1_000)
        // 1 is "AdId missing": the batch stays stored for a later try.
        assertEquals(1, EventSenderImpl("app-id", noAdid, unreachable).sendBatch(dao.getEvents(50)))
        // The event is still stored after the send that did not go out.
        assertEquals(1L, dao.countStream.blockingFirst())
    }
}
