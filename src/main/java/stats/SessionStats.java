package stats;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;

/**
 * The session's statistics live in the app preferences (counters, spent time, session count),
 * mostly written with apply(). flush() writes them out before the spent-time counter is read.
 */
public final class SessionStats {
    private SessionStats() {
    }

    public static void flush() {
        // commit() waits for every earlier apply() of these preferences to reach the disk.
        DrumPadMachineApplication.getAppPreferences().edit().commit();
    }
}
