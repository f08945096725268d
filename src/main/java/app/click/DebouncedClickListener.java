/*
 * Lets only the first click through until the view's message queue runs the posted reset; because
 * enabled is static, every subclass instance shares that one window.
 */
package app.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final Runnable resetRunnable = () -> enabled = true;

    static boolean enabled = true;

    @Override
    public final void onClick(View view) {
        if (enabled) {
            // block clicks until the posted reset runs
            enabled = false;
            view.post(resetRunnable);
            onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View v);
}
