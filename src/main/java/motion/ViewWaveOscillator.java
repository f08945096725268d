package motion;

import android.view.View;

import motionutils.WaveOscillator;

public abstract class ViewWaveOscillator extends WaveOscillator {
    public abstract void setProperty(View view, float t);

    public static class PathRotateSet extends ViewWaveOscillator {
        // Rotates the view along the path direction, offset by the oscillator value.
        public void setPathRotate(View view, float t, double dx, double dy) {
            // The view faces along the path: dx=1, dy=1 gives 45 degrees, and the oscillator value
            // at t is then added.
            view.setRotation(get(t) + (float) Math.toDegrees(Math.atan2(dy, dx)));
        }

        @Override
        public void setProperty(View view, float t) {}
    }
}
