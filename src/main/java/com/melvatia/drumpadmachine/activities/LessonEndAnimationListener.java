/*
 * Passes the stats of its LessonEndAnimationCallback to onEndAnimationDone once the
 * shrink-and-fade end animation ends.
 */
package com.melvatia.drumpadmachine.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LessonEndAnimationListener extends AnimatorListenerAdapter {
    final LessonEndAnimationCallback callback;
    LessonEndAnimationListener(LessonEndAnimationCallback callback2){callback = callback2;}
    public void onAnimationEnd(Animator animation) {
        callback.activity.onEndAnimationDone(callback.stats);
    }
}
