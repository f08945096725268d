// Stand-in for Ogury core SDK (not served here): OguryLog.
package com.ogury.core;

public final class OguryLog {
    public enum Level { DEBUG, INFO, WARNING, ERROR }

    private static Level level = Level.ERROR;

    private OguryLog() {}

    public static void enable(Level l) { level = l; }
}
