/*
 * Small helpers that let an Animation be configured and started in one chain, and let a
 * FragmentTransaction take its transitions from AnimationsHelper.
 */
package consent.animation

import android.view.View
import android.view.animation.Animation
import androidx.fragment.app.FragmentTransaction

/**
 * setAnimationListener holds one listener, so this replaces any earlier one, including a listener
 * set by withStartListener; apply returns the same Animation for chaining into startOn.
 */
fun Animation.withEndListener(onEnd: () -> Unit) = apply {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            onEnd()
        }

        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })

}

fun Animation.withStartListener(onStart: () -> Unit) = apply {
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
            onStart()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
}

fun FragmentTransaction.applyAnimation(
    animationsHelper: AnimationsHelper,
    animation: AnimationMode
) = apply {
    animationsHelper.setTransitionAnimations(animation, this)
}

fun Animation.startOn(view: View) {
    view.startAnimation(this)
}
