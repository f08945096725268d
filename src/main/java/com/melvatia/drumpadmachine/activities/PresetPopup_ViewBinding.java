/*
 * Binds the popup's views and its three click targets (get sound, unlock all, close), then
 * releases them. The constructor assigns each required view to the activity's field, casting it
 * where the field has a narrower type. Each click is wrapped in a debounced listener that forwards
 * to getSound, unlockAll or close. unbind clears target first, then nulls every field and removes
 * the listeners, and a second call throws.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.ui.ClickLayout;

public class PresetPopup_ViewBinding implements Unbinder {
  private PresetPopup target;

  private View getSoundView;

  private View unlockAllView;

  private View closeView;

  public PresetPopup_ViewBinding(final PresetPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and also checks its type. It fails with the field name
    // in the message if the id is missing or the view has a different type.
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", ViewGroup.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.get_sound_btn, "field 'mGetSoundBtn' and method 'getSound'");
    target.mGetSoundBtn = Utils.castView(view, R.id.get_sound_btn, "field 'mGetSoundBtn'", ClickLayout.class);
    getSoundView = view;
    // The click reaches the activity only through onDebouncedClick, so the handler runs only when
    // that listener passes the click on.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.getSound();
      }
    });
    view = Utils.findRequiredView(source, R.id.unlock_all_btn, "field 'mUnlockAllBtn' and method 'unlockAll'");
    target.mUnlockAllBtn = Utils.castView(view, R.id.unlock_all_btn, "field 'mUnlockAllBtn'", LinearLayout.class);
    unlockAllView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.unlockAll();
      }
    });
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mProgress = Utils.findRequiredView(source, R.id.waitProgress, "field 'mProgress'");
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mTrialLabel = Utils.findRequiredViewAsType(source, R.id.trial_label, "field 'mTrialLabel'", TextView.class);
    // The close button has a handler but no field, so its view is kept only in closeView for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PresetPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before resetting the fields means a repeated unbind fails at the check above
    // instead of touching views that are already null.
    this.target = null;

    target.mContentFrame = null;
    target.mCover = null;
    target.mGetSoundBtn = null;
    target.mUnlockAllBtn = null;
    target.mContent = null;
    target.mProgress = null;
    target.mRoot = null;
    target.mTrialLabel = null;

    // Removing the listeners stops clicks after unbind from calling getSound, unlockAll or close
    // on an activity whose view fields are now null.
    getSoundView.setOnClickListener(null);
    getSoundView = null;
    unlockAllView.setOnClickListener(null);
    unlockAllView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
