/*
 * Binds eb_consent_ad_prefs_label, a layout whose root view is itself the TextView. No child
 * lookup happens: bind casts the root and uses that same object as both the root and listLabel, so
 * they always refer to one view.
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

public final class EbConsentAdPrefsLabelBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView listLabel;

  private EbConsentAdPrefsLabelBinding(@NonNull TextView rootView, @NonNull TextView listLabel) {
    this.rootView = rootView;
    this.listLabel = listLabel;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentAdPrefsLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbConsentAdPrefsLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done separately and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eb_consent_ad_prefs_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbConsentAdPrefsLabelBinding bind(@NonNull View rootView) {
    // Explicit null check, because the cast below would pass a null straight through without
    // failing.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Requires the inflated root to be a TextView, otherwise a ClassCastException is thrown.
    TextView listLabel = (TextView) rootView;

    // Root and listLabel are the same view passed twice.
    return new EbConsentAdPrefsLabelBinding(listLabel, listLabel);
  }
}
