/*
 * Binds the eb_consent_ad_prefs_footer layout, a partners card holding a label and a link text.
 * inflate creates the tree and calls bind. bind finds the three views by ID under the root, which
 * must be a ConstraintLayout. If any view is absent, it throws a NullPointerException carrying
 * that view's resource name instead of returning a partial binding.
 */
package com.lorrafen.consent2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrafen.consent2.R;

public final class EbConsentAdPrefsFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Card that contains the partners label and link; all three fields are non-null once a binding
   * exists.
   */
  @NonNull
  public final CardView partners;

  @NonNull
  public final TextView partnersLabel;

  @NonNull
  public final TextView partnersLink;

  private EbConsentAdPrefsFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView partners, @NonNull TextView partnersLabel, @NonNull TextView partnersLink) {
    this.rootView = rootView;
    this.partners = partners;
    this.partnersLabel = partnersLabel;
    this.partnersLink = partnersLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentAdPrefsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbConsentAdPrefsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. When attachToParent is true the root
    // is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.eb_consent_ad_prefs_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbConsentAdPrefsFooterBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order partners, partners_label, partners_link. id is reassigned before
    // each search, so after a break it still names the view that was not found.
    missingId: {
      id = R.id.partners;
      CardView partners = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (partners == null) {
        break missingId;
      }

      id = R.id.partners_label;
      TextView partnersLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (partnersLabel == null) {
        break missingId;
      }

      id = R.id.partners_link;
      TextView partnersLink = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (partnersLink == null) {
        break missingId;
      }

      // Only reached after all three lookups succeeded, so every field of the new binding is set.
      return new EbConsentAdPrefsFooterBinding((ConstraintLayout) rootView, partners,
          partnersLabel, partnersLink);
    }
    // Resolves the failing ID to its resource name for the error text; a view with the wrong type
    // would instead fail at its cast above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
