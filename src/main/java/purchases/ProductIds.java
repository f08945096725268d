/*
 * Supplies the fixed lists of product identifiers for one-time coin purchases and for
 * subscriptions through a lazily created shared instance. Callers choose a list by passing a
 * purchase type string.
 */
package purchases;

import java.util.Arrays;
import java.util.List;

public final class ProductIds {
    private static ProductIds instance;
    /**
     * Identifiers for one-time coin products, returned for the "inapp" type.
     */
    private static final String[] INAPP_IDS = {"drumpadmachine.get100coins", "drumpadmachine.get200coins",
            "drumpadmachine.get250coins", "drumpadmachine.get550coins", "drumpadmachine.get600coins",
            "drumpadmachine.get1050coins", "drumpadmachine.get2500coins", "drumpadmachine.get6500coins"};
    /**
     * Subscription identifiers, returned for every type other than "inapp", including null.
     */
    private static final String[] SUBSCRIPTION_IDS = {"com.melvatia.drumpadmachine.1week.7dt.1",
            "com.melvatia.drumpadmachine.1week.7dt.2", "com.melvatia.drumpadmachine.1year.7dt.1",
            "com.melvatia.drumpadmachine.1year.7dt.2", "com.melvatia.drumpadmachine.1month.7dt"};

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ProductIds getInstance() {
        if (instance == null) {
            instance = new ProductIds();
        }
        return instance;
    }

    // "inapp" returns the coin products; any other type returns the subscriptions.
    public List<String> getProductIds(String type) {
        // Arrays.asList returns a fixed-size list backed by the static array, so add or remove
        // throws UnsupportedOperationException and set would change the list for every caller.
        return "inapp".equalsIgnoreCase(type) ? Arrays.asList(INAPP_IDS) : Arrays.asList(SUBSCRIPTION_IDS);
    }

    private ProductIds() {}
}
