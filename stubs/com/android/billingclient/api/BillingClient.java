// Stand-in for Google Play Billing's BillingClient (Play Billing is not served here). It answers unpaid:
// no purchases, no history, a purchase flow ends USER_CANCELED, consume/acknowledge find nothing owned.
// Product details come from StoreCatalog for the ids the code queries. Results arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** Builds the client Builder.build() returns; only tests set it. */
    public interface Creator {
        BillingClient create(Context context, PurchasesUpdatedListener listener);
    }

    public static Creator creator;

    protected final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    protected BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, so build() succeeds without this call, whereas Play Billing's build()
         * throws unless pending purchases have been enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return creator != null ? creator.create(context, listener) : new BillingClient(context, listener);
        }
    }

    protected static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    protected void post(Runnable r) {
        main.post(r);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup here always ends with OK and never calls onBillingServiceDisconnected, unlike Play
     * Billing, which can report setup errors or a lost connection; isReady() stays false until the
     * posted callback has run.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult notReady() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED);
    }

    /** Opens no store screen; the user leaves without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return notReady();
        post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /** The purchases the user owns of this type: none. */
    protected List<Purchase> ownedPurchases(String productType) {
        return Collections.emptyList();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult r = ready ? result(BillingResponseCode.OK) : notReady();
        List<Purchase> owned = ready ? new ArrayList<>(ownedPurchases(params.getProductType())) : new ArrayList<>();
        post(() -> l.onQueryPurchasesResponse(r, owned));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase p : ownedPurchases(params.getProductType())) {
            history.add(new PurchaseHistoryRecord(p.getOriginalJson(), p.getSignature()));
        }
        BillingResult r = ready ? result(BillingResponseCode.OK) : notReady();
        post(() -> l.onPurchaseHistoryResponse(r, ready ? history : null));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        // Every queried id gets details here, whatever it is, whereas Play Billing returns details
        // only for products the store really has.
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            list.add(StoreCatalog.details(p.getProductId(), p.getProductType()));
        }
        BillingResult r = ready ? result(BillingResponseCode.OK) : notReady();
        post(() -> l.onProductDetailsResponse(r, ready ? list : new ArrayList<>()));
    }

    private boolean owns(String token) {
        for (String type : new String[]{ProductType.INAPP, ProductType.SUBS}) {
            for (Purchase p : ownedPurchases(type)) if (p.getPurchaseToken().equals(token)) return true;
        }
        return false;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        BillingResult r = !ready ? notReady() : result(owns(params.getPurchaseToken()) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> l.onConsumeResponse(r, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        BillingResult r = !ready ? notReady() : result(owns(params.getPurchaseToken()) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(() -> l.onAcknowledgePurchaseResponse(r));
    }
}
