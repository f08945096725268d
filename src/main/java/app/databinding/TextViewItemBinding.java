/*
 * Binds the text_view_item layout, a lone TextView that is both the root and the text field.
 * inflate creates it without attaching, adds it to the parent when attachToParent is true, and
 * calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import consent6.LayoutIds;

public final class TextViewItemBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView text;

  private TextViewItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.root = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static TextViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.text_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextViewItemBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with the message rootView. Otherwise the root is
    // cast directly, so a root that is not a TextView throws a ClassCastException instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new TextViewItemBinding((TextView) rootView, text);
  }
}
