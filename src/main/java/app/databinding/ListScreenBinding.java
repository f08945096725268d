/*
 * Binds a list screen rooted in a ConstraintLayout: a RecyclerView, a circular progress indicator,
 * a guideline, a toolbar, and an app bar wrapped in its own DividerPairBinding. Only bind is
 * offered, so the caller supplies an inflated root. bind finds the children by id in a fixed
 * order, binds the app bar first, and throws a NullPointerException naming the first id it cannot
 * resolve.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import consent6.ViewIds;

public final class ListScreenBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * appBar holds a nested binding object, not the app bar view itself.
   */
  @NonNull
  public final DividerPairBinding appBar;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  private ListScreenBinding(@NonNull ConstraintLayout rootView, @NonNull DividerPairBinding appBar,
      @NonNull Guideline guideline, @NonNull CircularProgressIndicator progressIndicator,
      @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar) {
    this.root = rootView;
    this.appBar = appBar;
    this.guideline = guideline;
    this.progressIndicator = progressIndicator;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    missingId: {
      // If app_bar and toolbar are both missing, the error names app_bar, since it is looked up
      // first.
      id = ViewIds.app_bar;
      View appBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The nested bind runs right after app_bar is found, before the other lookups, so it is
      // built even if a later id turns out to be missing.
      DividerPairBinding binding_appBar = DividerPairBinding.bind(appBar);

      id = ViewIds.recycler_view;
      RecyclerView recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.progress_indicator;
      CircularProgressIndicator progressIndicator = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIds.guideline;
      Guideline guideline = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all lookups succeed.
      return new ListScreenBinding((ConstraintLayout) rootView, binding_appBar, guideline,
          progressIndicator, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
