/*
 * Exposes a RecyclerView, a SearchView and a MaterialToolbar from an already inflated
 * ConstraintLayout. bind checks ViewIds.N, ViewIds.e0 and ViewIds.l0 in turn. The labeled block
 * exits early on the first null, so id still holds the lookup that failed. On success it returns
 * one binding holding all three references plus the root.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import consent6.ViewIds;

public final class SearchListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final MaterialToolbar toolbar;

    private SearchListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView list,
            @NonNull SearchView searchView, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.list = list;
        this.searchView = searchView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchListBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the error names the first missing view.
        int id;
        missingId: {
            id = ViewIds.N;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = ViewIds.e0;
            // This SearchView is the AppCompat widget, not the framework one. A framework
            // SearchView under this id would fail the inferred cast with ClassCastException.
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = ViewIds.l0;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root cast requires a ConstraintLayout; any other root type throws
            // ClassCastException.
            return new SearchListBinding((ConstraintLayout) rootView, list, searchView, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
