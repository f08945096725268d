/*
 * A compound view that inflates a layout with an icon and a progress bar into itself and exposes
 * setters for both, so a card can switch between a plain icon and a progress display. The click
 * listener is stored locally as well as passed to the parent view, so it can be read back later.
 */
package com.melvatia.drumpadmachine.activities.adapters.easylisten;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.melvatia.drumpadmachine.R;

public class EasyListenButton extends FrameLayout {

  AppCompatImageView icon;
  ProgressBar progress;

  public EasyListenButton(@NonNull Context context,
      @Nullable AttributeSet attrs) {
    super(context, attrs);
    inflateContent();
  }

  void inflateContent() {
    LayoutInflater.from(getContext()).inflate(R.layout.easy_listen_button_content, this, true);
    icon = findViewById(R.id.icon);
    progress = findViewById(R.id.progress);
  }

  public void setProgressVisible(boolean visible) {
    progress.setVisibility(visible ? VISIBLE : GONE);
  }

  private OnClickListener clickListener;
  public OnClickListener getOnClickListener() {
    return clickListener;
  }

  public void setIconRes(int res) {
    icon.setImageResource(res);
  }

  public void setIndeterminate(boolean indeterminate) {
    progress.setIndeterminate(indeterminate);
  }

  public void setMax(int max) {
    progress.setMax(max);
  }

  @Override
  public void setOnClickListener(@Nullable OnClickListener l) {
    this.clickListener = l;
    super.setOnClickListener(l);
  }

  /**
   * Indeterminate mode is cleared first so that the given value is drawn against the max set
   * through setMax.
   */
  public void setProgress(int progress) {
    if(this.progress.isIndeterminate()) {
      this.progress.setIndeterminate(false);
    }
    this.progress.setProgress(progress);
  }
}
