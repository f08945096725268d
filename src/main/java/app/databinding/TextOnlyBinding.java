/*
 * Binds a layout that is a single TextView. inflate creates it detached and optionally attaches
 * it. bind uses the root itself as the text view, so no child lookup is needed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import consent6.LayoutIds;

public final class TextOnlyBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView text;

  private TextOnlyBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.root = rootView;
    this.text = text;
  }

  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static TextOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.text_only, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextOnlyBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException whose message is just the parameter
    // name. A root that is not a TextView then fails at the cast with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView text = (TextView) rootView;

    return new TextOnlyBinding((TextView) rootView, text);
  }
}
