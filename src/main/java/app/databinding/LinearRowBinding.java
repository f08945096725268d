/*
 * Binds a ConstraintLayout row with a title, a subtitle and a LinearLayout container. inflate
 * creates it detached, optionally adds it to the parent, and calls bind. bind fetches the three
 * children by id and throws a NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class LinearRowBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private LinearRowBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.root = rootView;
    this.container = container;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LinearRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.linear_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearRowBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    missingId: {
      // The field names do not match every id: title comes from row_title and container from
      // row_container, while subtitle uses the plain subtitle id.
      id = ViewIds.row_title;
      TextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.row_container;
      LinearLayout container = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Arguments are passed in constructor order (container, subtitle, title), not in lookup
      // order. Swapping title and subtitle here would still compile, since both are TextViews.
      return new LinearRowBinding((ConstraintLayout) rootView, container, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
