/*
 * Shows the subscription offer screen. A static launcher packs the title, year-option flag,
 * placement and target preset into intent extras, and onCreate restores that state from a saved
 * bundle or the extras before it wires up the views. The monthly price text comes from the view
 * model's SKU-detail list, which onResume reloads. The billing manager's purchase,
 * connection-state and product streams are routed to onOwnedPurchases, onBillingResult (after
 * shouldHandleResult) and updateProducts, which enable the buttons and the details link. A plan
 * tap stores its id in selectedSku and starts the billing flow; when a purchase with that id
 * arrives, the screen may open the target preset and then finishes.
 */
package com.melvatia.drumpadmachine.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.DialogHelper;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.viewmodel.SubscriptionViewModel;
import com.melvatia.drumpadmachine.activities.viewmodel.ViewModelFactory;
import com.melvatia.drumpadmachine.billing.BillingManager;
import com.melvatia.drumpadmachine.ui.DisclaimerDialog;
import com.melvatia.drumpadmachine.ui.MessageDialog;
import app.ui.AppLogger;
import com.melvatia.drumpadmachine.utils.PriceFormatter;
import com.melvatia.drumpadmachine.utils.analytics.Analytics;
import com.android.billingclient.api.j;
import com.android.billingclient.api.o;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.crashlytics.android.Crashlytics;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionIntroActivity extends BaseActivity {
    private static final String TAG = SubscriptionIntroActivity.class.getSimpleName();

    /**
     * Keys shared by the launch intent extras and the saved-instance bundle, so restoreState can
     * read either source under the same names.
     */
    private static final String EXTRA_TITLE = "SubscriptionIntroActivity.title";
    private static final String EXTRA_SHOW_YEAR = "SubscriptionIntroActivity.show_year";
    private static final String EXTRA_PLACEMENT = "SubscriptionIntroActivity.placement";
    private static final String EXTRA_TARGET_PRESET_ID = "SubscriptionIntroActivity.target_preset_id";

    /**
     * Exact product ids that updateProducts, updatePrices and onOwnedPurchases match against
     * product and purchase entries.
     */
    private static final String SKU_YEAR = "com.melvatia.drumpadmachine.1year.7dt.1";
    private static final String SKU_WEEK = "com.melvatia.drumpadmachine.1week.7dt.2";

    /**
     * Opens the one-option variant: no custom title, the year button hidden, and -1 so no preset
     * is opened after purchase.
     */
    public static void start(Context context, String fromWhere) {
        launch(context, fromWhere, null, false, -1);
    }

    public static void launch(Context context, String fromWhere, final String _title, boolean showYearOption, int targetPresetId) {
        // The placement is recorded in app state before the intent is built, so it is stored even
        // if the launch below fails.
        DrumPadMachineApplication.getInstance().getAppState().setPlacement("subs", fromWhere);
        Intent intent = new Intent(context, SubscriptionIntroActivity.class);
        // to show custom title
        if (!TextUtils.isEmpty(_title)) {
            intent.putExtra(EXTRA_TITLE, _title);
        }
        intent.putExtra(EXTRA_SHOW_YEAR, showYearOption);
        intent.putExtra(EXTRA_PLACEMENT, fromWhere);
        // The preset id is put only when positive; otherwise restoreState falls back to its
        // default of -1.
        if (targetPresetId > 0) {
            intent.putExtra(EXTRA_TARGET_PRESET_ID, targetPresetId);
        }
        // A failed startActivity is logged and reported, not thrown, so callers never see it. The
        // slide transition needs an Activity, so a plain Context skips it.
        try {
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity)context).overridePendingTransition(R.anim.fr_enter_from_right, R.anim.fr_exit_to_left);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            AppLogger.error(TAG, String.format("Can't launch SubscriptionIntroActivity due reason: %s", e.getMessage()), e);
        }
    }

    /**
     * Assigned by ButterKnife.bind in onCreate and set back to null by binder.unbind in onDestroy,
     * so these must not be touched outside that window.
     */
    @BindView
    View mRoot;
    @BindView
    TextView mPrice;
    @BindView
    TextView mTitle;
    @BindView
    View mYearButton;
    @BindView
    View mWeekButton;
    @BindView
    View subsDetails;
    @BindView
    ImageView mBackground;

    private Unbinder binder;
    private BillingManager billingManager;
    private SubscriptionViewModel viewModel;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Starts at Integer.MIN_VALUE so the first status code always differs from it and can pass
     * shouldHandleResult.
     */
    private int lastBillingResult = Integer.MIN_VALUE;
    private boolean showYear = false;
    private String title;
    private int targetPresetId = -1;

    /**
     * Both prices must be non-empty before the details link is enabled. selectedSku holds the plan
     * from the last button tap and is set to empty once its purchase is seen.
     */
    private String yearPrice = null;
    private String weekPrice = null;
    private String selectedSku = null;

    /**
     * Static helpers used as dialog button listeners so each dialog closes itself; the clicked
     * view is ignored.
     */
    private static void dismissMessage(MessageDialog messageDialog, View v) {
        messageDialog.dismiss();
    }

    private static void dismissDisclaimer(DisclaimerDialog disclaimerDialog, View v) {
        disclaimerDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_subscriptions_intro);
        final Intent intent = getIntent();
        // opened from a deep link
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
            final String data = intent.getDataString();
            if (!TextUtils.isEmpty(data) && data.contains("subscription")) {
                intent.putExtra(EXTRA_SHOW_YEAR, true);
                intent.putExtra(EXTRA_TITLE, getString(R.string.premium_access));
                intent.putExtra(EXTRA_PLACEMENT, "promo_slider");

                DrumPadMachineApplication.getInstance().getAppState().setPlacement("subs", "promo_slider");
            }
        }
        // Binding must come before the first use of mPrice and the other bound views below.
        binder = ButterKnife.bind(this);

        // The "--" placeholder stays until updatePrices finds the yearly product.
        mPrice.setText(getString(R.string.subs_price, "--"));

        viewModel = ViewModelProviders.of(this, new ViewModelFactory()).get(SubscriptionViewModel.class);
        // Prices arrive through LiveData tied to this activity's lifecycle; the list itself is
        // requested in onResume.
        viewModel.getSkuDetails().observe(this, this::updatePrices);

        // A saved bundle takes priority over the intent extras, so after recreation the title,
        // year flag and preset id come from onSaveInstanceState. With neither source, the field
        // defaults remain.
        restoreState(savedInstanceState == null ? getIntent() != null ? getIntent().getExtras() : null : savedInstanceState);

        if (showYear) {
            Analytics.logEvent("sub_2options_displayed", Analytics.EventBuilder.of("placement",
                    (getIntent() != null ? getIntent().getStringExtra(EXTRA_PLACEMENT) : "")));
        } else {
            Analytics.logEvent("sub_launch_1option_displayed");
        }

        billingManager = DrumPadMachineApplication.getInstance().getBillingManager();
        // The details link stays disabled until updateProducts has seen a non-empty price for both
        // ids.
        subsDetails.setEnabled(false);
        disposables.a(billingManager.observePurchases()
                .c((list) -> onOwnedPurchases(list)));
        // Connection codes are filtered by shouldHandleResult first, so repeated or unlisted codes
        // never reach onBillingResult and never change lastBillingResult.
        disposables.a(billingManager.observeConnectionState()
                .a((result) -> shouldHandleResult(result))
                .c(result -> onBillingResult(result)));
        disposables.a(billingManager.observeSkuDetails()
                .c((products) -> updateProducts(products)));

        final RequestOptions options = new RequestOptions()
                .k()
                .b(true)
                .j()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.b);
        // Loads the background drawable into mBackground through Glide at immediate priority,
        // using the options chained above.
        Glide.with(this)
                .load(R.drawable.subscriptions_bg)
                .apply(options)
                .into(mBackground);

        // Every inset change goes through applyWindowInsets, which may take the window out of
        // fullscreen.
        ViewCompat.setOnApplyWindowInsetsListener(mRoot, (view, insets) -> applyWindowInsets(view, insets));
    }

    /**
     * Only clears FLAG_FULLSCREEN and never sets it again, so after one pass with a positive
     * cutout.a() the window stays non-fullscreen.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        final DisplayCutoutCompat cutout = insets.getDisplayCutout();

        // leave fullscreen mode when the display cutout takes space
        if (cutout != null && cutout.a() > 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return insets.g();
    }

    private void onBillingResult(Integer result) throws Exception {
        // The code is stored before it is acted on, so the next identical code is dropped by
        // shouldHandleResult.
        lastBillingResult = result;
        handleBillingStatus(result);
    }

    /**
     * Unknown ids leave both prices untouched. The enable check runs after each product, so a list
     * holding the year entry and then the week entry enables the link on the second pass. An empty
     * list leaves the link as it was.
     */
    private void updateProducts(List<o> products) throws Exception {
        for (o productDetails : products) {
            String sku = productDetails.a();
            switch (sku) {
                case SKU_YEAR:
                    yearPrice = productDetails.c();
                    break;

                case SKU_WEEK:
                    weekPrice = productDetails.c();
                    break;
            }
            subsDetails.setEnabled(!TextUtils.isEmpty(yearPrice) && !TextUtils.isEmpty(weekPrice));
        }
    }

    /**
     * A null list is ignored. selectedSku is emptied before finish, so the same purchase arriving
     * again in a later list does not match. With targetPresetId of -1, the screen simply closes.
     */
    private void onOwnedPurchases(List<j> list) throws Exception {
        if (list != null) {
            for (j p : list) {
                if (selectedSku.equalsIgnoreCase(p.b())) {
                    selectedSku = "";
                    // open targeted preset
                    if (targetPresetId > 0) {
                        DrumPadMachineApplication.getInstance().getAppState().setPlacement("pads", "library");
                        PadsActivity.launch(this, targetPresetId, true);
                    }
                    finish();
                }
            }
        }
    }

    // only status codes that change the screen and differ from the last one
    private boolean shouldHandleResult(Integer result) throws Exception {
        // Example: 0 after 3 passes and re-enables the buttons, while 0 after 0 is dropped. -1
        // also passes and updates lastBillingResult, but handleBillingStatus sends it to its
        // default branch.
        return result != lastBillingResult && (result == 3
                || result == -2
                || result == 2
                || result == -1
                || result == 0);
    }

    @Override
    protected void onDestroy() {
        disposables.m();

        // After this, the bound view fields are null, and a second unbind throws
        // IllegalStateException.
        binder.unbind();

        viewModel.release();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Re-applies the same bundle that onCreate already gave restoreState, so the title, flag
        // and preset id end up with the same values.
        restoreState(savedInstanceState);
    }

    void showMessage(String url) {
        // The string is passed to MessageDialog as its content; both the terms and the privacy
        // taps come here with the same fragment tag.
        final MessageDialog messageDialog = MessageDialog.newInstance(url, R.string.ok, true);
        messageDialog.setOnButtonClickListener(v -> dismissMessage(messageDialog, v));
        messageDialog.show(getSupportFragmentManager(), "ppDialog");
    }

    @OnClick
    void buyWeekSubs() {
        // The analytics event differs by variant; the two-option event also carries the placement
        // stored by launch or by the deep-link path.
        if (!showYear) {
            Analytics.logEvent("sub_launch_1option_action", Analytics.EventBuilder.of("action", "continue"));
        } else {
            Analytics.logEvent("sub_2option_action", Analytics.EventBuilder.of("action", "trial"),
                    Analytics.EventBuilder.of("placement", DrumPadMachineApplication.getInstance().getAppState().getPlacement("subs")));
        }

        // selectedSku must be set before the flow starts so that onOwnedPurchases can match the
        // purchase it produces.
        selectedSku = SKU_WEEK;
        launchPurchase(selectedSku);
    }

    @OnClick
    void buyYearSubs() {
        Analytics.logEvent("sub_2option_action", Analytics.EventBuilder.of("action", "year"),
                Analytics.EventBuilder.of("placement", DrumPadMachineApplication.getInstance().getAppState().getPlacement("subs")));

        selectedSku = SKU_YEAR;
        launchPurchase(SKU_YEAR);
    }

    @OnClick
    void showDetails() {
        // Formatted with weekPrice first, then yearPrice; updateProducts enables this link only
        // after both are non-empty.
        final DisclaimerDialog disclaimerDialog = DisclaimerDialog.newInstance(
            getString(R.string.default_subscription_disclaimer, weekPrice, yearPrice),
            R.string.ok);
        disclaimerDialog.setOnButtonClickListener(v -> dismissDisclaimer(disclaimerDialog, v));
        disclaimerDialog.show(getSupportFragmentManager(), "ppDialog");
    }

    @OnClick
    void showEula() {
        showMessage(getString(R.string.consent_url_terms));
    }

    @OnClick
    void showPolicy() {
        showMessage(getString(R.string.consent_url_privacy));
    }

    @OnClick
    void close() {
        if (!showYear) {
            Analytics.logEvent("sub_launch_1option_action", Analytics.EventBuilder.of("action", "close"));
        } else {
            Analytics.logEvent("sub_2option_action", Analytics.EventBuilder.of("action", "close"));
        }
        // Closing goes through onBackPressed so it gets the same reverse slide transition as the
        // back key.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests product details on every resume, which refreshes the monthly price shown by
        // updatePrices.
        viewModel.loadSkuDetails();

        DrumPadMachineApplication.getInstance().getAppState().setInBackground(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An empty title is not saved, so restoreState reads "" and keeps the layout's title. The
        // flag and preset id are always saved, -1 included.
        if (!TextUtils.isEmpty(title)) {
            outState.putString(EXTRA_TITLE, title);
        }
        outState.putBoolean(EXTRA_SHOW_YEAR, showYear);
        outState.putInt(EXTRA_TARGET_PRESET_ID, targetPresetId);
    }

    @Override
    protected void onStart() {
        super.onStart();

        DrumPadMachineApplication.getInstance().getAppState().onActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        DrumPadMachineApplication.getInstance().getAppState().onActivityStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Logged each time the window regains focus, so one visit can log this event more than
            // once.
            Analytics.logEvent("screen_opened", Analytics.EventBuilder.of("placement", showYear? "sub_2option" : "sub_1option"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.fr_enter_from_left, R.anim.exit_to_right);
    }

    void launchPurchase(String sku) {
        // Gathers the id of every purchase the manager reports and passes them, together with the
        // new id, to launchBillingFlow with the "subs" type. With no purchases, the list stays
        // empty.
        final ArrayList<String> oldSkus = new ArrayList<>();
        if (billingManager.getPurchaseCount() > 0) {
            List<j> purchases = billingManager.getPurchases();
            for (j p : purchases) {
                oldSkus.add(p.b());
            }
        }
        DrumPadMachineApplication.getInstance().getBillingManager().launchBillingFlow(this, sku, oldSkus, "subs");
    }

    private void handleBillingStatus(final int status) {
        // -2 and 3 show the billing-service alert and 2 shows the Google services alert, and all
        // three disable both plan buttons. Only 0 re-enables them; any other code leaves them as
        // they are.
        switch (status) {
            case -2: // fall through
            case 3:
                DialogHelper.showAlert(SubscriptionIntroActivity.this, R.string.oops, R.string.cannot_connect_to_billing_service, R.string.ok);
                mWeekButton.setEnabled(false);
                mYearButton.setEnabled(false);
                break;

            case 2:
                DialogHelper.showAlert(SubscriptionIntroActivity.this, R.string.oops, R.string.can_not_connect_to_google_services, R.string.ok);
                mWeekButton.setEnabled(false);
                mYearButton.setEnabled(false);
                break;

            case 0:
                mWeekButton.setEnabled(true);
                mYearButton.setEnabled(true);
                break;

            default:
                break;
        }
    }

    private void restoreState(Bundle bundle) {
        // A null bundle changes nothing. Year button visibility is set from the flag on every
        // call, so a bundle without the flag hides the button.
        if (bundle != null) {
            title = bundle.getString(EXTRA_TITLE, "");
            if (!TextUtils.isEmpty(title)) {
                mTitle.setText(title);
            }
            showYear = bundle.getBoolean(EXTRA_SHOW_YEAR, false);
            mYearButton.setVisibility(showYear ? View.VISIBLE : View.GONE);
            targetPresetId = bundle.getInt(EXTRA_TARGET_PRESET_ID, -1);
        }
    }

    private void updatePrices(List<o> productDetails) {
        if (productDetails != null) {
            for (o skuDetails : productDetails) {
                // Only the yearly entry sets the price text. Example: a d() of 59,990,000 gives
                // 59.99 / 12 ≈ 4.999, which PriceFormatter renders with the currency code from
                // e().
                if (SKU_YEAR.equalsIgnoreCase(skuDetails.a())) {
                    try {
                        // yearly price in micros shown per month
                        double pricePerMonth = (double)skuDetails.d() / 1e6 / 12.0;
                        final String currencyCode = skuDetails.e();
                        mPrice.setText(getString(R.string.subs_price, PriceFormatter.format(currencyCode, pricePerMonth)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
    }
}
