/*
 * Keeps per-process session state: playback speed, pitch and volume, counters, flags, placements
 * and A/B test values. Most fields live only in memory. Session count, ticket visibility, premium
 * status, trial start and A/B groups are written to the application's SharedPreferences. Changes
 * to network state, local push, premium status and A/B groups are published as string names on a
 * subject observed on the main thread. Transaction depth lets callers batch MediaPlayback listener
 * notifications, and static test flags shared by all instances override ticket count and trial
 * state.
 */
package settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import abtest.AbTestGroupSetting;
import abtest.AbTestSetting;
import abtest.UnlockPackOldSetting;
import abtest.UnlockPackSetting;

import app.ui.AppLogger;
import app.ui.MediaUtils;

import analytics.Analytics;

import app.lifecycle.LifecycleModule;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PromoHelper;

import util.log.Logger2;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import stats.SessionStats;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import playback.MediaPlayback;

@SuppressWarnings({"checkstyle:MethodCount", "checkstyle:HiddenField"})
public class SessionSettingsImpl implements SessionSettings {

    private static final String TAG = "h";
    private static final String PROMO_TAG = SessionSettingsImpl.class.getSimpleName() + ".PROMO";
    private Context context;
    private int ticketCount;
    private boolean subscriptionFlow;
    private boolean networkConnected = false;
    // Plain HashMap with no synchronization; setPlacement overwrites an existing id and
    // getPlacement returns null for an unknown one.
    private HashMap<String, String> placements = new HashMap<>();
    private boolean localPushEnabled = false;
    private boolean libraryEventsSuppressed;
    private boolean padsShownSuppressed = false;
    private boolean dirty = false;
    // A PublishSubject replays nothing, so subscribers only see changes emitted after they
    // subscribe.
    private Subject<String> sessionSubject = PublishSubject.create();
    private int lastSessionId = -1;
    // Stays -1 until markSessionStart records the elapsed-realtime clock; trackSpentTime subtracts
    // it.
    private long startTime = -1;
    private boolean premiumUser;
    private boolean displayFlag = false;
    // Copy-on-write, so notifyListeners iterates a snapshot and listeners may add or remove
    // themselves inside onSettingsChanged; adding the same listener twice keeps one entry.
    private CopyOnWriteArraySet<MediaPlayback> listeners = new CopyOnWriteArraySet<>();
    private boolean promoEnabled;
    private int abStep = -1;
    private int playCount = -1;
    private boolean developerMode = false;
    private float speed = MediaUtils.scaleSmall;
    private float pitch = MediaUtils.scaleMedium;
    private float volume = MediaUtils.scaleLarge;
    // Cached lazily by hasSubscriptionTrial and set to 1 by startSubscriptionTrial.
    private int trialState = -1; //-1 - not read yet, 0 - no trial, 1 - trial
    private long timestamp = MediaUtils.defaultTimestamp;
    // Nesting depth for batched changes; only decrementTransactionDepth notifies listeners, and
    // only when the depth drops to 0 or below.
    private int transactionDepth;
    private boolean ready;

    // Static, so it applies to every instance: while true, setTicketCount is ignored,
    // getTicketCount returns testSessionCount and hasSubscriptionTrial returns testSubscription.
    public static boolean testMode = false;
    public static boolean testSubscription = false;

    public static int testSessionCount = 0;
    int visitCount = 0;

    @Inject
    public SessionSettingsImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isPromoEnabled() {
        return promoEnabled;
    }

    @Override
    public void setDisplayFlag(boolean displayFlag) {
        this.displayFlag = displayFlag;
    }

    @Override
    public int getVisitCount() {
        return visitCount;
    }

    @Override
    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setPromoEnabled(boolean promoEnabled) {
        this.promoEnabled = promoEnabled;
    }

    @Override
    public String getPlacement(String id) {
        return placements.get(id);
    }

    // Either A/B setting resolving to its "on" value yields ab_unlock_pack_on; for example, the
    // new setting at ab_unlock_pack_out and the old one at ab_unlock_pack_old_on still gives
    // ab_unlock_pack_on.
    @Override
    public String getUnlockPackVariant() {
        if ("ab_unlock_pack_on".equals(getStringSetting(new UnlockPackSetting())) || "ab_unlock_pack_old_on".equals(getStringSetting(new UnlockPackOldSetting()))) {
            return "ab_unlock_pack_on";
        } else {
            return "ab_unlock_pack_out";
        }
    }

    @Override
    public void setPlacement(String id, String placement) {
        AppLogger.info(TAG, String.format("Placemnt '%s'=%s", id, placement));
        placements.put(id, placement);
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // Subscribers hear about a change only when the value flips, but Logger2 is enabled or
    // disabled to match on every call.
    @Override
    public void setNetworkConnected(boolean connected) {
        if (networkConnected != connected) {
            networkConnected = connected;
            notifySessionChanged("ISessionSettings.SETT_NETWORK_STATE_CHANGED");
            Logger2.instance.setEnabled(connected);
        }
        Logger2.instance.setEnabled(connected);
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    @Override
    public int getLastSessionId() {
        return lastSessionId;
    }

    @Override
    public void removeListener(@NonNull MediaPlayback listener) {
        // Guarded despite the annotation; removing an absent listener is a no-op.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isLibraryEventsSuppressed() {
        AppLogger.debug(PROMO_TAG, String.format("Suppressing library events: %s", libraryEventsSuppressed));
        return libraryEventsSuppressed;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public boolean isSubscriptionFlow() {
        return subscriptionFlow;
    }

    // Only a positive count persists the visibility flag, and nothing here clears it, so once set
    // it stays true even if the count later falls to 0.
    @Override
    public void setTicketCount(int count) {
        if (testMode) {
            return;
        }
        ticketCount = count;
        if (count > 0) {
            AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().putBoolean("prefs_tickets_visible", true));
        }
    }

    // Compares the stored count with the live session id and returns the live id either way. For
    // example, with stored 4 and current 5, it commits 5 and schedules onSessionCountUpdated; the
    // next call sees 5 and does nothing extra. A missing preference reads as -1, so the first call
    // normally writes.
    @SuppressLint("CommitPrefEdits")
    @Override
    public int getSessionCount() {
        int prevSessionCount = DrumPadMachineApplication.getAppPreferences().getInt("prefs_session_count", -1);

        final int sessionCount = LifecycleModule.obtainInstance().getSessionTracker().currentSession().getId();

        if (prevSessionCount != sessionCount) {
            AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().putInt("prefs_session_count", sessionCount));
            DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(() -> SessionSettingsImpl.this.onSessionCountUpdated(sessionCount));
        }
        return sessionCount;
    }

    @Override
    public boolean isDeveloperMode() {
        return developerMode;
    }

    // Runs on the background executor, not on the thread that called getSessionCount.
    private void onSessionCountUpdated(int sessionCount) {
        applySessionCount(sessionCount);
    }

    private void applySessionCount(int sessionCount) {
        // No per-session action.
    }

    @Override
    public void setLibraryEventsSuppressed(boolean suppressed) {
        libraryEventsSuppressed = suppressed;
        AppLogger.debug(PROMO_TAG, String.format("Suppressing library events: %s", suppressed));
    }

    @Override
    public void setLocalPushEnabled(boolean enabled) {
        // Emits an event only on a real change; repeated calls with the same value are silent.
        if (localPushEnabled != enabled) {
            localPushEnabled = enabled;
            notifySessionChanged("ISessionSettings.SETT_LOCAL_PUSH_ENABLED");
        }
    }

    @Override
    public int getAbStep() {
        return abStep;
    }

    @Override
    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    // The stored value is the wall-clock time in milliseconds, but hasSubscriptionTrial only
    // checks that the key exists.
    @Override
    public void startSubscriptionTrial() {
        trialState = 1;
        final SharedPreferences.Editor editor = DrumPadMachineApplication.getAppPreferences().edit();
        editor.putLong("prefs_sub_month_trial", new Date().getTime());
        AppHelpers.commitPreferences(editor);
    }

    @Override
    public boolean isLocalPushEnabled() {
        return localPushEnabled;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void addListener(@NonNull MediaPlayback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void incrementTransactionDepth() {
        ++transactionDepth;
    }

    // Listeners run synchronously on the calling thread.
    @Override
    public void notifyListeners() {
        for (MediaPlayback statePlaybackImpl : listeners) {
            statePlaybackImpl.onSettingsChanged();
        }
    }

    // isBillingAvailable returns premiumUser, so once the field is updated, true disables ads and
    // false enables them. The event fires only on change, yet the preference is committed on every
    // call.
    @Override
    @SuppressLint("CommitPrefEdits")
    public void setPremiumUser(boolean premiumUser) {
        AppLogger.debug(TAG, "Premium user: " +premiumUser);
        if (this.premiumUser != premiumUser) {
            this.premiumUser = premiumUser;

            if (isBillingAvailable()) {
                PromoHelper.disableAds();
            } else {
                PromoHelper.enableAds();
            }

            notifySessionChanged("ISessionSettings.SETT_PREMIUM_CHANGED");
        }
        AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().putBoolean("prefs.premium_user", premiumUser));
    }

    @Override
    public String getAbTestGroup() {
        return getStringSetting(new AbTestGroupSetting());
    }

    @Override
    public boolean isBillingAvailable() {
            return premiumUser;
    }

    // Preferences are read once, on the first call outside test mode; later calls use the cached
    // state, which only startSubscriptionTrial changes in this process.
    @Override
    public boolean hasSubscriptionTrial() {
        if (testMode) {
            return testSubscription;
        }
        if (trialState < 0) {
            trialState = DrumPadMachineApplication.getAppPreferences().contains("prefs_sub_month_trial") ? 1 : 0;
        }
        return trialState == 1;
    }

    // The three known setting names map to their own preference keys; any other name gets a
    // prefix, so "foo" becomes "prefs_foo".
    String toPrefKey(String name) {
        AbTestSetting setting = new AbTestGroupSetting();
        if (setting.getName().equals(name)) {
            return setting.getPrefKey();
        }

        setting = new UnlockPackSetting();
        if (setting.getName().equals(name)) {
            return setting.getPrefKey();
        }

        setting = new UnlockPackOldSetting();
        if (setting.getName().equals(name)) {
            return setting.getPrefKey();
        }

        return "prefs_" + name;
    }


    @Override
    public void setAbStep(int abStep) {
        this.abStep = abStep;
    }

    @Override
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public Observable<String> observeSessionChanges() {
        // Emissions may come from any thread calling a setter but are delivered to observers on
        // the Android main thread.
        return sessionSubject.observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public String getStringSetting(@NonNull AbTestSetting settingName) {
        // The raw stored string, or the setting's default when absent, is passed through
        // resolveValue before returning.
        return settingName.resolveValue(DrumPadMachineApplication.getAppPreferences().getString(
                settingName.getPrefKey(), settingName.getDefault()));
    }

    @Override
    public void markSessionStart() {
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setPadsShownSuppressed(boolean padsShownSuppressed) {
        this.padsShownSuppressed = padsShownSuppressed;
        AppLogger.debug(PROMO_TAG, String.format("Suppressing pads shown: %s", padsShownSuppressed));
    }

    // Flushes SessionStats before recording the counter, and markSessionStart must run first. A
    // start at 10000 ms with now at 70000 ms adds 60000, while an unset start of -1 adds the full
    // uptime plus 1.
    @Override
    public void trackSpentTime() {
        SessionStats.flush();
        Analytics.addCounter("counter_spent_time", SystemClock.elapsedRealtime() - startTime);
    }

    // onNext runs on the caller's thread; observeSessionChanges moves delivery to the main thread.
    private void notifySessionChanged(String method) {
        sessionSubject.onNext(method);
        AppLogger.debug(TAG, String.format("Session parameter %s was updated", method));
    }

    @Override
    public void resetTransactionDepth() {
        // Sets depth to 0 without notifying listeners.
        transactionDepth = 0;
    }

    @Override
    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setLastSessionId(int lastSessionId) {
        this.lastSessionId = lastSessionId;
    }

    @Override
    public void setSubscriptionFlow(boolean subscriptionFlow) {
        this.subscriptionFlow = subscriptionFlow;
    }

    @Override
    public float getPitch() {
        return pitch;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public int getTicketCount() {
        if (testMode) {
            return testSessionCount;
        } else {
            return ticketCount;
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void setAbTestGroup(@NonNull String id, String abTestGroup) {
        // The id is mapped to a preference key first, so known settings use their own keys.
        String prefId = toPrefKey(id);
        String oldAbTestLabel = DrumPadMachineApplication.getAppPreferences().getString(
                prefId, "");

        // Writes only when nothing is stored yet or the stored group differs; for example, stored
        // "A" and new "A" skips the write.
        if (TextUtils.isEmpty(oldAbTestLabel) || !oldAbTestLabel.equals(abTestGroup)) {
            AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().putString(prefId, abTestGroup));

            // Compares the raw id, not the mapped key; a changed content test also resets and
            // re-initializes the SDK initializer.
            if ("ab_test_content".equals(id)) {
                DrumPadMachineApplication.getInstance().getSdkInitializer().reset();
                DrumPadMachineApplication.getInstance().getSdkInitializer().init();
            }
        }

        // Fires on every call, even when nothing was written.
        notifySessionChanged("ISessionSettings.SETT_AB_TEST_GROUP_CHANGED");
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public boolean isPadsShownSuppressed() {
        AppLogger.debug(PROMO_TAG, String.format("Suppressing pads shown: %s", padsShownSuppressed));
        return padsShownSuppressed;
    }

    @Override
    public void decrementTransactionDepth() {
        // Two increments then one decrement leave 1 and stay quiet, and the second decrement
        // reaches 0 and notifies. Below 0, every further decrement notifies again.
        --transactionDepth;
        if (transactionDepth <= 0) {
            notifyListeners();
        }
    }
}
