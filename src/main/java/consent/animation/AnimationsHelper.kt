/*
 * Loads view and fragment transition animations from resources and applies them. The show and hide
 * methods animate a view only when its visibility would change. They set visibility at the start
 * when showing and at the end when hiding. getAnimationFor picks an AnimationMode from the pair of
 * fragment classes, and setTransitionAnimations turns that mode into custom animations on a
 * FragmentTransaction.
 */
package consent.animation

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.ext.isTablet
import app.ads.AdPrefsFragment as BottomSheetFragment
import consent.ui.ConsentFragment
import app.web.BrowserFragment
import ui.PurposeLearnMoreFragment
import com.lorrafen.consent2.ui.adpreferences.partners.PartnersFragment
import consent6.R
import kotlin.reflect.KClass

class AnimationsHelper(private val context: Context) {

    /**
     * Computed once from isTablet at construction; it chooses between resources in createSlideIn
     * and createSlideOut.
     */
    private val isCompact = isTablet(context)

    private fun createFadeIn(): Animation {
        return AnimationUtils.loadAnimation(
            context,
            R.anim.eb_consent_fade_in
        )
    }

    private fun createFadeOut(): Animation {
        return AnimationUtils.loadAnimation(
            context,
            R.anim.eb_consent_fade_out
        )
    }

    private fun createSlideIn(): Animation {
        return AnimationUtils.loadAnimation(
            context,
            if (isCompact)
                R.anim.eb_consent_slide_in_compact
            else
                R.anim.eb_consent_fade_out
        )
    }

    private fun createSlideOut(): Animation {
        return AnimationUtils.loadAnimation(
            context,
            if (isCompact)
                R.anim.eb_consent_slide_in_bottom
            else
                R.anim.eb_consent_fade_in
        )
    }

    fun showView(view: View) {
        if (view.visibility != View.VISIBLE) {
            createFadeIn().withStartListener {
                view.visibility = View.VISIBLE
            }.startOn(view)
        }
    }

    /**
     * If the view is not visible, nothing animates and onEnd is never called.
     */
    fun hideView(view: View, onEnd: (() -> Unit)? = null) {
        if (view.visibility == View.VISIBLE) {
            createFadeOut().withEndListener {
                view.visibility = View.GONE
                onEnd?.invoke()
            }.startOn(view)
        }
    }

    /**
     * Checks run in order and the first match wins; a null current fragment always gives DEFAULT.
     * Classes are compared exactly, so a subclass of a listed fragment gets DEFAULT. Example: from
     * any fragment to BottomSheetFragment gives SLIDE_FROM_BOTTOM.
     */
    fun getAnimationFor(
        currentFragment: KClass<out Fragment>?,
        nextFragment: KClass<out Fragment>
    ): AnimationMode {
        return when {
            currentFragment == null -> AnimationMode.DEFAULT
            nextFragment == ConsentFragment::class ||
            nextFragment == PurposeLearnMoreFragment::class ||
            nextFragment == BrowserFragment::class ||
            nextFragment == PartnersFragment::class ->
                AnimationMode.SLIDE_FROM_RIGHT
            nextFragment == BottomSheetFragment::class -> AnimationMode.SLIDE_FROM_BOTTOM
            nextFragment == app.consent.ui2.ConsentFragment::class ||
            nextFragment == app.consent2.ConsentFragment::class -> AnimationMode.FADE
            else -> AnimationMode.DEFAULT
        }
    }

    /**
     * Uses createSlideIn for hiding; visibility becomes GONE only once the animation ends.
     */
    fun hideWithSlide(view: View) {
        if (view.visibility == View.VISIBLE) {
            createSlideIn().withEndListener {
                view.visibility = View.GONE
            }.startOn(view)
        }
    }

    fun showWithSlide(view: View) {
        if (view.visibility != View.VISIBLE) {
            createSlideOut().withStartListener {
                view.visibility = View.VISIBLE
            }.startOn(view)
        }
    }

    /**
     * The arguments to setCustomAnimations are enter, exit, popEnter and popExit. They apply only
     * to operations added to the transaction after this call, so it must run before add or
     * replace. DEFAULT leaves the transaction unchanged; the same transaction is returned.
     */
    fun setTransitionAnimations(
        animationMode: AnimationMode,
        transaction: FragmentTransaction
    ): FragmentTransaction {
        when (animationMode) {
            AnimationMode.SLIDE_FROM_RIGHT -> {
                transaction.setCustomAnimations(
                    R.anim.eb_consent_slide_in_right,
                    R.anim.eb_consent_slide_out_right,
                    R.anim.eb_consent_slide_in_right_pop,
                    R.anim.eb_consent_slide_out_right_pop
                )
            }
            AnimationMode.FADE -> {
                val enter = R.anim.eb_consent_fade_in_alt
                val exit = R.anim.eb_consent_fade_out
                // The same pair serves push and pop, so going back fades just as going forward
                // does.
                transaction.setCustomAnimations(enter, exit, enter, exit)
            }
            AnimationMode.SLIDE_FROM_BOTTOM -> {
                val enter = R.anim.eb_consent_slide_in_bottom
                val exit = R.anim.eb_consent_slide_out_bottom
                // On pop, the entering fragment uses the bottom exit resource and the leaving one
                // uses the compact slide-in.
                transaction.setCustomAnimations(
                    enter,
                    exit,
                    exit,
                    R.anim.eb_consent_slide_in_compact
                )
            }

            AnimationMode.DEFAULT -> {}

        }
        return transaction
    }
}
