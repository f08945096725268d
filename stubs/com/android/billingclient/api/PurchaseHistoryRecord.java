// Stand-in for Google Play Billing's PurchaseHistoryRecord: a past purchase's JSON.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
