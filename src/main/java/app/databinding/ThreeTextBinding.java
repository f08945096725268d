/*
 * Binds a ConstraintLayout with three texts. inflate creates it from LayoutIds.threeText, and bind
 * finds the texts under the title, secondText and summary IDs, in that order. bind throws a
 * NullPointerException naming the first missing ID, so a layout that matches only in part never
 * yields an instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class ThreeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * firstText is filled from the title ID and thirdText from the summary ID, the same IDs
   * TwoTextBinding uses for its two texts.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private ThreeTextBinding(@NonNull ConstraintLayout root, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.root = root;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ThreeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate plus a manual addView: the parent gives layout parameters and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.threeText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.title;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.summary;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      return new ThreeTextBinding((ConstraintLayout) rootView, firstText, secondText, thirdText);
    }
    // getResourceName converts the failing ID back to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
