// Stand-in for the Unity player (com.unity3d.player, shipped inside a Unity game's export, not served): the
// activity hosting the game, and UnitySendMessage, which keeps each message in `messages` where a run can read it.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** One message to a game object's method, as the game would receive it. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String payload;

        Message(String gameObject, String method, String payload) {
            this.gameObject = gameObject;
            this.method = method;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + payload + ")";
        }
    }

    public static Activity currentActivity;

    public static final List<Message> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String payload) {
        messages.add(new Message(gameObject, method, payload));
    }
}
