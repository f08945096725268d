package params;

import com.google.gson.annotations.SerializedName;

/**
 * The app's values in the remote config ("extended_params"): local notifications on/off, the pads' speed,
 * pitch and volume, and the forced-quit timeout in seconds. Absent values stay 0 (not applied) and local
 * notifications default to on.
 */
public class ExtendedParams {
    @SerializedName("local_notifications")
    private boolean localNotificationsEnabled = true;
    @SerializedName("speed")
    private float speed;
    @SerializedName("pitch")
    private float pitch;
    @SerializedName("volume")
    private float volume;
    @SerializedName("forcedquit_timeout")
    private int forcedQuitTimeout;

    public ExtendedParams() {}

    public boolean isLocalNotificationsEnabled() { return localNotificationsEnabled; }

    public float getSpeed() { return speed; }

    public float getPitch() { return pitch; }

    public float getVolume() { return volume; }

    public int getForcedQuitTimeout() { return forcedQuitTimeout; }
}
