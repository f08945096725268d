/*
 * Binds the views of the eb_consent_activity layout. inflate builds the view tree and passes its
 * root to bind. bind looks up two splash images and the content container by ID, wraps the
 * container in its own binding, and returns typed references to all of them. A missing view stops
 * binding with a NullPointerException naming that resource, so callers get either a complete
 * binding or none.
 */
package com.lorrafen.consent2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrafen.consent2.R;

public final class EbConsentActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView appSplash;

  /**
   * Nested binding built by EbConsentFragmentContainerBinding.bind from the view found under
   * R.id.content, rather than a plain View.
   */
  @NonNull
  public final EbConsentFragmentContainerBinding content;

  @NonNull
  public final ImageView easySplash;

  private EbConsentActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appSplash, @NonNull EbConsentFragmentContainerBinding content,
      @NonNull ImageView easySplash) {
    this.rootView = rootView;
    this.appSplash = appSplash;
    this.content = content;
    this.easySplash = easySplash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbConsentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, and attaching happens below. So
    // with attachToParent true the parent must be non-null, while the one-argument inflate passes
    // null and false.
    View root = inflater.inflate(R.layout.eb_consent_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbConsentActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding exactly the
    // missing view's ID for the message after the block. Lookups run in the order app_splash,
    // content, easy_splash and stop at the first miss.
    missingId: {
      id = R.id.app_splash;
      ImageView appSplash = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (appSplash == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      EbConsentFragmentContainerBinding binding_content = EbConsentFragmentContainerBinding.bind(content);

      id = R.id.easy_splash;
      ImageView easySplash = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (easySplash == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new EbConsentActivityBinding((ConstraintLayout) rootView, appSplash, binding_content,
          easySplash);
    }
    // Converts the numeric ID into its full resource name, in the form package:type/entry, so the
    // exception text names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
