/*
 * Wires the congrats activity to its layout. The constructor looks up each required view in the
 * given source tree by id and stores it in the matching field of the target activity. It also
 * attaches debounced click listeners that call goToLibrary and backPressed. unbind reverses this:
 * it clears the target's view fields and detaches both listeners, so the views stop holding a
 * reference to the activity. The constructor must run after the layout is inflated into source,
 * and unbind may run only once per binding.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.ui.CircularProgressView;

public class BeatSchoolCongratsActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private BeatSchoolCongratsActivity target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View viewGoToLibrary;

  private View viewBack;

  public BeatSchoolCongratsActivity_ViewBinding(BeatSchoolCongratsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is absent or the view has another type, and the quoted
    // description names the field in the error.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mCircularProgress = Utils.findRequiredViewAsType(source, R.id.progress_circular, "field 'mCircularProgress'", CircularProgressView.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.bs_btn_next, "field 'mBtnNext'", Button.class);
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mBackgroundImageWin = Utils.findRequiredView(source, R.id.bgImage, "field 'mBackgroundImageWin'");
    target.mListLabel = Utils.findRequiredView(source, R.id.listLabel, "field 'mListLabel'");
    target.mDone = Utils.findRequiredView(source, R.id.bs_done, "field 'mDone'");
    target.mLessonsCount = Utils.findRequiredViewAsType(source, R.id.lessons_count, "field 'mLessonsCount'", TextView.class);
    target.mLessonName = Utils.findRequiredViewAsType(source, R.id.bs_lesson_tittle, "field 'mLessonName'", TextView.class);
    target.mPackName = Utils.findRequiredViewAsType(source, R.id.bs_pack_name, "field 'mPackName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.go_to_lib, "method 'goToLibrary'");
    viewGoToLibrary = view;
    // The debouncing listener collapses quick repeated taps into one call.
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
        // Unlike goToLibrary, backPressed receives the clicked view.
        target.backPressed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeatSchoolCongratsActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mProgress = null;
    target.mCircularProgress = null;
    target.mBtnNext = null;
    target.mRoot = null;
    target.mHeader = null;
    target.mBackgroundImageWin = null;
    target.mListLabel = null;
    target.mDone = null;
    target.mLessonsCount = null;
    target.mLessonName = null;
    target.mPackName = null;

    // Removing the listeners drops the anonymous classes, which capture target.
    viewGoToLibrary.setOnClickListener(null);
    viewGoToLibrary = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
