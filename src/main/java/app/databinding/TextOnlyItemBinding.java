/*
 * Wraps the text_only_item layout, whose root is a TextView that serves as both getRoot and the
 * text field. inflate builds it detached, optionally adds it to the parent, then calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import consent6.LayoutIds;

public final class TextOnlyItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView text;

  private TextOnlyItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.root = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static TextOnlyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.text_only_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOnlyItemBinding bind(@NonNull View rootView) {
    // bind checks for null itself and throws a NullPointerException with the message rootView. It
    // casts the root without looking up any child, so a root of another type throws a
    // ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new TextOnlyItemBinding((TextView) rootView, text);
  }
}
