/*
 * ButterKnife-style binder for FragmentStuff: the constructor assigns the stuff_label TextView to
 * mLabel, and unbind nulls it.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.melvatia.drumpadmachine.R;

public class FragmentStuff_ViewBinding implements Unbinder {
  private FragmentStuff target;

  public FragmentStuff_ViewBinding(FragmentStuff target, View source) {
    this.target = target;

    target.mLabel = ViewFinder.findRequiredViewAsType(source, R.id.stuff_label, "field 'mLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentStuff target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
  }
}
