/*
 * Binds eb_consent_ad_prefs_purposes_description, whose whole layout is a single TextView. inflate
 * creates it and calls bind. bind casts the root directly instead of searching by ID, so
 * headerDescription and getRoot return the same object.
 */
package com.lorrafen.consent2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorrafen.consent2.R;

public final class EbConsentAdPrefsPurposesDescriptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerDescription;

  private EbConsentAdPrefsPurposesDescriptionBinding(@NonNull TextView rootView,
      @NonNull TextView headerDescription) {
    this.rootView = rootView;
    this.headerDescription = headerDescription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentAdPrefsPurposesDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbConsentAdPrefsPurposesDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with the parent used only for layout params. It is added
    // manually when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.eb_consent_ad_prefs_purposes_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbConsentAdPrefsPurposesDescriptionBinding bind(@NonNull View rootView) {
    // Guards against null here, because a null root would otherwise slip through the cast and
    // produce a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a TextView; any other root type fails with a ClassCastException at this
    // cast.
    TextView headerDescription = (TextView) rootView;

    // The same view fills both fields, because the layout has no children to look up.
    return new EbConsentAdPrefsPurposesDescriptionBinding(headerDescription, headerDescription);
  }
}
