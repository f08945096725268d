/*
 * Hands named JSON messages to a single registered handler by posting each one to an Android
 * Handler. Both are static and set together by setMessageHandler; until that has been called, send
 * drops messages silently.
 */
package app.unity;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrafen.unity.JavaMessageHandler;

public class UnityMessenger {
    @Nullable
    private static JavaMessageHandler messageHandler;
    @Nullable
    private static Handler handler;

    /**
     * Reads the static field into a local once, so the null check and the call use the same
     * handler even if it is replaced in between.
     */
    private static void deliver(String name, String json) {
        JavaMessageHandler messageHandler = UnityMessenger.messageHandler;
        if (messageHandler != null) {
            messageHandler.onMessage(name, json);
        }
    }

    /**
     * With no Handler yet, the runnable is discarded rather than queued.
     */
    private static void post(@NonNull Runnable runnable) {
        Handler handler = UnityMessenger.handler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    static void send(@NonNull String name, @NonNull String json) {
        post(() -> deliver(name, json));
    }

    /**
     * The no-argument Handler binds to the Looper of the thread making the first call; later calls
     * replace the message handler but keep that first Handler.
     */
    public static void setMessageHandler(@NonNull JavaMessageHandler messageHandler) {
        UnityMessenger.messageHandler = messageHandler;
        if (handler == null) {
            handler = new Handler();
        }
    }
}
