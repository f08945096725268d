/*
 * Looks up Unity's player class at run time, so callers can check for Unity without failing when
 * its classes are absent.
 */
package app.unity;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.unity3d.player.UnityPlayer;

public final class UnityUtils {
    /**
     * Catching Error covers the linkage errors thrown when UnityPlayer is not on the classpath,
     * which yields null.
     */
    @Nullable
    public static Activity getCurrentActivity() {
        try {
            return UnityPlayer.currentActivity;
        } catch (Error | Exception e) {
            return null;
        }
    }

    /**
     * True only if the class can be loaded by name.
     */
    public static boolean isUnityAvailable() {
        try {
            Class.forName("com.unity3d.player.UnityPlayer");
            return true;
        } catch (Error | Exception e) {
            return false;
        }
    }
}
