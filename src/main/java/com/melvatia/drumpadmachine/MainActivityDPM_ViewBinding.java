/*
 * Binds MainActivityDPM's view fields from its inflated layout and clears them again. The
 * constructor looks up each view by id in the given source. A missing view makes the required
 * lookup throw, so binding fails at once instead of later. unbind works only once: it drops the
 * target reference first, and a second call throws IllegalStateException.
 */
package com.melvatia.drumpadmachine;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivityDPM_ViewBinding implements Unbinder {
    private MainActivityDPM target;

    public MainActivityDPM_ViewBinding(MainActivityDPM target, View source) {
        this.target = target;

        // The quoted field names appear in the exception message, so a failed lookup names the
        // field whose view is missing.
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mNavigationView'", BottomNavigationView.class);
        target.mSoundBarPic = Utils.findRequiredViewAsType(source, R.id.soundbar_pic, "field 'mSoundBarPic'", ImageView.class);
        target.mSoundBarAuthor = Utils.findRequiredViewAsType(source, R.id.sounbar_author, "field 'mSoundBarAuthor'", TextView.class);
        target.mSoundBarTitle = Utils.findRequiredViewAsType(source, R.id.sounbar_title, "field 'mSoundBarTitle'", TextView.class);
        target.mSoundBarAction = Utils.findRequiredView(source, R.id.soundbar_action, "field 'mSoundBarAction'");
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.bottomPanel, "field 'mBanner'", FrameLayout.class);
        target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mProgressIndicator = Utils.findRequiredView(source, R.id.progress, "field 'mProgressIndicator'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivityDPM target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind, every view field of the activity is null, so no code may touch them once
        // onDestroy has unbound.
        target.mNavigationView = null;
        target.mSoundBarPic = null;
        target.mSoundBarAuthor = null;
        target.mSoundBarTitle = null;
        target.mSoundBarAction = null;
        target.mBanner = null;
        target.mRoot = null;
        target.mProgressIndicator = null;
    }
}
