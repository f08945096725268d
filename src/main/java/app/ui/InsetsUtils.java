/*
 * Turns window insets into margins. A listener on a host view adds the status-bar top inset or the
 * navigation-bar bottom inset to a dp margin on another view, and can report what it applied. Each
 * listener acts on the host's next inset dispatch, which requestInsets triggers.
 * makeStatusBarTransparent prepares the window so content draws under the status bar.
 */
package app.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class InsetsUtils {
	public static void applyTopMarginInset(@NonNull View light_statusBarHost, @NonNull View viewToApply, int baseMarginDP) {
		setTopInsetListener(light_statusBarHost, viewToApply, baseMarginDP, null);
	}

	public static void setTopInsetListener(@NonNull View base_view,
	                                       @NonNull View viewToApply,
	                                       int baseMarginDP,
	                                       @Nullable OnInsetsAppliedListener insetsListener) {
		//Apply status bar insets from the base view to the other one in this case.
		//When status bar height is applied listener is invoked.
		ViewCompat.setOnApplyWindowInsetsListener(base_view, (v, insets) -> {
			// Views without margin params keep their layout and the callback is skipped, yet the
			// insets are still consumed.
			if (viewToApply.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) viewToApply.getLayoutParams();
				final Insets statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
				// E.g. a 63 px status bar with baseMarginDP 8 at density 2.625 gives 63 + 21 = 84
				// px.
				mlp.topMargin = statusBarInsets.top + MediaUtils.dpToPx(baseMarginDP, base_view.getContext());
				viewToApply.setLayoutParams(mlp);

				if (insetsListener != null) {
					insetsListener.onTopInsetApplied(statusBarInsets.top);
				}
			}

			// Consuming keeps the insets from the host's children, unlike applyNavigationInsets.
			return WindowInsetsCompat.CONSUMED;
		});
	}

	/**
	 * Notify view to apply window insets.
	 */
	public static void requestInsets(@NonNull View view) {
		ViewCompat.requestApplyInsets(view);
	}

	public static void makeStatusBarTransparent(@NonNull Window window) {
		window.setStatusBarColor(Color.TRANSPARENT);

		// The translucent flag overrides setStatusBarColor, and the bar colour is drawn only while
		// DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// Replaces all system UI flags; LAYOUT_FULLSCREEN lets content extend under the status bar
		// and LAYOUT_STABLE keeps inset values steady.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Keeps the light-status-bar flag off so status icons stay light on the transparent
			// bar.
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/**
	 * Uses baseMarginDP alone with no inset added; non-margin params are ignored.
	 */
	public static void setTopMargin(@NonNull View v, int baseMarginDP) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			mlp.topMargin = MediaUtils.dpToPx(baseMarginDP, v.getContext());
		}
	}

	/**
	 * Keeps viewToApply above the navigation bar: its bottom margin is the bar's height plus
	 * baseMarginDP. The listener hears View.VISIBLE / View.GONE as the bar shows and hides.
	 */
	public static void applyNavigationInsets(@NonNull View baseView, @NonNull View viewToApply, int baseMarginDP,
	                                         @Nullable OnNavigationVisibilityListener listener) {
		ViewCompat.setOnApplyWindowInsetsListener(baseView, (v, insets) -> {
			final Insets navigation = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
			if (viewToApply.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
				final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) viewToApply.getLayoutParams();
				mlp.bottomMargin = navigation.bottom + MediaUtils.dpToPx(baseMarginDP, baseView.getContext());
				viewToApply.setLayoutParams(mlp);
			}
			if (listener != null) {
				// Reported on every dispatch, even when viewToApply has no margin params.
				listener.onNavigationVisibilityChanged(insets.isVisible(WindowInsetsCompat.Type.navigationBars()) ? View.VISIBLE : View.GONE);
			}
			// Returned unconsumed so the host's children still receive them.
			return insets;
		});
	}

	public interface OnNavigationVisibilityListener {
		void onNavigationVisibilityChanged(int visibility);
	}

	public interface OnInsetsAppliedListener {
		void onTopInsetApplied(int top);
	}
}
