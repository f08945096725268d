/*
 * Connects MediaUtils animation callbacks to the lesson screen. When the win or lose image ends,
 * or is skipped, it builds the activity's shrink-and-fade set, stores it in endAnimation so
 * onDestroy can cancel it, and starts it with a LessonEndAnimationListener carrying the same
 * stats.
 */
package com.melvatia.drumpadmachine.activities;

import android.graphics.drawable.Drawable;

import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;

import util.log.Logger2;

class LessonEndAnimationCallback implements MediaUtils.AnimationListener {
    final BeatSchoolLessonActivity activity;
    final BeatSchoolStatsDTO stats;
    LessonEndAnimationCallback(BeatSchoolLessonActivity activity2, BeatSchoolStatsDTO stats2) {
        activity = activity2;
        stats = stats2;
    }
    @Override public void onAnimationStart2(Drawable drawable) {
        Logger2.instance.debug(BeatSchoolLessonActivity.TAG, "End animation ready to start");
    }
    @Override public void onAnimationEnd2(Drawable drawable) {
        Logger2.instance.debug(BeatSchoolLessonActivity.TAG, "End animation ready to start");
        activity.endAnimation = activity.buildEndAnimation();
        activity.endAnimation.addListener(new LessonEndAnimationListener(this));
        this.activity.endAnimation.start();
    }
}
