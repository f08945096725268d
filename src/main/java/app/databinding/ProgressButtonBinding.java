/*
 * Binds an already inflated ConstraintLayout holding a message text, an action button and a
 * circular progress indicator. bind casts the root first, then looks up the three children in that
 * order and throws a NullPointerException naming the first missing ID. There is no inflate;
 * WebPageBinding reaches this class by calling bind on a view nested in its own layout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import consent6.ViewIds;

public final class ProgressButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final Button actionButton;

  /**
   * The very same object as root, since bind passes the cast root for both parameters.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView message;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  /**
   * Parameter order differs from the field order: root, content, message, actionButton,
   * progressIndicator.
   */
  private ProgressButtonBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout content,
      @NonNull TextView message, @NonNull Button actionButton,
      @NonNull CircularProgressIndicator progressIndicator) {
    this.root = root;
    this.content = content;
    this.message = message;
    this.actionButton = actionButton;
    this.progressIndicator = progressIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProgressButtonBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root of another type fails with ClassCastException
    // even when all children exist.
    ConstraintLayout v = (ConstraintLayout) rootView;
    int id;
    missingId: {
      id = ViewIds.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.progressIndicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new ProgressButtonBinding(v, v, message, actionButton, progressIndicator);
    }
    // id still holds the ID of the failed lookup, which getResourceName converts for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
