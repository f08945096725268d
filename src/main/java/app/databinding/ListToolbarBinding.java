/*
 * Wraps an already inflated ConstraintLayout screen and exposes a RecyclerView and a
 * MaterialToolbar as typed fields. Only bind is offered, so the caller is responsible for
 * inflation. bind looks up ViewIds.V and then ViewIds.l0, and either returns a complete binding or
 * throws with the name of the first absent id.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import consent6.ViewIds;

public final class ListToolbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final MaterialToolbar toolbar;

    private ListToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.list = list;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListToolbarBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = ViewIds.V;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            // The toolbar id ViewIds.l0 is the same one the other toolbar bindings use. Reaching
            // this line means the list was found.
            id = ViewIds.l0;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ListToolbarBinding((ConstraintLayout) rootView, list, toolbar);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the message is
        // readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
