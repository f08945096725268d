/*
 * A two-plan paywall (yearly and monthly) built on SubscriptionBaseActivity. onCreate adapts
 * intent extras for a view deep link, sets up a rotating review pager and the month/year selectors
 * with monthly selected, and shows placeholder prices that bindProductDetails later replaces. The
 * continue button buys the selected plan; while billing is available and the screen is resumed, it
 * plays a repeating zoom pulse. After a purchase, a positive target preset id opens the pads
 * screen for that preset. startSubscriptionScreen builds the launch intent.
 */
package com.melvatia.drumpadmachine.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.InsetsUtils;

import analytics.Analytics;

import util.log.Logger2;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.banners.TopBannerViewPager;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import settings.SessionSettingsImpl;

public class SubscriptionInnerActivity extends SubscriptionBaseActivity {

    @BindView(R.id.year_subs_label) protected View mSubsYearSelector;
    @BindView(R.id.year_price) protected TextView mYearPrice;
    @BindView(R.id.year_price_renew) protected TextView mYearPriceRenew;

    @BindView(R.id.month_subs_label) protected View mSubsMonthSelector;
    @BindView(R.id.month_price) protected TextView mMonthPrice;
    @BindView(R.id.month_price_renew) protected TextView mMonthPriceRenew;

    @BindView(R.id.subs_action_label) protected TextView mSubsActionLabel;
    @BindView(R.id.continue_action) protected View mContinueAction;
    @BindView(R.id.subs_trial_label) protected View mTrialLabel;

    @BindView(R.id.pager) protected TopBannerViewPager mPager;

    /**
     * Each id picks one of three review texts in createReviewPage.
     */
    private int[] presetIds = new int[] {0, 1, 2};

    /**
     * Stays 0 when no bundle was read and becomes -1 when a bundle lacks the key; only positive
     * values trigger the pads screen after purchase.
     */
    private int targetPresetId;

    @Override
    protected int getLayoutResId() {
        return R.layout.screen_subscriptions_inner;
    }

    @Override
    protected void onBillingAvailabilityChanged(boolean isOk) {
        super.onBillingAvailabilityChanged(isOk);
        setViewEnabled(mContinueAction, isOk);
        if (!isOk) {
            stopZoomAnimation();
        } else {
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                startZoomAnimation();
            }
        }
    }

    @Override
    protected void readIntentState(@Nullable Bundle savedState) {
        super.readIntentState(savedState);
        if (savedState != null) {
            // Falls back to -1 when the key is absent, which happens when startSubscriptionScreen
            // was given a non-positive preset id.
            targetPresetId = savedState.getInt("SubscriptionIntroActivity.target_preset_id", -1);
        }
    }

    @OnClick(R.id.continue_action)
    void subscripe() {
        // Any state other than year selected buys the monthly plan, which is also the initial
        // selection.
        if (mSubsYearSelector.isSelected()) {
            purchaseYearlyPlan();
        } else {
            purchaseMonthlyPlan();
        }
    }

    @OnClick(R.id.close_btn)
    @Override
    void close() {
        Analytics.logEvent("sub_2option_action", Analytics.EventParam.of("action", "close"));
        super.close();
    }

    @Override
    protected void bindProductDetails(@NonNull ProductDetails product) {
        // The base class caches the price, then the formatted price is inserted into both the main
        // label and the renewal label for the plan.
        super.bindProductDetails(product);
        switch (product.getProductId()) {
            case "com.melvatia.drumpadmachine.1year.7dt.2":
                mYearPrice.setText(getString(R.string.yearly_x, formatPrice(product)));
                mYearPriceRenew.setText(getString(R.string.auto_renews_at_yr_x, formatPrice(product)));
                break;

            case "com.melvatia.drumpadmachine.1month.7dt":
                mMonthPrice.setText(getString(R.string.x_mo, formatPrice(product)));
                mMonthPriceRenew.setText(getString(R.string.x_day_free_trial_then_x_mo, formatPrice(product)));
                break;

        }
    }

    @Override
    protected void onPurchaseSuccess(@NonNull Purchase purchase) {
        super.onPurchaseSuccess(purchase);
        // Records the pads placement and opens that preset; the base class then finishes this
        // screen.
        if (targetPresetId > 0) {
            DrumPadMachineApplication.getInstance()
                    .getSettings()
                    .setPlacement("pads", "library");
            PadsActivity.start(this, targetPresetId, true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a view intent whose data contains "subscription", title and placement extras are
        // written into the intent, so the analytics event below reports "promo_slider".
        if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())
                && getIntent().getDataString() != null) {
            String dataQuery = getIntent().getDataString();
            if (!TextUtils.isEmpty(dataQuery) && dataQuery.contains("subscription")) {
                getIntent().putExtra("SubscriptionIntroActivity.title", getString(R.string.premium_access));
                getIntent().putExtra("SubscriptionIntroActivity.placement", "promo_slider");
                DrumPadMachineApplication.getInstance()
                        .getSettings()
                        .setPlacement("subs", "promo_slider");
            }
        }

        bindPriceLabels();

        Analytics.logEvent("sub_2options_displayed",
                Analytics.EventParam.of(
                        "placement",
                        getIntent() != null ? getIntent().getStringExtra("SubscriptionIntroActivity.placement") : ""));

        ReviewPagerAdapter adapter = new ReviewPagerAdapter(presetIds);
        mPager.setRotateItem(true);
        mPager.setAdapter(adapter);

        // Starts with monthly selected, which matches subscripe's fallback branch.
        mSubsYearSelector.setSelected(false);
        mSubsMonthSelector.setSelected(true);

        mSubsMonthSelector.setOnClickListener(this::onMonthSelected);
        mSubsYearSelector.setOnClickListener(this::onYearSelected);

        // The trial label is hidden when hasSubscriptionTrial returns true and shown otherwise.
        mTrialLabel.setVisibility(DrumPadMachineApplication.getInstance().getSettings().hasSubscriptionTrial() ? View.GONE:View.VISIBLE);

        InsetsUtils.makeStatusBarTransparent(getWindow());
        InsetsUtils.applyTopMarginInset(mRoot, findViewById(R.id.close_btn), 10);


        // Placeholders set at the end of onCreate; product LiveData delivers only once the
        // activity is started, so loaded prices overwrite these.
        mYearPrice.setText(getString(R.string.yearly_x, "--"));
        mMonthPrice.setText(getString(R.string.x_mo, "--"));
        mYearPriceRenew.setText(getString(R.string.auto_renews_at_yr_x, "--"));
        mMonthPriceRenew.setText(getString(R.string.x_day_free_trial_then_x_mo, "--"));
    }

    private void onMonthSelected(View view) {
        mSubsMonthSelector.setSelected(true);
        mSubsYearSelector.setSelected(false);
        mSubsActionLabel.setText(R.string.continue_);
    }

    private void onYearSelected(View view) {
        mSubsMonthSelector.setSelected(false);
        mSubsYearSelector.setSelected(true);
        mSubsActionLabel.setText(R.string.continue_);
    }

    @Override
    protected void onPause() {
        // Stopping before pause keeps the pulse and its pending reposts from running while the
        // screen is not visible.
        stopZoomAnimation();
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The first pulse comes one second after resume, and only if billing has enabled the
        // button.
        if (mContinueAction.isEnabled()) {
            mContinueAction.postDelayed(this::startZoomAnimationDelayed, 1000);
        }
    }

    private void startZoomAnimationDelayed() {
        startZoomAnimation();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved so a recreated activity restores the target through readIntentState.
        savedInstanceState.putInt("SubscriptionIntroActivity.target_preset_id", targetPresetId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Logged on every focus gain, so a single visit can log this more than once, for example
        // after a dialog closes.
        if (hasFocus) {
            Analytics.logEvent("screen_opened",
                              Analytics.EventParam.of("placement", "sub_2option"));
        }
    }

    private void bindPriceLabels() {
        // The fixed prices are used only in test mode.
        if (SessionSettingsImpl.testMode) {
            mMonthPrice.setText(getString(R.string.x_mo, "$14.99"));
            mMonthPriceRenew.setText(getString(R.string.x_day_free_trial_then_x_mo, "$14.99"));
            mYearPrice.setText(getString(R.string.yearly_x, "$46.99"));
            mYearPriceRenew.setText(getString(R.string.auto_renews_at_yr_x, "$46.99"));
        }
    }

    private void startZoomAnimation() {
        // Cancelling first keeps at most one animation and one pending pulse; nothing runs in test
        // mode or without the button.
        stopZoomAnimation();
        if (mContinueAction == null || SessionSettingsImpl.testMode) {
            return;
        }

        Animation zoomAnimation = AnimationUtils.loadAnimation(mContinueAction.getContext(),
                R.anim.subs_anim_zoom);
        zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mContinueAction != null && mContinueAction.isEnabled()) {
                    // The delays alternate: the first end waits 250 ms and flips the flag, the
                    // next waits 2000 ms, and so on, so pulses come in pairs.
                    mContinueAction.postDelayed(pulseRunnable, useShortDelay ? 250 : 2000);
                    useShortDelay = !useShortDelay;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mContinueAction.startAnimation(zoomAnimation);
    }

    private boolean useShortDelay = true;

    /**
     * A single field instance lets removeCallbacks in stopZoomAnimation match the runnable posted
     * by the end listener.
     */
    Runnable pulseRunnable = this::resetPulseAnimation;

    private void resetPulseAnimation() {
        stopZoomAnimation();
        startZoomAnimation();
    }

    private void stopZoomAnimation() {
        if (mContinueAction != null) {
            Animation animation = mContinueAction.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            mContinueAction.clearAnimation();
            // Runs after cancel, so any pulse that the end listener posted during cancellation is
            // removed as well.
            mContinueAction.removeCallbacks(pulseRunnable);
        }
    }

    @Override
    void purchaseYearlyPlan() {
        // The action is logged with the current subscription placement before the base class
        // launches the purchase.
        Analytics.logEvent("sub_2option_action",
                Analytics.EventParam.of("action", "year"),
                Analytics.EventParam.of("placement", DrumPadMachineApplication.getInstance().getSettings().getPlacement("subs")));
        super.purchaseYearlyPlan();
    }

    @Override
    void purchaseMonthlyPlan() {
        Analytics.logEvent("sub_2option_action",
                Analytics.EventParam.of("action", "trial"),
                Analytics.EventParam.of("placement", DrumPadMachineApplication.getInstance().getSettings().getPlacement("subs")));
        super.purchaseMonthlyPlan();
    }

    /**
     * Stores the placement both in settings and as an extra; the preset id is added only when
     * positive. Launch failures are logged rather than thrown, and the slide transition applies
     * only when the context is an Activity.
     */
    public static void startSubscriptionScreen(@NonNull Context iActivity, String iPlacement, int targetPresetId) {

        DrumPadMachineApplication.getInstance()
                .getSettings()
                .setPlacement("subs", iPlacement);

        Intent intent = new Intent(iActivity, SubscriptionInnerActivity.class);
        intent.putExtra("SubscriptionIntroActivity.placement", iPlacement);
        if (targetPresetId > 0) {
            intent.putExtra("SubscriptionIntroActivity.target_preset_id", targetPresetId);
        }
        try {
            iActivity.startActivity(intent);
            if (iActivity instanceof Activity) {
                ((Activity) iActivity).overridePendingTransition(R.anim.fr_enter_from_right, R.anim.fr_exit_to_left);
            }
        } catch (Exception e) {
            Logger2.instance.logThrowable(e);
            Logger2.instance.errorWithThrowable(TAG, String.format("Can't launch SubscriptionIntroActivity due reason: %s", e.getMessage()), e);
        }
    }

    /**
     * Builds review pages from preset ids, and each page's text is chosen by its id.
     */
    private class ReviewPagerAdapter extends PagerAdapter {

        private int[] presetIds;

        public ReviewPagerAdapter(int[] iPresetIds) {
            presetIds = iPresetIds;
        }

        @Override
        public int getCount() {
            return presetIds.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A position outside the array is used as the id itself; createReviewPage then matches
            // no case, and the page keeps its layout text.
            int presetId = (position >= 0 && position < presetIds.length) ? presetIds[position] : position;
            return createReviewPage(container, presetId);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page view returned by instantiateItem serves as its own key object.
            return view == o;
        }

        View createReviewPage(@NonNull ViewGroup iPager, int iPosition) {
            LayoutInflater inflater = LayoutInflater.from(iPager.getContext());

            View page = inflater.inflate(R.layout.section_subs_review_page, iPager, false);

            TextView reviewText = (AppCompatTextView) page.findViewById(R.id.review);
            AppCompatTextView review = (AppCompatTextView) page.findViewById(R.id.author);
            // Ids other than 0, 1 and 2 leave the review text as inflated.
            switch (iPosition) {
                case 0:
                    reviewText.setText(R.string.subs_review_1);
                    break;

                case 1:
                    reviewText.setText(R.string.subs_review_2);
                    break;

                case 2:
                    reviewText.setText(R.string.subs_review_3);
                    break;
            }

            // instantiateItem must add the page to the container itself, so it is attached here
            // before being returned.
            iPager.addView(page);

            return page;
        }

    }

}
