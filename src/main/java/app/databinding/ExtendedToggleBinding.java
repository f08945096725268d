/*
 * Binds a ConstraintLayout row built around two SwitchMaterial toggles, with an icon, a title, a
 * subtitle, a summary, a footer, a nested panel and a Barrier. inflate creates the hierarchy from
 * LayoutIds.t and hands it to bind, which checks all nine children in a fixed order and stops at
 * the first absent id. Callers read the public fields after either entry point returns. A failed
 * bind throws instead of returning a partial object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class ExtendedToggleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ConstraintLayout panel;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    @NonNull
    public final SwitchMaterial toggle;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final SwitchMaterial secondaryToggle;

    @NonNull
    public final TextView footer;

    /**
     * Parameters follow the lookup order in bind, not the field order. title, subtitle, summary
     * and footer are all TextViews, and both toggles are SwitchMaterial, so swapping same-typed
     * arguments would compile yet wire the wrong views.
     */
    private ExtendedToggleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
            @NonNull TextView title, @NonNull TextView subtitle,
            @NonNull ConstraintLayout panel, @NonNull Barrier barrier,
            @NonNull SwitchMaterial toggle, @NonNull TextView summary,
            @NonNull SwitchMaterial secondaryToggle, @NonNull TextView footer) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.icon = icon;
        this.panel = panel;
        this.summary = summary;
        this.title = title;
        this.toggle = toggle;
        this.subtitle = subtitle;
        this.secondaryToggle = secondaryToggle;
        this.footer = footer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ExtendedToggleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false but a non-null parent lets the parent supply layout
        // parameters. If attachToParent is true while parent is null, the call fails at addView.
        View root = inflater.inflate(LayoutIds.t, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExtendedToggleBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = ViewIds.f;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.n;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = ViewIds.o;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = ViewIds.p;
            // The target type is inferred from the variable. If the view under ViewIds.p is not a
            // ConstraintLayout, this assignment throws ClassCastException instead of taking the
            // missing-id path.
            ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = ViewIds.q;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            // toggle comes from ViewIds.C and secondaryToggle from ViewIds.H. Keep these pairings
            // when editing, because both fields share a type and a swap would not be caught.
            id = ViewIds.C;
            SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            id = ViewIds.D;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            id = ViewIds.H;
            SwitchMaterial secondaryToggle = ViewBindings.findChildViewById(rootView, id);
            if (secondaryToggle == null) {
                break missingId;
            }

            // If every earlier view is present but this one is missing, id is ViewIds.k0 and the
            // exception message carries its resource name.
            id = ViewIds.k0;
            TextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            return new ExtendedToggleBinding((ConstraintLayout) rootView, icon, title, subtitle,
                    panel, barrier, toggle, summary, secondaryToggle, footer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
