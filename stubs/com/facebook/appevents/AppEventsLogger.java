// Stand-in for the Facebook SDK's AppEventsLogger (not served here): keeps the logged events and purchases in
// lists a run can read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> eventNames = new ArrayList<>();
    public static final List<Bundle> eventParams = new ArrayList<>();
    public static final List<String> purchases = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized void clearUserData() {
        eventNames.clear();
        eventParams.clear();
        purchases.clear();
    }

    public void logEvent(String name, Bundle params) {
        synchronized (AppEventsLogger.class) {
            eventNames.add(name);
            eventParams.add(params == null ? new Bundle() : new Bundle(params));
        }
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        synchronized (AppEventsLogger.class) {
            purchases.add(amount.toPlainString() + " " + currency.getCurrencyCode());
        }
    }
}
