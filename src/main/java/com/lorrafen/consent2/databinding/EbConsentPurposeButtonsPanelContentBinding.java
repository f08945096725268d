/*
 * Binds the two exit buttons of the ad preferences panel from an inflated root and keeps the root
 * for getRoot.
 */
package com.lorrafen.consent2.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrafen.consent2.R;

/** Binding for the ad preferences button panel: "accept all and exit" and "save and exit". */
public final class EbConsentPurposeButtonsPanelContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button acceptAllAndExit;

  @NonNull
  public final Button saveAndExit;

  private EbConsentPurposeButtonsPanelContentBinding(@NonNull View rootView,
      @NonNull Button acceptAllAndExit, @NonNull Button saveAndExit) {
    this.rootView = rootView;
    this.acceptAllAndExit = acceptAllAndExit;
    this.saveAndExit = saveAndExit;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentPurposeButtonsPanelContentBinding bind(@NonNull View rootView) {
    // id always holds the id last looked up, so a failed lookup reports that view:
    // accept_all_and_exit if the first button is missing, else save_and_exit.
    int id = R.id.accept_all_and_exit;
    Button acceptAllAndExit = ViewBindings.findChildViewById(rootView, id);
    if (acceptAllAndExit != null) {
      id = R.id.save_and_exit;
      Button saveAndExit = ViewBindings.findChildViewById(rootView, id);
      if (saveAndExit != null) {
        return new EbConsentPurposeButtonsPanelContentBinding(rootView, acceptAllAndExit, saveAndExit);
      }
    }
    // This is reached only when a button is absent, so the binding is never built with a null
    // button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
