/*
 * Wraps an already inflated ConstraintLayout and exposes two plain View children, first and
 * second, found by ViewIds.a and ViewIds.Y. There is no inflate method, so the caller passes in a
 * hierarchy that already exists. bind either returns a complete binding or throws.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import consent6.ViewIds;

public final class DividerPairBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View first;

    @NonNull
    public final View second;

    private DividerPairBinding(@NonNull ConstraintLayout rootView, @NonNull View first,
            @NonNull View second) {
        this.rootView = rootView;
        this.first = first;
        this.second = second;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DividerPairBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = ViewIds.a;
            View first = ViewBindings.findChildViewById(rootView, id);
            if (first == null) {
                break missingId;
            }

            // Reached only when ViewIds.a was found. If this lookup fails, id holds ViewIds.Y, so
            // the error names the second view.
            id = ViewIds.Y;
            View second = ViewBindings.findChildViewById(rootView, id);
            if (second == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is any other layout type.
            return new DividerPairBinding((ConstraintLayout) rootView, first, second);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
