/*
 * Adds View-based evaluation to a time-driven curve set, reading curve values into the shared
 * cache and advancing a cycle position with the elapsed time. The PathRotate subclass turns the
 * view to follow a path's direction plus the curve value.
 */
package motion;

import android.view.View;

import motionutils.CycleCache;
import motionutils.TimeCurveSet;

public abstract class ViewTimeCurveSet extends TimeCurveSet {
    public float get(float t, long time, View view, CycleCache cycleCache) {
        // The curve fills cache; index 1 holds the frequency and index 2 the value returned when
        // the frequency is zero.
        curve.getPosition(t, this.cache);
        float[] values = this.cache;
        float frequency = values[1];
        if (frequency == 0.0F) {
            // A zero frequency marks the set as not continuous, which setProperty and
            // setPathRotate report to their callers.
            continuous = false;
            return values[2];
        }
        if (Float.isNaN(lastCycle)) {
            throw null;
        }
        long elapsed = time - lastTime;
        // The cycle advances by elapsed × 1e-9 × frequency and is kept as a fraction by % 1.0:
        // lastCycle 0.5, elapsed 250,000,000, frequency 2 gives 0.5 + 0.5 = 1.0, which wraps to
        // 0.0.
        lastCycle = (float) ((lastCycle + elapsed * 1e-09 * frequency) % 1.0);
        throw null;
    }

    public abstract boolean setProperty(View view, float t, long time, CycleCache cycleCache);

    public static class PathRotate extends ViewTimeCurveSet {
        @Override
        public boolean setProperty(View view, float t, long time, CycleCache cycleCache) {
            // Leaves the view unchanged and only reports the continuous flag.
            return continuous;
        }

        public boolean setPathRotate(View view, CycleCache cycleCache, float t, long time, double dx, double dy) {
            // The rotation is the curve value plus the path angle in degrees from atan2(dy, dx):
            // dx 0 and dy 1 give 90 degrees added.
            view.setRotation(get(t, time, view, cycleCache) + (float) Math.toDegrees(Math.atan2(dy, dx)));
            return continuous;
        }
    }
}
