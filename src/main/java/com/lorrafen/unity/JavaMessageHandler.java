package com.lorrafen.unity;

/**
 * Implemented on the game's side (a Unity AndroidJavaProxy): receives each message the plugins
 * send back, by name with its JSON body.
 */
public interface JavaMessageHandler {
    void onMessage(String name, String json);
}
