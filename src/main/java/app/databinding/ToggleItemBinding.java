/*
 * Binds a ConstraintLayout row with one SwitchMaterial, an icon, title, subtitle and summary text,
 * a LinearLayout container and a Barrier. inflate creates it from LayoutIds.o and calls bind,
 * which resolves seven ids in order and aborts on the first null. The returned binding holds only
 * references; callers read and update the views through its public fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class ToggleItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    @NonNull
    public final SwitchMaterial toggle;

    @NonNull
    public final TextView subtitle;

    /**
     * Constructor parameters are in lookup order, while the fields are assigned in a different
     * order. With three TextView parameters, keep bind's arguments aligned by position.
     */
    private ToggleItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
            @NonNull TextView title, @NonNull LinearLayout container, @NonNull Barrier barrier,
            @NonNull SwitchMaterial toggle, @NonNull TextView subtitle,
            @NonNull TextView summary) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.container = container;
        this.icon = icon;
        this.summary = summary;
        this.title = title;
        this.toggle = toggle;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToggleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true, the parent must not be null, because addView is called on it.
        View root = inflater.inflate(LayoutIds.o, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToggleItemBinding bind(@NonNull View rootView) {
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

            // The variable type makes the view under ViewIds.p a LinearLayout here. If the layout
            // puts another view type under that id, the assignment throws ClassCastException.
            id = ViewIds.p;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.q;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = ViewIds.H;
            SwitchMaterial toggle = ViewBindings.findChildViewById(rootView, id);
            if (toggle == null) {
                break missingId;
            }

            // subtitle comes from ViewIds.R and summary from ViewIds.k0. If summary is missing
            // after all the others succeed, the error names ViewIds.k0.
            id = ViewIds.R;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = ViewIds.k0;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new ToggleItemBinding((ConstraintLayout) rootView, icon, title, container,
                    barrier, toggle, subtitle, summary);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
