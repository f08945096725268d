/*
 * Binds a ConstraintLayout row holding a badge image, a main image and an included layout that
 * gets its own FragmentContainerBinding. Both inflate overloads inflate the layout detached and
 * end in bind. bind resolves the children by id in order and turns the first missing id into its
 * resource name for a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class ImageRowBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final FragmentContainerBinding includedLayout;

  @NonNull
  public final ImageView image;

  private ImageRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView badge,
      @NonNull FragmentContainerBinding includedLayout, @NonNull ImageView image) {
    this.root = rootView;
    this.badge = badge;
    this.includedLayout = includedLayout;
    this.image = image;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching, so the returned root has no
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.image_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRowBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    missingId: {
      id = ViewIds.badge;
      ImageView badge = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = ViewIds.included_layout;
      View includedLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // The included view is handed to FragmentContainerBinding.bind as soon as it is found,
      // before image is checked. The nested binding is therefore built even when the later image
      // lookup fails.
      FragmentContainerBinding binding_includedLayout = FragmentContainerBinding.bind(includedLayout);

      id = ViewIds.image;
      ImageView image = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails with a ClassCastException only here, after
      // every child lookup has succeeded.
      return new ImageRowBinding((ConstraintLayout) rootView, badge, binding_includedLayout, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
