package consent.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass
import navigation.ConsentScreenMode

/**
 * The ad preferences screen, app.ads.AdPrefsFragment (ads slice). That screen is not in the build
 * yet, so it is found by name: until it is, [screen] is null and the ad preferences do not open.
 * Once it is in, the navigator and AnimationsHelper can import it again and this bridge goes.
 */
internal object AdsFragment {
    private val fragmentClass: Class<out Fragment>? =
        runCatching { Class.forName("app.ads.AdPrefsFragment").asSubclass(Fragment::class.java) }.getOrNull()

    val screen: KClass<out Fragment>? = fragmentClass?.kotlin

    /** AdPrefsFragment.createArgs(mode). */
    fun createArgs(mode: ConsentScreenMode): Bundle? = fragmentClass?.let { cls ->
        val companion = cls.getField("Companion").get(null)
        companion.javaClass.getMethod("createArgs", ConsentScreenMode::class.java).invoke(companion, mode) as Bundle
    }
}
