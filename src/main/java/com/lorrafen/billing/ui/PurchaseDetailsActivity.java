/*
 * Shows a text summary of a chosen subscription product and lets a decorator style the screen.
 * start packs the decorator and the product into the intent, and onCreate unpacks both. It leaves
 * early for an invalid product, otherwise fills the details text and then calls the decorator with
 * the view holder. Outgoing view intents that carry a URI are redirected to BrowserActivity, so
 * links open inside the app.
 */
package com.lorrafen.billing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrafen.billing.R;
import com.lorrafen.billing.entity.ProductInfo;
import billing3.BillingModule;

import java.util.Objects;

/**
 * Activity that shows purchase details to user.
 */
public class PurchaseDetailsActivity extends AppCompatActivity {
    /**
     * Built in onCreate after setContentView; both showDetails and the decorator read views from
     * it.
     */
    private PurchaseDetailsViews viewHolder;

    /**
     * Shows purchase details activity.
     *
     * @param activity         {@link Activity} instance
     * @param decorator        saved {@link PurchaseDecorator} instance
     * @param selectedDuration Duration of purchased product.
     */
    public static void start(Activity activity, PurchaseDecorator decorator, ProductInfo selectedDuration) {
        Intent intent = new Intent(activity, PurchaseDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The keys "decorator" and "product" must match those read in onCreate; the decorator
        // travels as a Serializable and the product as a Parcelable.
        bundle.putSerializable("decorator", decorator);
        bundle.putParcelable("product", selectedDuration);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    private void showDetails(ProductInfo product) {
        String prefix1 = null;
        String prefix2 = null;
        String price1 = null;
        String prefix3 = null;
        String price2 = null;

        // The product's own duration decides which label leads and which two other periods are
        // listed with their prices. Any duration other than 101 or 102 takes the default branch,
        // which puts the weekly label first.
        switch (product.getDuration()) {
            default:
                prefix1 = getString(R.string.weekly);
                prefix2 = getString(R.string.monthly);
                price1 = product.getMonthlyPrice();
                prefix3 = getString(R.string.annual);
                price2 = product.getAnnualPrice();
                break;

            case 101:
                prefix1 = getString(R.string.monthly);
                prefix2 = getString(R.string.weekly);
                price1 = product.getWeeklyPrice();
                prefix3 = getString(R.string.annual);
                price2 = product.getAnnualPrice();
                break;

            case 102:
                prefix1 = getString(R.string.annual);
                prefix2 = getString(R.string.weekly);
                price1 = product.getWeeklyPrice();
                prefix3 = getString(R.string.monthly);
                price2 = product.getMonthlyPrice();
                break;
        }

        // The argument order fixes the format slots: label, trial days, price, then the two
        // alternative labels, each followed by its price. For duration 102 this gives annual,
        // trial days, product price, weekly with the weekly price, then monthly with the monthly
        // price.
        viewHolder.detailsText.setText(
                getString(R.string.purchase_details,
                        prefix1, String.valueOf(product.getTrialDays()), product.getPrice(), prefix2, price1, prefix3, price2)
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_details);

        //Find view layouts
        viewHolder = new PurchaseDetailsViews(this);

        // The toolbar comes from the view holder, so the holder must be built before this call.
        setSupportActionBar(viewHolder.toolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Parse data from intent
        final Bundle extras = getIntent().getExtras();
        Objects.requireNonNull(extras);

        final ProductInfo product = extras.getParcelable("product");
        Objects.requireNonNull(product);

        // Finishing here returns before the decorator is read, so an invalid product closes the
        // screen without ever decorating it.
        if (!product.isValid()) {
            BillingModule.instance.logWarning(String.format("Invalid product passed to DetailsScreen: %s", product));
            finish();
            return;
        }
        showDetails(product);

        //Fill view layout with decorator passed in intent
        final PurchaseDecorator decorator = (PurchaseDecorator) extras.getSerializable("decorator");
        Objects.requireNonNull(decorator);
        // Runs after showDetails, so the decorator sees the already filled text.
        decorator.decorate(this, viewHolder);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like Back.
        onBackPressed();
        return true;
    }

    @Override
    public void startActivity(final Intent intent) {
        // Routed to the two-argument form so that both overloads pass through handleViewIntent.
        startActivity(intent, null);
    }

    @Override
    public void startActivity(final Intent intent, final Bundle options) {
        if (!handleViewIntent(intent)) {
            super.startActivity(intent, options);
        }
    }

    private boolean handleViewIntent(Intent intent) {
        // Only ACTION_VIEW with a data URI is caught; the URI string becomes the browser URL and
        // the original intent is dropped.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && (intent.getData() != null)) {
            BrowserActivity.start(this, intent.getData().toString());
            return true;
        } else {
            return false;
        }
    }
}
