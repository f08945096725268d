/*
 * Connects the activity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each required id, stores the views in the target's fields, and attaches
 * debouncing listeners that call the matching activity method. It keeps its own references to the
 * six clickable views. That lets unbind detach their listeners, null the target's fields and drop
 * the target, after which any further unbind throws.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;

public class SubscriptionIntroActivity_ViewBinding implements Unbinder {
  private SubscriptionIntroActivity target;

  private View yearButtonView;

  private View weekButtonView;

  private View detailsView;

  private View eulaView;

  private View privacyView;

  private View closeButtonView;

  public SubscriptionIntroActivity_ViewBinding(final SubscriptionIntroActivity target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView fails with a message naming the field or method when an id is
    // missing, so every id listed here must exist in the layout.
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.subs_price, "field 'mPrice'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.subscription_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.subs_year, "field 'mYearButton' and method 'buyYearSubs'");
    target.mYearButton = view;
    yearButtonView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a double tap does not call
    // buyYearSubs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyYearSubs();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_week, "field 'mWeekButton' and method 'buyWeekSubs'");
    target.mWeekButton = view;
    weekButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyWeekSubs();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_details, "field 'subsDetails' and method 'showDetails'");
    target.subsDetails = view;
    detailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDetails();
      }
    });
    // mRoot and mBackground have no click handler, so no local reference is kept for unbind.
    target.mRoot = Utils.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.subs_eula, "method 'showEula'");
    eulaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showEula();
      }
    });
    view = Utils.findRequiredView(source, R.id.subs_privace, "method 'showPolicy'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionIntroActivity target = this.target;
    // The target reference serves as the bound flag: clearing it first makes any later unbind
    // throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrice = null;
    target.mTitle = null;
    target.mYearButton = null;
    target.mWeekButton = null;
    target.subsDetails = null;
    target.mRoot = null;
    target.mBackground = null;

    // Listeners are removed so the views no longer hold the inner listener objects, which
    // reference the activity.
    yearButtonView.setOnClickListener(null);
    yearButtonView = null;
    weekButtonView.setOnClickListener(null);
    weekButtonView = null;
    detailsView.setOnClickListener(null);
    detailsView = null;
    eulaView.setOnClickListener(null);
    eulaView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
