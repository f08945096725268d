// Stand-in for the interface a Unity game implements on its side (an AndroidJavaProxy in C#) to receive the
// plugins' messages: the message name and its JSON.
package com.lorrafen.unity;

public interface JavaMessageHandler {
    void onMessage(String name, String json);
}
