/*
 * Base for paywall screens: subclasses supply a layout and override hooks, and this class connects
 * product prices, billing connection state and purchase detection. onCreate binds views, then
 * observes the product list from ProductsViewModel and subscribes to purchase updates and
 * connection-state changes from the billing service, all delivered on the main thread.
 * purchaseYearlyPlan and purchaseMonthlyPlan record the pending product id before launching the
 * flow. When a purchase containing that id arrives, onPurchaseSuccess runs and the screen
 * finishes. Subscriptions are disposed and views unbound in onDestroy.
 */
package com.melvatia.drumpadmachine.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.models.ProductsViewModel;
import com.melvatia.drumpadmachine.activities.models.ProductsViewModelFactory;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import settings.SessionSettingsImpl;

import app.billing5.BillingService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import util.log.Logger2;

public abstract class SubscriptionBaseActivity extends BaseActivity {

    protected static final String TAG = "SubscriptionBaseActivity";
    private BillingService billingRepository;

    @BindView(R.id.root)
    View mRoot;

    private ProductsViewModel viewModel;

    private Unbinder unbinder;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Starts at Integer.MIN_VALUE so the first reported state always differs from it and passes
     * the change check in isBillingStateUsable, as long as it is one of the handled codes.
     */
    protected int subscriptionState = Integer.MIN_VALUE;

    /**
     * Cached by bindProductDetails when products load, and null until then.
     */
    protected String yearlyPrice = null;
    protected String monthlyPrice = null;
    /**
     * Holds the product id whose purchase flow was last launched. It is reset to an empty string
     * once a matching purchase is seen, so a later update with the same purchase does not complete
     * the screen twice.
     */
    private String pendingProductId = null;

    protected abstract int getLayoutResId();
    /**
     * Receives the saved state or, if there is none, the launching intent's extras from onCreate,
     * and the saved bundle again from onRestoreInstanceState; it may receive null.
     */
    protected void readIntentState(@Nullable Bundle savedState) {}

    @OnClick(R.id.close_btn)
    void close() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fr_enter_from_left, R.anim.exit_to_right);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        // Binding must follow setContentView because it looks up views such as mRoot in the
        // inflated layout.
        unbinder = ButterKnife.bind(this);

        billingRepository = DrumPadMachineApplication.getInstance().getSessionManager();

        viewModel = new ViewModelProvider(this, new ProductsViewModelFactory()).get(ProductsViewModel.class);
        // The observation is tied to this activity's lifecycle; each emitted list goes through
        // bindProductDetails product by product.
        viewModel.getProducts().observe(this, this::onProductsLoaded);

        disposables.add(billingRepository
                .queryPurchases()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPurchasesUpdated));

        // connect emits connection-state codes; only new, handled codes reach
        // onBillingStateReceived, and stream errors go to onBillingStateError.
        disposables.add(billingRepository
                .connect()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::isBillingStateUsable)
                .subscribe(this::onBillingStateReceived, this::onBillingStateError));

        // Saved state wins over intent extras: a first launch reads the extras, and a recreated
        // activity reads the saved bundle.
        readIntentState(savedInstanceState != null ? savedInstanceState : getIntent() != null ? getIntent().getExtras() : null);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private void onProductsLoaded(List<ProductDetails> products) {
        if (products != null) {
            for (ProductDetails product : products) {
                bindProductDetails(product);
            }
        }
    }

    /**
     * Caches the localized price for the two known plan ids and ignores any other id; subclass
     * overrides call this first.
     */
    protected void bindProductDetails(@NonNull ProductDetails product) {
        switch (product.getProductId()) {
            case "com.melvatia.drumpadmachine.1year.7dt.2":
                yearlyPrice = formatPrice(product);
                break;

            case "com.melvatia.drumpadmachine.1month.7dt":
                monthlyPrice = formatPrice(product);
                break;
        }
    }

    /**
     * One-time products use their offer price. Subscriptions use the first pricing phase with a
     * non-zero amount in the first offer, which skips free-trial phases: for example, phases of 0
     * micros then 14990000 micros give the second phase's formatted price. If no phase qualifies,
     * the result is an empty string.
     */
    protected String formatPrice(@NonNull ProductDetails product) {
        String price = "";
        if (product.getOneTimePurchaseOfferDetails() != null) {
            price = product.getOneTimePurchaseOfferDetails().getFormattedPrice();
        } else {
            try {
                List<ProductDetails.PricingPhase> phases = product.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase p : phases) {
                    if (p.getPriceAmountMicros() > 0) {
                        price = p.getFormattedPrice();
                        break;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as missing subscription offers, is logged and leaves the price
                // empty.
                Logger2.instance.error(TAG, "Can't parse subs price due reason: " + e.getMessage());
            }
        }
        return price;
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops billing callbacks from touching views after they are unbound
        // below.
        disposables.dispose();

        if (unbinder != null) {
            unbinder.unbind();
        }

        viewModel.onCleared();

        super.onDestroy();
    }


    /**
     * A purchase matches when its product list contains the pending id. Completion is posted
     * through mRoot so it runs later on the main thread, not inside the stream callback.
     */
    private void onPurchasesUpdated(List<Purchase> purchases) throws Exception {
        if (purchases != null) {
            for (Purchase p : purchases) {
                if (p.getProducts().contains(pendingProductId)) {
                    pendingProductId = "";
                    mRoot.post(()-> onPurchaseCompleted(p));
                }
            }
        }
    }

    /**
     * After the subclass hook runs, the screen closes and returns to the one that opened it.
     */
    private void onPurchaseCompleted(Purchase purchase) {
        onPurchaseSuccess(purchase);
        finish();
    }

    protected void onPurchaseSuccess(@NonNull Purchase purchase) {

    }

    // Only changed states with one of the handled codes pass
    private boolean isBillingStateUsable(Integer state) throws Exception {
        // For example, a repeated 0 after 0 is dropped, an unknown code such as 5 is dropped, and
        // a 2 following 0 passes.
        return state != subscriptionState && (
                state == 3 ||
                state == -2 ||
                state == 2 ||
                state == -1 ||
                state == 0
        );
    }

    private void handleBillingState(Integer state) {
        handleBillingError(state);
    }

    private void onBillingStateReceived(Integer state) throws Exception {
        // The state is stored before posting so later emissions are compared against it by the
        // filter.
        subscriptionState = state;
        mRoot.post(()-> handleBillingState(state));
    }

    private void onBillingStateError(Throwable throwable) throws Exception {
        Logger2.instance.errorWithThrowable(TAG, "Error in subscription state flow", throwable);
        // A broken state stream is treated like code 3 and shows the billing-service popup.
        handleBillingError(3);
    }

    protected void onBillingAvailabilityChanged(boolean isOk) {}

    /**
     * Does nothing in test mode. Code 0 reports billing as available; 2, -2 and 3 show a popup and
     * report it unavailable. Code -1 passes the filter but falls to default, so nothing happens.
     */
    protected void handleBillingError(int errorCode)
    {
        if (SessionSettingsImpl.testMode) {
            return;
        }
        switch (errorCode) {
            case 0:
                onBillingAvailabilityChanged(true);
                break;

            case 2:
                AppHelpers.showPopupForContext(this, R.string.oops, R.string.can_not_connect_to_google_services, R.string.ok);
                onBillingAvailabilityChanged(false);
                break;

            case -2:
            case 3:
                AppHelpers.showPopupForContext(this, R.string.oops, R.string.cannot_connect_to_billing_service, R.string.ok);
                onBillingAvailabilityChanged(false);
                break;

            default:
                break;
        }
    }

    protected void setViewEnabled(@Nullable View iView, boolean iEnabled) {
        if (null != iView) {
            iView.setEnabled(iEnabled);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        readIntentState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prices are re-requested on every resume, and each result flows through onProductsLoaded.
        viewModel.refreshProducts();
        DrumPadMachineApplication.getInstance().getSettings().setPromoEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the decrement in onStop so each start/stop cycle leaves the counter
        // balanced.
        DrumPadMachineApplication.getInstance().getSettings().incrementTransactionDepth();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DrumPadMachineApplication.getInstance().getSettings().decrementTransactionDepth();
    }

    /**
     * Product ids from existing purchases are collected only when the connection state is
     * positive; otherwise an empty list is passed along with the sku and the "subs" type.
     */
    protected void launchPurchaseFlow(String sku) {
        ArrayList<String> list = new ArrayList<>();
        if (billingRepository.getConnectionState() > 0) {
            for (Purchase p : billingRepository.getPurchases()) {
                list.addAll(p.getProducts());
            }
        }

        DrumPadMachineApplication.getInstance().getSessionManager().launchPurchaseFlow(this, sku, list, "subs");
    }

    void purchaseYearlyPlan() {
        // Set before launching so onPurchasesUpdated can recognise the resulting purchase.
        pendingProductId = "com.melvatia.drumpadmachine.1year.7dt.2";
        launchPurchaseFlow("com.melvatia.drumpadmachine.1year.7dt.2");
    }

    void purchaseMonthlyPlan() {
        pendingProductId = "com.melvatia.drumpadmachine.1month.7dt";
        launchPurchaseFlow("com.melvatia.drumpadmachine.1month.7dt");
    }
}
