/*
 * Binds a layout whose root is itself a CardView holding one TextView. inflate creates it detached
 * and optionally adds it to the parent before calling bind. bind uses the root as the card and
 * looks up only the text view by id, throwing a NullPointerException that names the id if it is
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class CardViewTextBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView text;

  private CardViewTextBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull TextView text) {
    this.root = rootView;
    this.cardView = cardView;
    this.text = text;
  }

  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static CardViewTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.card_view_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardViewTextBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error message
    int id;
    missingId: {
      // The root doubles as cardView, so both fields refer to the same object. A root of another
      // type fails here with a ClassCastException before any lookup.
      CardView cardView = (CardView) rootView;

      id = ViewIds.text;
      TextView text = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new CardViewTextBinding((CardView) rootView, cardView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
