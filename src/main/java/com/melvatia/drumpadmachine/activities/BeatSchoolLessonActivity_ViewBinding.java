/*
 * Connects the lesson activity to its layout. The constructor finds each required view under
 * source by id, assigns it to the target's fields, and installs debounced click handlers that call
 * switchScene and done. The scene-change view is both stored in a target field and given a
 * listener, so the binding keeps its own reference to it for later cleanup. unbind nulls every
 * field it set and detaches both listeners; calling it twice throws.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;

public class BeatSchoolLessonActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here marks the binding as already released.
   */
  private BeatSchoolLessonActivity target;

  /**
   * Holds the scene-change view so unbind can detach its listener. The constructor's local of the
   * same name shadows it, hence this.view at the assignment.
   */
  private View view;

  private View viewDone;

  public BeatSchoolLessonActivity_ViewBinding(BeatSchoolLessonActivity target, View source) {
    this.target = target;

    View view;
    target.mLessonBtn = Utils.findRequiredView(source, R.id.bs_start, "field 'mLessonBtn'");
    target.mAnimaView = Utils.findRequiredViewAsType(source, R.id.anim, "field 'mAnimaView'", ImageView.class);
    target.mFade = Utils.findRequiredView(source, R.id.fader, "field 'mFade'");
    target.mFlipper = Utils.findRequiredViewAsType(source, R.id.scenes_container, "field 'mFlipper'", ViewFlipper.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mPreview = Utils.findRequiredView(source, R.id.bs_preview, "field 'mPreview'");
    target.mPreviewLabel = Utils.findRequiredViewAsType(source, R.id.bs_preview_label, "field 'mPreviewLabel'", TextView.class);
    target.mPLayLabel = Utils.findRequiredViewAsType(source, R.id.bs_play_label, "field 'mPLayLabel'", TextView.class);
    // One lookup serves both the mChangeScene field and the switchScene handler, so the
    // description names both.
    view = Utils.findRequiredView(source, R.id.btn_change_scene, "field 'mChangeScene' and method 'switchScene'");
    target.mChangeScene = view;
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchScene();
      }
    });
    target.mPreviewIcon = Utils.findRequiredViewAsType(source, R.id.bs_preview_icon, "field 'mPreviewIcon'", AppCompatImageView.class);
    target.mLessonTitle = Utils.findRequiredViewAsType(source, R.id.bs_lesson_tittle, "field 'mLessonTitle'", TextView.class);
    target.mPackName = Utils.findRequiredViewAsType(source, R.id.bs_pack_name, "field 'mPackName'", TextView.class);
    target.root = Utils.findRequiredView(source, R.id.main_content, "field 'root'");
    // The done view gets a click handler but is not stored in any target field.
    view = Utils.findRequiredView(source, R.id.bs_done, "method 'done'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BeatSchoolLessonActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLessonBtn = null;
    target.mAnimaView = null;
    target.mFade = null;
    target.mFlipper = null;
    target.mProgress = null;
    target.mPreview = null;
    target.mPreviewLabel = null;
    target.mPLayLabel = null;
    target.mChangeScene = null;
    target.mPreviewIcon = null;
    target.mLessonTitle = null;
    target.mPackName = null;
    target.root = null;

    // With no local in scope, view here is the field stored in the constructor.
    view.setOnClickListener(null);
    view = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
