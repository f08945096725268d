/*
 * Holds typed references to a card layout whose root is a ConstraintLayout containing a CardView
 * and two TextViews. inflate creates the layout detached, optionally adds it to the parent, then
 * hands it to bind. bind looks up each child by id in a fixed order and builds the binding, or
 * throws a NullPointerException naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class CardTextBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  private CardTextBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull TextView firstText, @NonNull TextView secondText) {
    this.root = rootView;
    this.cardView = cardView;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CardTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater build layout params from the parent.
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(LayoutIds.card_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTextBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    // After a break, id still holds the last id tried, so it names the missing view. For example,
    // if first_text is absent, the message ends with the resource name of ViewIds.first_text.
    missingId: {
      id = ViewIds.card_view;
      CardView cardView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = ViewIds.first_text;
      TextView firstText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.second_text;
      TextView secondText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      return new CardTextBinding((ConstraintLayout) rootView, cardView, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
