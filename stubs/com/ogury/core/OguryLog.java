// Stand-in for Ogury core SDK (not served here): OguryLog.
package com.ogury.core;

public final class OguryLog {
    public enum Level { DEBUG, ERROR }

    private OguryLog() {}

    public static void enable(Level l) {}
}
