package adid

import app.id.AdjustIdProvider
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit
import android.os.Looper
import io.reactivex.rxjava3.core.Observable
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdIdProviderTest {

    /** Play services task listeners run on the main looper, so it is idled while waiting. */
    private fun <T : Any> awaitOnMain(source: Observable<T>): T {
        val observer = source.test()
        val until = System.currentTimeMillis() + 5000
        while (observer.values().isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return observer.values().first()
    }

    @Test
    fun idsComeFromManifestFirebaseAndAdjustOnceEnabled() {
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val ids = AdIdProvider.getWithContext(app)
        assertEquals("dpm-easy-app-id", ids.lazyId)

        // Before access is granted the primary (Firebase) id is the empty default.
        assertEquals("", ids.primaryIdFlow.blockingFirst())
        ids.setPrimaryEnabled(true)
        val fid = FirebaseInstallations.getInstance().id.result
        assertEquals(fid, awaitOnMain(ids.primaryIdFlow.filter { it.isNotEmpty() }))

        // The Adjust id arrives once Adjust has a session.
        Adjust.onCreate(AdjustConfig(app, "adjusttoken1", AdjustConfig.ENVIRONMENT_SANDBOX))
        Adjust.onResume()
        ids.setFallbackEnabled(true)
        assertEquals(Adjust.getAdid(), ids.fallbackIdFlow.timeout(5, TimeUnit.SECONDS).blockingFirst())

        // The EUID is kept, and an empty value never clears it.
        ids.euid = "euid-1"
        ids.euid = ""
        assertEquals("euid-1", ids.observeEuid().blockingFirst())

        // A user Adjust has forgotten gets the empty id instead of an error.
        Adjust.gdprForgetMe(app)
        val adjustIds = AdjustIdProvider().apply { setEnabled(true) }
        assertTrue(adjustIds.getId().timeout(5, TimeUnit.SECONDS).blockingFirst().isEmpty())
    }
}
