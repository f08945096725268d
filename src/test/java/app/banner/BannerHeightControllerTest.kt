/*
 * Checks how BannerHeightController chooses banner sizes from a BannerConfigImpl in which only the
 * mediator side is adaptive. It works from the app resources and an AdaptiveSizeProvider on a
 * device described by Robolectric qualifiers. On a 400dp-wide phone, the mediator gets an adaptive
 * size while the post-bid provider keeps the standard banner, and the container height is fixed by
 * the first call. On a tablet with a smallest width of 600dp, the mediator gets a leaderboard
 * instead.
 */
package app.banner

import ads.config4.BannerDalvaVelConfigImpl
import ads.config4.DalvaVelPoundConfigImpl
import app.ads.banner.BannerConfigImpl
import app.mediator.BannerMediatorConfigImpl
import com.google.android.gms.ads.AdSize
import com.lorrafen.ads.AdNetwork
import com.lorrafen.ads.AdProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class BannerHeightControllerTest {

    /**
     * This is a getter, so each use reads the application of the running test, with that test's
     * qualifiers applied.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    // Adaptive banners for the mediator only; post-bid banners keep the standard size.
    private fun controller() = BannerHeightController(
        BannerConfigImpl(
            isEnabled = true, placements = emptySet(), shouldWaitDalvaVel = false,
            retryStrategy = emptyList(), refreshStrategy = emptyList(),
            mediatorConfig = BannerMediatorConfigImpl(true, AdNetwork.APPLOVIN_MAX, 3000, true, isAdaptive = true),
            dalvaVelConfig = BannerDalvaVelConfigImpl(true, 3000, 0.0, 0.1,
                DalvaVelPoundConfigImpl(false, 0, 1, false, 0.0, emptyList(), emptySet()),
                isAdaptive = false, precacheEnabled = false, precacheTimeMillis = 0, precachePriceMultiplier = 1.0),
            threadCountLimit = null, autoReuse = true
        ),
        context.resources,
        AdaptiveSizeProvider(context)
    )

    @Test
    @Config(qualifiers = "w400dp-h800dp-mdpi")
    fun phoneGetsAdaptiveSizeOnlyWhereTheConfigAllowsIt() {
        val heights = controller()

        // 400 is the screen width in dp taken from the qualifiers, and 60 is the adaptive height
        // the controller returns for that width.
        assertEquals(AdSize(400, 60), heights.getAdSize(context, AdProvider.MEDIATOR))
        assertEquals(AdSize.BANNER, heights.getAdSize(context, AdProvider.DALVAVEL))
        // Network checks follow the same split as the providers: the plain network counts as
        // adaptive, but its post-bid variant does not.
        assertTrue(heights.isAdaptiveNetwork(AdNetwork.ADMOB))
        assertFalse(heights.isAdaptiveNetwork(AdNetwork.ADMOB_DALVAVEL))
        // The first height is kept whatever later calls ask for.
        assertEquals(60, heights.calculateContainerHeight(context, null))
        assertEquals(60, heights.calculateContainerHeight(context, 55))
        // Post-bid banners take the standard height resource (50dp at mdpi).
        assertEquals(50, heights.getBannerHeight(AdNetwork.ADMOB_DALVAVEL).height)
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-h1280dp")
    fun tabletAlwaysGetsLeaderboard() {
        // On the tablet the mediator's adaptive setting gives way to the fixed leaderboard size.
        assertEquals(AdSize.LEADERBOARD, controller().getAdSize(context, AdProvider.MEDIATOR))
    }
}
