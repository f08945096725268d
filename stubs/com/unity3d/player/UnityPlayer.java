// Stand-in for the Unity player host (com.unity3d.player, part of a Unity game's export): the activity
// the game runs in, which the game's host sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
