// Stand-in for the Facebook SDK's AppEventsLogger (not served here): keeps the logged event names in a list a run
// can read; purchases go nowhere.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> eventNames = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static synchronized void clearUserData() {
        eventNames.clear();
    }

    public void logEvent(String name, Bundle params) {
        synchronized (AppEventsLogger.class) {
            eventNames.add(name);
        }
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {}
}
