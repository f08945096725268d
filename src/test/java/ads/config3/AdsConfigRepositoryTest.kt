package ads.config3

import app.config4.ConfigSource
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.ReplaySubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Type

@RunWith(RobolectricTestRunner::class)
class AdsConfigRepositoryTest {

    /**
     * The remote config as the SDK config server would hand it over, one JSON text at a time. The
     * texts are replayed, since the repository subscribes on its own thread after its constructor.
     */
    private val server = ReplaySubject.create<String>()

    private val source = object : ConfigSource {
        override fun fetch(): Observable<Unit> = Observable.never()
        override fun <T : Any> fetchAs(type: Type, deserializer: JsonDeserializer<T>): Observable<T> =
            server.map { deserializer.deserialize(JsonParser.parseString(it), type, null) }
        override fun saveConfig(config: String?) = Unit
        override fun <T : Any> readCachedAs(type: Type, deserializer: JsonDeserializer<T>): Observable<T> = Observable.empty()
    }

    private fun maxConfig(bannerUnit: String, enabled: Int) =
        """{"ads":{"enabled":$enabled,"networks":{"applovinmax":{"mediator":{"banner_adunit":"$bannerUnit"}}}}}"""

    @Test
    fun defaultsAfterOneSecondThenTakesEnabledServerConfigsOnly() {
        val repository = AdsConfigRepository(source)
        // Nothing came within the second: the built-in defaults are published.
        assertEquals(AdsConfig.createDefault(), repository.getConfig())
        val seen = repository.observe().test()

        server.onNext(maxConfig("unit-a", enabled = 1))
        server.onNext(maxConfig("unit-b", enabled = 0))

        seen.awaitCount(2)
        // The disabled config is dropped; the enabled one's MAX banner unit is applied.
        assertEquals("unit-a", repository.getConfig().maxConfig.bannerMediatorConfig.adUnitId)
        assertEquals(2, seen.values().size)
    }
}
