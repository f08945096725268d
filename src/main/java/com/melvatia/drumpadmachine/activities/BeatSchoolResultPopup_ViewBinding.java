/*
 * Binds the result popup to its layout. The constructor looks up each required view under source
 * by id, assigns it to the popup's fields, and attaches debounced listeners that call goToLibrary
 * and backPressed. The next and replay views are only stored here; the popup sets their click
 * handlers itself in applyBundle. unbind clears every field it set, detaches both listeners and
 * throws if called again, so the popup's view fields are null once onDestroy has unbound them.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.ui.CircularProgressView;

public class BeatSchoolResultPopup_ViewBinding implements Unbinder {
  /**
   * Popup receiving the views; nulled by unbind to mark the binding released.
   */
  private BeatSchoolResultPopup target;

  /**
   * Kept only so unbind can remove the listener it installed.
   */
  private View viewGoToLibrary;

  private View viewBack;

  public BeatSchoolResultPopup_ViewBinding(BeatSchoolResultPopup target, View source) {
    this.target = target;

    View view;
    target.mLessonName = Utils.findRequiredViewAsType(source, R.id.bs_lesson_tittle, "field 'mLessonName'", TextView.class);
    target.mPackName = Utils.findRequiredViewAsType(source, R.id.bs_pack_name, "field 'mPackName'", TextView.class);
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    // Lookups that name a class also check the view's type; mRoot, mDone, mBackgroundImageWin,
    // mBtnNext and mBtnReplay are taken as plain views.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", CircularProgressView.class);
    target.mDone = Utils.findRequiredView(source, R.id.bs_done, "field 'mDone'");
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mBackgroundImageWin = Utils.findRequiredView(source, R.id.bgImage, "field 'mBackgroundImageWin'");
    target.mBtnNext = Utils.findRequiredView(source, R.id.action_btn_next, "field 'mBtnNext'");
    target.mBtnReplay = Utils.findRequiredView(source, R.id.action_btn_replay, "field 'mBtnReplay'");
    target.mActionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'mActionTitle'", TextView.class);
    target.mBsCompletedTitle = Utils.findRequiredViewAsType(source, R.id.bs_completed_title, "field 'mBsCompletedTitle'", TextView.class);
    target.mLast = Utils.findRequiredViewAsType(source, R.id.bs_last, "field 'mLast'", TextView.class);
    target.mBest = Utils.findRequiredViewAsType(source, R.id.bs_best, "field 'mBest'", TextView.class);
    target.mStar1 = Utils.findRequiredViewAsType(source, R.id.bs_star1, "field 'mStar1'", ImageView.class);
    target.mStar2 = Utils.findRequiredViewAsType(source, R.id.bs_star2, "field 'mStar2'", ImageView.class);
    target.mStar3 = Utils.findRequiredViewAsType(source, R.id.bs_star3, "field 'mStar3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.go_to_lib, "method 'goToLibrary'");
    viewGoToLibrary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToLibrary();
      }
    });
    view = Utils.findRequiredView(source, R.id.bs_back, "method 'backPressed'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, matching backPressed's parameter.
        target.backPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeatSchoolResultPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second call hit the exception above.
    this.target = null;

    target.mLessonName = null;
    target.mPackName = null;
    target.mRoot = null;
    target.mProgress = null;
    target.mDone = null;
    target.mHeader = null;
    target.mBackgroundImageWin = null;
    target.mBtnNext = null;
    target.mBtnReplay = null;
    target.mActionTitle = null;
    target.mBsCompletedTitle = null;
    target.mLast = null;
    target.mBest = null;
    target.mStar1 = null;
    target.mStar2 = null;
    target.mStar3 = null;

    // Detaching drops the anonymous listeners, which hold the popup.
    viewGoToLibrary.setOnClickListener(null);
    viewGoToLibrary = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
