package motion;

import android.view.View;

import motionutils.CurveSet;

public abstract class ViewCurveSet extends CurveSet {
    public abstract void setProperty(View view, float t);

    public static class PathRotateSet extends ViewCurveSet {
        // Rotates the view along the path direction, offset by the curve value.
        public void setPathRotate(View view, float t, double dx, double dy) {
            // atan2(dy, dx) gives the path direction in degrees, for example dx=0, dy=1 gives 90,
            // and the curve value is added to it.
            view.setRotation(get(t) + (float) Math.toDegrees(Math.atan2(dy, dx)));
        }

        @Override
        public void setProperty(View view, float t) {}
    }
}
