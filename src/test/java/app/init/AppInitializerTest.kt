package app.init

import app.config4.RemoteConfigManager
import app.lifecycle.LifecycleModule
import core.SdkFacade
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An app as the SDK expects it: it subclasses BaseApplication and counts its own SDK setup. */
class BootstrapApp : BaseApplication() {
    var sdkInits = 0
    override fun initSdk() {
        sdkInits++
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = BootstrapApp::class)
class AppInitializerTest {

    @Test
    fun applicationStartBootstrapsTheSdkOnceInTheMainProcess() {
        // J15: Android creates the Application; its onCreate runs AppInitializer, then initSdk.
        val app = RuntimeEnvironment.getApplication() as BootstrapApp
        assertTrue(BaseApplication.isMainProcess(app))
        assertEquals(1, app.sdkInits)
        assertNotNull(RxJavaPlugins.getErrorHandler())
        val facade = SdkFacade.getDefault()
        val config = RemoteConfigManager.obtainInstance()
        LifecycleModule.obtainInstance()

        // A second start (e.g. from ModulesInitializer) changes nothing.
        AppInitializer.initialize(app)
        assertSame(facade, SdkFacade.getDefault())
        assertSame(config, RemoteConfigManager.obtainInstance())
        assertEquals(1, app.sdkInits)
    }
}
