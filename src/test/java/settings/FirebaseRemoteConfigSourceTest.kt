package settings

import app.analytics3.CrashReporter
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FirebaseRemoteConfigSourceTest {

    @Test
    fun valuesComeFromFirebaseOnceCrashReportingHasStartedFirebase() {
        val app = RuntimeEnvironment.getApplication()
        val source = FirebaseRemoteConfigSource(app)
        // Before Firebase is up, reads fall back to the XML defaults (none here): 0.
        assertEquals(0L, source.getLong("presets_version"))

        CrashReporter.start(app, Observable.just(true))
        CrashReporter.disposable.blockingAwait(5, java.util.concurrent.TimeUnit.SECONDS)
        // The Crashlytics start runs on the computation scheduler, then the source sets Remote Config up.
        for (i in 0 until 50) {
            Thread.sleep(100)
            runCatching { FirebaseRemoteConfig.getInstance().remoteValues["presets_version"] = "12" }
            source.refresh()
            ShadowLooper.idleMainLooper()
            if (source.getLong("presets_version") == 12L) break
        }
        assertEquals(12L, source.getLong("presets_version"))
    }
}
