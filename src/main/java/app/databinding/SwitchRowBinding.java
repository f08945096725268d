/*
 * Binds a ConstraintLayout row holding a Material switch and a text label. inflate creates the
 * layout detached, optionally adds it to the parent, and calls bind. bind finds the switch and
 * then the label by id, throwing a NullPointerException that names the first id missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class SwitchRowBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The label field is filled from the subtitle id, not from an id named label.
   */
  @NonNull
  public final TextView label;

  @NonNull
  public final SwitchMaterial switchView;

  private SwitchRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label,
      @NonNull SwitchMaterial switchView) {
    this.root = rootView;
    this.label = label;
    this.switchView = switchView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static SwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchRowBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    missingId: {
      // The switch is looked up first, so if both views are missing the error names switch_view.
      id = ViewIds.switch_view;
      SwitchMaterial switchView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView label = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException.
      return new SwitchRowBinding((ConstraintLayout) rootView, label, switchView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
