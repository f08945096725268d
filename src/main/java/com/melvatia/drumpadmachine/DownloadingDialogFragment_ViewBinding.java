/*
 * Links DownloadingDialogFragment's view fields to views of its inflated layout by id, and routes
 * clicks on the cancel view to the fragment's cancel method. The fragment keeps this object as its
 * Unbinder and calls unbind in onDestroyView, which nulls every bound field and detaches the
 * listener.
 */
package com.melvatia.drumpadmachine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadingDialogFragment_ViewBinding implements Unbinder
{
  /**
   * Nulled by unbind; a null target means the bindings are already cleared.
   */
  private DownloadingDialogFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View cancelButton;

  public DownloadingDialogFragment_ViewBinding(DownloadingDialogFragment target, View source)
  {
    this.target = target;
    target.downloadProgressBar = Utils.a(source, R.id.progressBar, "field 'downloadProgressBar'", ProgressBar.class);
    target.percent = Utils.a(source, R.id.percentLabel, "field 'percent'", TextView.class);
    target.mContent = Utils.a(source, R.id.content, "field 'mContent'", ViewGroup.class);
    target.mCover = Utils.a(source, R.id.cover, "field 'mCover'", ImageView.class);
    // findRequiredView is used for the fields typed as plain View, while the typed fields go
    // through Utils.a.
    target.progressSection = Utils.findRequiredView(source, R.id.progress_section, "field 'progressSection'");
    target.retrySection = Utils.findRequiredView(source, R.id.retry_section, "field 'retrySection'");
    target.retryBtn = Utils.findRequiredView(source, R.id.retry, "field 'retryBtn'");
    target.retryText = Utils.findRequiredView(source, R.id.retryLabel, "field 'retryText'");
    target.retryProgress = Utils.findRequiredView(source, R.id.retryProgress, "field 'retryProgress'");
    target.errorLabel = Utils.a(source, R.id.failedReason, "field 'errorLabel'", TextView.class);
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelButton = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on cancel reaches the
    // fragment once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View p0)
      {
        target.cancel(p0);
      }
    });
  }

  @Override
  public void unbind()
  {
    DownloadingDialogFragment target = this.target;
    // A second unbind fails fast instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadProgressBar = null;
    target.percent = null;
    target.mContent = null;
    target.mCover = null;
    target.progressSection = null;
    target.retrySection = null;
    target.retryBtn = null;
    target.retryText = null;
    target.retryProgress = null;
    target.errorLabel = null;
    target.mRoot = null;

    // Removing the listener stops a later click from calling cancel through the target that is now
    // null.
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
