/*
 * Combines seven WorkManager constraint controllers and reports to a WorkConstraintsCallback which
 * work specs can run. Controllers call back into this tracker. A met update is forwarded only for
 * ids that no controller still constrains, while an unmet update is forwarded as is. Callers load
 * specs with replaceWorkSpecs and clear controllers with reset, and one lock serializes all of
 * this, including callback delivery.
 */
package work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;

import androidx.work.impl.model.WorkSpec;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    @Nullable
    private final WorkConstraintsCallback callback;
    private final ConstraintController<?>[] constraintControllers;
    private final Object lock;

    public WorkConstraintsTracker(@NonNull Context context, @NonNull TaskExecutor taskExecutor, @Nullable WorkConstraintsCallback callback) {
        // Controllers receive the application context, not the one passed in.
        context = context.getApplicationContext();
        this.callback = callback;
        // Order only decides which constraining controller areAllConstraintsMet logs first; every
        // one must pass.
        constraintControllers = new ConstraintController<?>[]{
                new BatteryChargingController(context, taskExecutor),
                new BatteryNotLowController(context, taskExecutor),
                new StorageNotLowController(context, taskExecutor),
                new NetworkConnectedController(context, taskExecutor),
                new NetworkUnmeteredController(context, taskExecutor),
                new NetworkNotRoamingController(context, taskExecutor),
                new NetworkMeteredController(context, taskExecutor),
        };
        lock = new Object();
    }

    /**
     * Invoked when a constraint is met for some work specs. Those whose constraints
     * are all met are passed on to the callback.
     *
     * @param workSpecIds A {@link List} of work spec ids whose constraint was met.
     */
    @Override
    public void onConstraintMet(@NonNull List<String> workSpecIds) {
        // Suppose ids [a, b] arrive from the charging controller but the network controller still
        // constrains a; then only [b] is forwarded. The callback is invoked even when the filtered
        // list is empty.
        synchronized (lock) {
            List<String> trackedWorkSpecs = new ArrayList<>();
            Iterator<String> iterator = workSpecIds.iterator();
            while (iterator.hasNext()) {
                String workSpecId = iterator.next();
                if (areAllConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
                    trackedWorkSpecs.add(workSpecId);
                }
            }
            if (callback != null) {
                // The callback runs while the lock is held; Java monitors are reentrant, so it may
                // call back into this tracker on the same thread.
                callback.onConstraintsMet(trackedWorkSpecs);
            }
        }
    }

    /**
     * Invoked when a constraint is no longer met for some work specs.
     *
     * @param workSpecIds A {@link List} of work spec ids whose constraint became un-met.
     */
    @Override
    public void onConstraintNotMet(@NonNull List<String> workSpecIds) {
        synchronized (lock) {
            if (callback != null) {
                // Unmet ids are not filtered, since one failing constraint is enough to stop the
                // work.
                callback.onConstraintsUnmet(workSpecIds);
            }
        }
    }

    /**
     * Checks whether no constraint controller constrains the given {@code workSpecId}.
     */
    public boolean areAllConstraintsMet(@NonNull String workSpecId) {
        // An id no controller tracks counts as met, since nothing constrains it.
        synchronized (lock) {
            for (ConstraintController constraintController : constraintControllers) {
                if (constraintController.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId, constraintController.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWorkSpecs(@NonNull Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Callbacks are detached during replace so no update reaches this tracker while some
            // controllers hold new specs and others old ones; they are reattached only once all
            // are updated.
            for (ConstraintController constraintController : constraintControllers)
                constraintController.setCallback(null);
            for (ConstraintController constraintController : constraintControllers)
                constraintController.replace(workSpecs);
            for (ConstraintController constraintController : constraintControllers)
                constraintController.setCallback(this);
        }
    }

    public void reset() {
        synchronized (lock) {
            // Held under the same lock so a reset cannot interleave with replaceWorkSpecs or a
            // controller callback.
            for (ConstraintController constraintController : constraintControllers)
                constraintController.reset();
        }
    }
}
