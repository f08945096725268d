/*
 * Connects a SubscriptionBaseActivity to its inflated views: the constructor stores the required
 * root view in mRoot and routes close-button clicks to close() through a debouncing listener.
 * unbind clears the target, mRoot and the click listener. It may run only once per binding.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;

public class SubscriptionBaseActivity_ViewBinding implements Unbinder {
  private SubscriptionBaseActivity target;

  private View closeButton;

  public SubscriptionBaseActivity_ViewBinding(final SubscriptionBaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field in the
    // message.
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionBaseActivity target = this.target;
    // A second unbind call throws here, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;

    closeButton.setOnClickListener(null);
    closeButton = null;
  }
}
