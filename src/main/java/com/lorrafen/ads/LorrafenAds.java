/*
 * Exposes a static entry point in which every method forwards to the AdsManagerImpl singleton.
 * Only getAds passes the Application to getInstance; the other methods use the no-argument
 * getInstance and return or ignore what the manager gives.
 */
package com.lorrafen.ads;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import io.reactivex.rxjava3.core.Completable;

public final class LorrafenAds {

    public static void pauseAds(){
        AdsManagerImpl.getInstance().loadBanner();
    }

    public static void resumeAds(){
        AdsManagerImpl.getInstance().load();
    }

    public static void hideBanner(){
        AdsManagerImpl.getInstance().reset();
    }

    public static void showRewardedVideo(){
        AdsManagerImpl.getInstance().hideBanner();
    }

    public static void showInterstitial(){
        AdsManagerImpl.getInstance().hide();
    }

    public static void releaseAds(){
        AdsManagerImpl.getInstance().dismiss();
    }

    @NonNull
    public static Completable getAds(@NonNull Application application) {
        // Rejecting null here throws NullPointerException before getInstance(application) runs, so
        // the manager is never built from a null Application. The Completable returned is whatever
        // asInitCompletable produces.
        Objects.requireNonNull(application);
        return AdsManagerImpl.getInstance(application).asInitCompletable();
    }

    public static boolean canShow(@NonNull String s) {
        return AdsManagerImpl.getInstance().canShow(s);
    }

    public static void setPlacementId(@Nullable String s) {
        AdsManagerImpl.getInstance().trackEvent(s);
    }

    public static boolean isLoaded(@NonNull String s) {
        return AdsManagerImpl.getInstance().isBlocked(s);
    }
}
