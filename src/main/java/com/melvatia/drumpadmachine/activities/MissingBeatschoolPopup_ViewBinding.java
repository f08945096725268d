/*
 * Connects the popup's two buttons to its fields and click handlers, and undoes that on unbind.
 * The constructor looks up each required view, casts it into the target's field and attaches a
 * debounced listener that calls notInterested or doWant. unbind nulls those fields and removes
 * both listeners.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;

public class MissingBeatschoolPopup_ViewBinding implements Unbinder {
  private MissingBeatschoolPopup target;

  private View notInterestedView;

  private View doWantView;

  public MissingBeatschoolPopup_ViewBinding(final MissingBeatschoolPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the description
    // names the field and method in the error.
    view = Utils.findRequiredView(source, R.id.bs_btn_not_interested, "field 'notInterestedBtn' and method 'notInterested'");
    target.notInterestedBtn = Utils.castView(view, R.id.bs_btn_not_interested, "field 'notInterestedBtn'", Button.class);
    notInterestedView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.notInterested();
      }
    });
    view = Utils.findRequiredView(source, R.id.bs_btn_do_want, "field 'interestedBtn' and method 'doWant'");
    target.interestedBtn = Utils.castView(view, R.id.bs_btn_do_want, "field 'interestedBtn'", Button.class);
    doWantView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.doWant();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MissingBeatschoolPopup target = this.target;
    // A second unbind throws here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notInterestedBtn = null;
    target.interestedBtn = null;

    // Removing the listeners stops clicks from reaching an activity whose button fields are now
    // null.
    notInterestedView.setOnClickListener(null);
    notInterestedView = null;
    doWantView.setOnClickListener(null);
    doWantView = null;
  }
}
