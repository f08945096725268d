// Stand-in for the store's product catalogue behind Google Play Billing: builds the product JSON the
// store would send for a queried id. The period in the id ("1week"/"1month"/"1year") sets the price, a trial
// ("7dt") adds a free phase, in-app coin packs ("get100coins") are priced by their size. Prices in USD.
package com.android.billingclient.api;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StoreCatalog {
    private StoreCatalog() {}

    static ProductDetails details(String productId, String type) {
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId).put("type", type);
            if (BillingClient.ProductType.SUBS.equals(type)) {
                JSONArray phases = new JSONArray();
                Matcher trial = Pattern.compile("(\\d+)dt").matcher(productId);
                if (trial.find()) phases.put(phase(0));
                String period = productId.contains("week") ? "P1W" : productId.contains("year") ? "P1Y" : "P1M";
                long micros = period.equals("P1W") ? 2_990_000L : period.equals("P1Y") ? 29_990_000L : 7_990_000L;
                phases.put(phase(micros));
                json.put("subscriptionOfferDetails", new JSONArray().put(new JSONObject()
                        .put("offerIdToken", "offer:" + productId)
                        .put("pricingPhases", phases)));
            } else {
                Matcher coins = Pattern.compile("(\\d+)coins").matcher(productId);
                long micros = coins.find() ? Long.parseLong(coins.group(1)) * 10_000L - 10_000L : 990_000L;
                json.put("oneTimePurchaseOfferDetails", new JSONObject()
                        .put("formattedPrice", format(micros)));
            }
            return new ProductDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject phase(long micros) throws JSONException {
        return new JSONObject().put("formattedPrice", micros == 0 ? "Free" : format(micros)).put("priceAmountMicros", micros);
    }

    private static String format(long micros) {
        return String.format(Locale.US, "$%.2f", micros / 1_000_000.0);
    }
}
