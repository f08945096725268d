// Stand-in for the Unity player (com.unity3d.player, shipped inside a Unity game's export, not served): the
// activity hosting the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
