/*
 * Contract for session-wide settings: playback parameters, counters, premium and trial state, A/B
 * test values, and flags that suppress events. Besides getters and setters it offers two change
 * channels. One is synchronous MediaPlayback listeners, driven by notifyListeners and the
 * transaction depth methods. The other is an Observable of change names.
 */
package settings;

import androidx.annotation.NonNull;

import abtest.AbTestSetting;

import playback.MediaPlayback;

import io.reactivex.rxjava3.core.Observable;

@SuppressWarnings({"checkstyle:MethodCount", "checkstyle:EmptyBlock"})
public interface SessionSettings {

    int getSessionCount();
    void setVisitCount(int count);
    int getVisitCount();
    boolean isDeveloperMode();
    // In SessionSettingsImpl, increment and reset never notify; decrement notifies listeners once
    // depth reaches 0 or below, so matched pairs batch changes.
    void incrementTransactionDepth();
    void decrementTransactionDepth();
    void resetTransactionDepth();
    void setLastSessionId(int id);
    int getLastSessionId();
    void notifyListeners();
    void addListener(@NonNull MediaPlayback listener);
    void removeListener(@NonNull MediaPlayback listener);
    void setPadsShownSuppressed(boolean padsShownSuppressed);
    boolean isPadsShownSuppressed();
    void setDeveloperMode(boolean developerMode);
    void setLibraryEventsSuppressed(boolean suppressed);
    boolean isLibraryEventsSuppressed();
    float getSpeed();
    void setSpeed(float newSpeed);
    float getPitch();
    void setPitch(float newPitch);
    float getVolume();
    void setVolume(float newVolume);
    int getPlayCount();
    void setPlayCount(int playCount);
    long getTimestamp();
    void setTimestamp(long timestamp);
    int getAbStep();
    void setAbStep(int step);
    boolean isNetworkConnected();
    void setNetworkConnected(boolean connected);
    boolean isLocalPushEnabled();
    void setLocalPushEnabled(boolean enabled);
    boolean isSubscriptionFlow();
    void setSubscriptionFlow(boolean fromSubscription);
    int getTicketCount();
    void setTicketCount(int ticketCount);
    boolean hasSubscriptionTrial();
    void startSubscriptionTrial();
    void setReady(boolean ready);
    boolean isReady();
    // In SessionSettingsImpl this returns null for an id that was never set.
    String getPlacement(String id);
    void setPlacement(String id, String placement);
    void setAbTestGroup(@NonNull String key, String abTestGroup);
    String getAbTestGroup();
    String getUnlockPackVariant();
    void setPremiumUser(boolean premium);
    boolean isBillingAvailable();
    void markSessionStart();
    void trackSpentTime();
    // In SessionSettingsImpl, emits names of changed settings such as network state or premium
    // status, delivered on the main thread.
    Observable<String> observeSessionChanges();
    String getStringSetting(@NonNull AbTestSetting settingName);
    void setDisplayFlag(boolean flag);
    boolean isPromoEnabled();
    void setPromoEnabled(boolean promoEnabled);
}
