/*
 * Looks up the request page's child views once, in the private constructor, and keeps them as
 * final fields; bind is the only entry and does not inflate, so it needs an already inflated root.
 * A missing id stops binding with an exception, so a returned binding has every field set.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrafen.consent2.R;

/**
 * Binds eb_consent_request_fragment, the page of the consent request (terms, terms options, ads).
 */
public final class EbConsentRequestFragmentBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final LinearLayout footer;
  @NonNull public final TextView subtitle;
  @NonNull public final View scrollIndicatorUp;
  @NonNull public final NestedScrollView scrollView;
  @NonNull public final LinearLayout scrollContent;
  @NonNull public final TextView title;
  @NonNull public final View scrollContentBottomExtraSpace;
  @NonNull public final View scrollIndicatorDown;
  @NonNull public final LinearLayout buttonBar;
  @NonNull public final Button secondaryButton;
  @NonNull public final Button primaryButton;

  private EbConsentRequestFragmentBinding(@NonNull View root) {
    // Casting fails with ClassCastException unless the given root is a ConstraintLayout.
    this.rootView = (ConstraintLayout) root;
    // Lookups run in field order; the first missing id throws and the rest are not tried.
    this.toolbar = find(root, R.id.toolbar);
    this.footer = find(root, R.id.footer);
    this.subtitle = find(root, R.id.subtitle);
    this.scrollIndicatorUp = find(root, R.id.scroll_indicator_up);
    this.scrollView = find(root, R.id.scroll_view);
    this.scrollContent = find(root, R.id.scroll_content);
    this.title = find(root, R.id.title);
    this.scrollContentBottomExtraSpace = find(root, R.id.scroll_content_bottom_extra_space);
    this.scrollIndicatorDown = find(root, R.id.scroll_indicator_down);
    this.buttonBar = find(root, R.id.button_bar);
    this.secondaryButton = find(root, R.id.secondary_button);
    this.primaryButton = find(root, R.id.primary_button);
  }

  /**
   * Erasure makes the cast unchecked here; a view of the wrong type fails with ClassCastException
   * at the assignment in the constructor instead.
   */
  @SuppressWarnings("unchecked")
  private static <T extends View> T find(View root, int id) {
    // findChildViewById searches the root's descendants, not the root itself, and returns null
    // when nothing matches.
    View view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      // The message gives the full resource name, of the form package:id/scroll_view.
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(id)));
    }
    return (T) view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentRequestFragmentBinding bind(@NonNull View rootView) {
    return new EbConsentRequestFragmentBinding(rootView);
  }
}
