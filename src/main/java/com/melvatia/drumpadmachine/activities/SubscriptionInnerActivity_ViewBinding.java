/*
 * Binds views for SubscriptionInnerActivity in the Butter Knife style. The constructor first lets
 * the superclass bind its views, then looks up required views in source, stores them in the
 * activity's fields and wires debounced click handlers to subscripe and close. unbind reverses
 * this: it clears the activity fields and both listeners, then delegates to the superclass.
 */
package com.melvatia.drumpadmachine.activities;

import android.view.View;
import android.widget.TextView;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.banners.TopBannerViewPager;

public class SubscriptionInnerActivity_ViewBinding extends SubscriptionBaseActivity_ViewBinding {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private SubscriptionInnerActivity target;
  private View continueActionView;
  private View closeButtonView;

  public SubscriptionInnerActivity_ViewBinding(SubscriptionInnerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mPager'", TopBannerViewPager.class);
    target.mSubsMonthSelector = Utils.findRequiredView(source, R.id.subs_month_selector, "field 'mSubsMonthSelector'");
    target.mSubsYearSelector = Utils.findRequiredView(source, R.id.subs_year_selector, "field 'mSubsYearSelector'");
    // The same view is stored as mContinueAction and kept in continueActionView so unbind can
    // detach its listener.
    View view = Utils.findRequiredView(source, R.id.continue_action, "field 'mContinueAction' and method 'subscripe'");
    target.mContinueAction = view;
    continueActionView = view;
    // The listener captures the constructor's target parameter, not the field, so it would keep
    // reaching the activity after this.target is cleared; unbind therefore removes it explicitly.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.subscripe();
      }
    });
    target.mMonthPrice = Utils.findRequiredViewAsType(source, R.id.subs_month_price, "field 'mMonthPrice'", TextView.class);
    target.mMonthPriceRenew = Utils.findRequiredViewAsType(source, R.id.subs_month_price_renew, "field 'mMonthPriceRenew'", TextView.class);
    target.mYearPriceRenew = Utils.findRequiredViewAsType(source, R.id.subs_year_price_renew, "field 'mYearPriceRenew'", TextView.class);
    target.mYearPrice = Utils.findRequiredViewAsType(source, R.id.subs_year_price, "field 'mYearPrice'", TextView.class);
    target.mSubsActionLabel = Utils.findRequiredViewAsType(source, R.id.subs_action_label, "field 'mSubsActionLabel'", TextView.class);
    target.mTrialLabel = Utils.findRequiredView(source, R.id.trial_label, "field 'mTrialLabel'");
    // close_btn is looked up only for its click handler, so the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionInnerActivity target = this.target;
    // A second call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mSubsMonthSelector = null;
    target.mSubsYearSelector = null;
    target.mContinueAction = null;
    target.mMonthPrice = null;
    target.mMonthPriceRenew = null;
    target.mYearPriceRenew = null;
    target.mYearPrice = null;
    target.mSubsActionLabel = null;
    target.mTrialLabel = null;

    continueActionView.setOnClickListener(null);
    continueActionView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;

    // The superclass bindings are cleared last, the reverse of the constructor, where they are
    // bound first.
    super.unbind();
  }
}
