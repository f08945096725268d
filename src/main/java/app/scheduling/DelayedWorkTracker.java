/*
 * Holds one pending delayed runnable per work spec id and, when its delay elapses, hands the
 * WorkSpec to a Scheduler. schedule replaces any earlier runnable for the same id, and cancel
 * removes and cancels it.
 */
package app.scheduling;

import androidx.annotation.NonNull;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

/**
 * A tracker for {@link androidx.work.WorkRequest}s that have a delay.  Delayed requests are
 * scheduled by using an {@link RunnableScheduler}
 */
public class DelayedWorkTracker {

    // Synthetic access
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    /**
     * Receives each WorkSpec when its delayed runnable runs.
     */
    final Scheduler scheduler;

    private final RunnableScheduler runnableScheduler;
    /**
     * Keyed by WorkSpec id; an entry stays after its runnable has run, until it is replaced or
     * cancelled.
     */
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(
            @NonNull Scheduler scheduler,
            @NonNull RunnableScheduler runnableScheduler) {

        this.scheduler = scheduler;
        this.runnableScheduler = runnableScheduler;
        runnables = new HashMap<>();
    }

    public void schedule(@NonNull final WorkSpec workSpec) {
        // Remove old work
        Runnable runnable = runnables.remove(workSpec.id);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
        // Create a new Runnable
        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                scheduler.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id, runnable);
        long now = System.currentTimeMillis();
        // The delay is the spec's next run time minus now; for example, a run time 5000 ms ahead
        // gives 5000. A time already past gives a negative delay, which is passed on unchanged.
        long delay = workSpec.calculateNextRunTime() - now;
        // Schedule it
        runnableScheduler.scheduleWithDelay(delay, runnable);
    }

    /**
     * Ids with no pending runnable are ignored.
     */
    public void cancel(@NonNull String workSpecId) {
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            runnableScheduler.cancel(runnable);
        }
    }
}
