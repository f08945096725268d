/*
 * Binds an existing ConstraintLayout that holds a CircularProgressIndicator, a MaterialToolbar and
 * a WebView. bind resolves them in that order: progress, toolbar, then web view. The first id with
 * no matching child is turned into a resource name and thrown as a NullPointerException. There is
 * no inflate method, so the views must already be in place.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import consent6.ViewIds;

public final class ProgressWebBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CircularProgressIndicator progress;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final WebView webView;

    private ProgressWebBinding(@NonNull ConstraintLayout rootView,
            @NonNull CircularProgressIndicator progress, @NonNull MaterialToolbar toolbar,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.progress = progress;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressWebBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            // The null checks do not catch type mismatches. If the view under ViewIds.S is not a
            // CircularProgressIndicator, the inferred assignment throws ClassCastException.
            id = ViewIds.S;
            CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = ViewIds.l0;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // If progress and toolbar exist but the WebView does not, id ends as ViewIds.m0 and
            // the message names that resource.
            id = ViewIds.m0;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new ProgressWebBinding((ConstraintLayout) rootView, progress, toolbar, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
