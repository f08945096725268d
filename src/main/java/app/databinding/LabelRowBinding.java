/*
 * Binds a LinearLayout that holds a label TextView and a value TextView. inflate loads LayoutIds.q
 * without attaching it, adds the root to the parent if asked, and then runs bind. bind resolves
 * ViewIds.j and then ViewIds.k0, and throws on the first id that has no matching child.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class LabelRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView label;

    @NonNull
    public final TextView value;

    private LabelRowBinding(@NonNull LinearLayout rootView, @NonNull TextView label,
            @NonNull TextView value) {
        this.rootView = rootView;
        this.label = label;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true, parent must not be null, since addView is called on it
        // directly.
        View root = inflater.inflate(LayoutIds.q, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelRowBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            // If label is missing, value is never looked up, and the error reports the resource
            // name of ViewIds.j.
            id = ViewIds.j;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = ViewIds.k0;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise the cast throws ClassCastException.
            return new LabelRowBinding((LinearLayout) rootView, label, value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
