/*
 * Builds the cross-promo core through its facade after starting the lifecycle, ad id, connection
 * and remote config modules, in that order. It then checks that the facade hands back one shared
 * instance, and that with nothing cached no placement has a campaign and the core is not ready.
 */
package core

import adid.AdIdProvider
import app.config4.RemoteConfigManager
import app.lifecycle.LifecycleModule
import network.ConnectionManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SdkFacadeTest {

    @Test
    fun facadeBuildsTheCrossPromoCoreOnceFromTheSdkModules() {
        // J15 step 8, after the modules AppInitializer starts before it.
        val app = RuntimeEnvironment.getApplication()
        LifecycleModule.start(app)
        AdIdProvider.getWithContext(app)
        ConnectionManager.create(app)
        RemoteConfigManager.getInstanceWith(app)

        val core = SdkFacade.getWithContext(app)
        // getDefault must return the very instance that getWithContext built, which is checked by
        // identity.
        assertSame(core, SdkFacade.getDefault())
        // Nothing is cached yet, so no placement has a campaign to show.
        assertNull(core.campaign)
        assertNull(core.rewardedCampaign)
        assertNull(core.mainScreen)
        assertFalse((core as SdkFacade).observeReady.value)
    }
}
