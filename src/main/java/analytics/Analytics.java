/*
 * Routes app analytics events to in-process listeners and to the analytics4 sender, and turns
 * running counters into milestone events. logEvent and logHandledException build a string map and
 * pass it to sendEvent, which first notifies every registered listener and then builds an Event
 * from a Bundle of the same map. logEventImmediately skips the listeners and adds consent
 * parameters to the builder instead. addCounter keeps running totals in a private counters
 * preferences file and hands each new total to sendCounterEvent, which maps chosen totals to named
 * events; once-only milestones go through sendEventOnce, which records a marker after sending.
 */
package analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsEventHandler;
import app.analytics.AnalyticsEventListener;
import app.analytics.LessonFinishedCounter;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.lorrafen.analytics.event.Event;

import consent6.ConsentManager;


import util.log.Logger2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Analytics {

    private static final String TAG = "a";

    /**
     * Listeners fed by notifyTrackers; the copy-on-write list lets a loop iterate a snapshot even
     * if the list changes mid-notification.
     */
    private static CopyOnWriteArrayList<AnalyticsEventListener> trackers = new CopyOnWriteArrayList<>();

    static {
        trackers.add(new AnalyticsEventHandler());
        trackers.add(new LessonFinishedCounter());
    }

    private static void notifyTrackers(String event, Map<String, String> data) {
        if (!TextUtils.isEmpty(event)) {
            for (AnalyticsEventListener l : trackers) {
                // Each listener has its own try, so an exception from one is dropped and the
                // remaining listeners still get the event.
                try {
                    l.onEvent(event, data);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Maps a counter total to milestone events, matching the counter name without regard to case;
     * names not listed here produce nothing.
     */
    @SuppressLint("CommitPrefEdits")
    public static void sendCounterEvent(@NonNull String event, long count, @Nullable EventParam... eventParams) {

        Logger2.instance.debug(TAG, String.format("Sending counter event for counter='%s'", event));

        if ("counter_spent_time".equalsIgnoreCase(event)) {
            SharedPreferences counterPrefs = getCounterPrefs();
            // The count of spent_15_mins events already sent is kept under this derived key, apart
            // from the total that addCounter stores under the bare name.
            String internalKey = event + "_900000"; //aka (counter_spent_time_900000);
            // Each full 900000 of count owes one event: a count of 2,000,000 gives 2, so with 0
            // stored the loop logs spent_15_mins twice and stores 2, and a later call with the
            // same total sends nothing.
            int needToSend = (int) (count / 900000);
            int sended = counterPrefs.getInt(internalKey, 0);
            Logger2.instance.debug(TAG, String.format("Params for counter event with name='%s': sended=%d, required=%d", "spent_15_mins", sended, needToSend));
            if (needToSend > sended) {
                while (sended < needToSend) {
                    Logger2.instance.debug(TAG, String.format("Sending event '%s'", "spent_15_mins"));
                    logEvent("spent_15_mins");
                    sended++;
                }
                AppHelpers.commitPreferences(counterPrefs.edit().putInt(internalKey, needToSend));
            }
        } else if ("counter_bs_leson".equalsIgnoreCase(event)) {
            if (count == 1 || count == 5 || count == 10) {
                sendEventOnce("beatschool_lesson_" + count);
            }
        } else if ("counter_downloaded_packs".equalsIgnoreCase(event)) {
            // Shifted up by one before matching, so a stored total of 1 fires add_pack_2 and a
            // total of 4 fires add_pack_5.
            count++;  //log count on the next level
            if (count == 2 || count == 3 || count == 5) {
                sendEventOnce("add_pack_" + count);
            }
        } else if ("counter_bs_lessons_finished".equalsIgnoreCase(event)) {
            List<Integer> monthlyMarks = Arrays.asList(1, 2, 3, 5, 10, 20, 30, 50, 75, 100);
            if (monthlyMarks.contains((int) count)) {
                sendEventOnce("solved" + count);
            }
            List<Integer> gameMarks = Arrays.asList(5, 10, 30, 50, 75, 100);
            for (int game : gameMarks) {
                // Unlike the once-only marks above, these repeat: a total of 30 logs every5game,
                // every10game and every30game each time it is passed in.
                if (count % game == 0) {
                    logEvent("every" + game + "game");
                }
            }
        }
    }

    /**
     * Adds value to the stored total (0 when missing), passes the new total to sendCounterEvent,
     * then stores it; the first call with value 1 sees a total of 1.
     */
    @SuppressLint("CommitPrefEdits")
    public static void addCounter(@NonNull String event, long value, @Nullable EventParam... eventParams) {
        Logger2.instance.debug(TAG, String.format("Added counter event with name='%s' and additional value=%d", event, value));
        SharedPreferences preferences = getCounterPrefs();
        long prefsValue = preferences.getLong(event, 0);
        prefsValue += value;
        Logger2.instance.debug(TAG, String.format("Current value=%d for event with name='%s'", prefsValue, event));
        sendCounterEvent(event, prefsValue, eventParams);
        AppHelpers.commitPreferences(preferences.edit().putLong(event, prefsValue));
    }

    /**
     * A later param with a repeated key replaces the earlier one; a null array gives an empty map.
     */
    public static void logEvent(@NonNull String name, @Nullable EventParam... eventParams) {
        Map<String, String> params = new HashMap<>();
        if (null != eventParams) {
            for (EventParam param : eventParams) {
                params.put(param.key, param.value);
            }
        }
        sendEvent(name, params);
    }

    /**
     * Listeners are notified before the event is built, so they see it even when building or
     * sending fails; that failure is logged, not rethrown.
     */
    public static void sendEvent(@NonNull String event, @Nullable Map<String, String> params) {
        notifyTrackers(event, params);
        Logger2.instance.debug(TAG, String.format("Passing event to Adjust '%s' and params: %s", event, params == null ? "null" : params.toString()));
        try {
            Event.EventBuilder eventBuilder = new Event.EventBuilder(event, toBundle(params));
            Event eventObj = eventBuilder.build();
            eventObj.send(analytics4.Analytics.getInstance());
        }catch (Exception e){
            Logger2.instance.logThrowable(e);
        }
    }

    // log the event immediately
    public static void logEventImmediately(@NonNull String event, @Nullable Analytics.EventParam... eventParams) {
        // Unlike sendEvent, this path never notifies the registered listeners; a null or empty
        // array gives an empty map.
        Map<String, String> params = new HashMap<>();
        if (eventParams != null && eventParams.length > 0) {
            for (Analytics.EventParam param : eventParams) {
                params.put(param.getKey(), param.getValue());
            }
        }
        try {
            Event.EventBuilder eventBuilder = new Event.EventBuilder(event, toBundle(params));
            ConsentManager.getInstance().getConsentParamsProvider().populateEvent(eventBuilder);
            Event eventObj = eventBuilder.build();
            eventObj.send(analytics4.Analytics.getInstance());
        } catch (Exception e){
            Logger2.instance.logThrowable(e);
        }
    }

    /**
     * Send event once
     */
    @SuppressLint("CommitPrefEdits")
    public static void sendEventOnce(@NonNull String event, @Nullable EventParam... eventParams) {
        // Markers live in the application preferences, not the counters file, and are checked by
        // key presence only.
        SharedPreferences preferences = DrumPadMachineApplication.getAppPreferences();
        Logger2.instance.debug(TAG, String.format("Sending event ones: '%s'", event));
        String eventIsSentKey = "as#dd@_" + event;
        if (preferences.contains(eventIsSentKey)) {
            Logger2.instance.debug(TAG, String.format("Prefs already contains event '%s', skip sending", event));
        } else {
            Logger2.instance.debug(TAG, String.format("Prefs does't contains event '%s', sending it", event));
            logEvent(event, eventParams);
            // Written after logEvent returns; since sendEvent catches its own errors, a failed
            // send still marks the event as sent.
            AppHelpers.commitPreferences(preferences.edit().putBoolean(eventIsSentKey, true));
        }
    }

    /**
     * Sends a handled exception as an event
     *
     * @param module    module
     * @param source    module-submodule for particular feature
     * @param feature   feature where exception appeared
     * @param throwable associated throwable information
     */
    public static void logHandledException(@Nullable String module, @NonNull String source, @NonNull String feature, @Nullable String throwable) {
        Map<String, String> params = new HashMap<>();
        params.put("module", TextUtils.isEmpty(module) ? "game" : module);
        params.put("source", source);
        params.put("reason", feature);
        if (!TextUtils.isEmpty(throwable)) {
            // Messages over 128 characters are cut to their first 128, so a 200-character text
            // keeps characters 0 to 127.
            params.put("message", throwable.length() > 128 ? throwable.substring(0, 128) : throwable);
        }
        sendEvent("game_handled_exception", params);
    }

    /**
     * A null map yields an empty Bundle rather than null.
     */
    @NonNull
    private static Bundle toBundle(@Nullable Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (null != params) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    private static SharedPreferences getCounterPrefs() {
        return DrumPadMachineApplication.getInstance().getSharedPreferences("counters", Context.MODE_PRIVATE);
    }

    /**
     * Key and value pair for an event; the fields are package-private so logEvent reads them
     * directly, while logEventImmediately uses the getters.
     */
    public static class EventParam {
        String key;
        String value;

        public static EventParam of(String key, String value) {
            EventParam eventParam = new EventParam();
            eventParam.key = key;
            eventParam.value = value;
            return eventParam;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
