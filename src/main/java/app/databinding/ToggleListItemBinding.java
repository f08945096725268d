/*
 * Binds a ConstraintLayout row that pairs a SwitchMaterial with a nested RecyclerView, along with
 * an icon, title, subtitle, summary, a LinearLayout container and a Barrier. inflate loads
 * LayoutIds.s and then calls bind, which resolves eight ids one at a time and throws on the first
 * one with no matching child. A binding is built only once all eight are found, so a caller never
 * receives one with a missing field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class ToggleListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    @NonNull
    public final SwitchMaterial toggle;

    @NonNull
    public final TextView subtitle;

    /**
     * Arguments are positional and three of them are TextViews, so the call in bind must keep
     * title, subtitle and summary in this order.
     */
    private ToggleListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
            @NonNull TextView title, @NonNull TextView subtitle, @NonNull LinearLayout container,
            @NonNull Barrier barrier, @NonNull SwitchMaterial toggle, @NonNull RecyclerView list,
            @NonNull TextView summary) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.container = container;
        this.icon = icon;
        this.list = list;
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
    public static ToggleListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout parameters
        // without adding it to the parent. The addView below does the attaching when asked, which
        // requires a non-null parent.
        View root = inflater.inflate(LayoutIds.s, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToggleListItemBinding bind(@NonNull View rootView) {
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

            // If the view found under ViewIds.U is not a RecyclerView, the assignment throws
            // ClassCastException instead of the missing-id error.
            id = ViewIds.U;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // For example, if the seven earlier lookups succeed and this one returns null, the
            // break leaves id equal to ViewIds.k0, and the message names that resource.
            id = ViewIds.k0;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout; any other root type throws
            // ClassCastException.
            return new ToggleListItemBinding((ConstraintLayout) rootView, icon, title, subtitle,
                    container, barrier, toggle, list, summary);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
