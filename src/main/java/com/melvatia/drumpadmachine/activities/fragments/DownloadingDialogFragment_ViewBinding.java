/*
 * ButterKnife-style binder for DownloadingDialogFragment. The constructor looks up each required
 * view by id, assigns it to the fragment's field, and wires the cancel button to target.cancel
 * through a debounced click listener. unbind reverses this by nulling every field and removing the
 * click listener, and it refuses a second call.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;

public class DownloadingDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and used as the marker that the bindings are cleared.
     */
    private DownloadingDialogFragment target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View cancelButton;

    public DownloadingDialogFragment_ViewBinding(final DownloadingDialogFragment target, View source) {
        this.target = target;

        // Each lookup fails with a message naming the field when the view is missing or has the
        // wrong type.
        target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'downloadProgressBar'", ProgressBar.class);
        target.percent = Utils.findRequiredViewAsType(source, R.id.percentLabel, "field 'percent'", TextView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", ViewGroup.class);
        target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
        target.progressSection = Utils.findRequiredView(source, R.id.progress_section, "field 'progressSection'");
        target.retrySection = Utils.findRequiredView(source, R.id.retry_section, "field 'retrySection'");
        target.retryBtn = Utils.findRequiredView(source, R.id.retry, "field 'retryBtn'");
        target.retryText = Utils.findRequiredView(source, R.id.retryLabel, "field 'retryText'");
        target.retryProgress = Utils.findRequiredView(source, R.id.retryProgress, "field 'retryProgress'");
        target.errorLabel = Utils.findRequiredViewAsType(source, R.id.failedReason, "field 'errorLabel'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelButton = view;
        // The debounced listener filters rapid repeated taps before forwarding to cancel.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.cancel(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadingDialogFragment target = this.target;
        // A second unbind throws because target was nulled by the first one.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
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
        // Detaches the listener so the button no longer holds a reference to the fragment.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
