/*
 * Binds a ConstraintLayout row holding an icon, a title, a subtitle, a LinearLayout container and
 * a value text. inflate creates the row from LayoutIds.itemDetail and passes it to bind, which
 * finds the five children in the order icon, title, subtitle, container, summary. bind builds the
 * instance only when all five are present; otherwise it throws a NullPointerException naming the
 * first missing ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import consent6.LayoutIds;
import consent6.ViewIds;

public final class ItemDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Filled in bind from the summary ID.
   */
  @NonNull
  public final TextView value;

  /**
   * Private; parameters follow bind's lookup order (icon, title, subtitle, container, value)
   * rather than the field order, so adding a view means changing bind and this list in step.
   */
  private ItemDetailBinding(@NonNull ConstraintLayout root, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull TextView subtitle, @NonNull LinearLayout container,
      @NonNull TextView value) {
    this.root = root;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.container = container;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout parameters; when attachToParent is true
    // the parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(LayoutIds.itemDetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = ViewIds.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.summary;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout and runs only after all five
      // lookups pass.
      return new ItemDetailBinding((ConstraintLayout) rootView, icon, title, subtitle, container,
          value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
