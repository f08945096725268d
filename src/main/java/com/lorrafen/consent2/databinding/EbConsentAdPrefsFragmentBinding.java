/*
 * Binds the eb_consent_ad_prefs_fragment layout: a toolbar, a list, a circular progress indicator
 * with its guideline, and an included buttons panel. inflate creates the views and calls bind,
 * which resolves each child by ID and turns the panel into its own nested binding. bind either
 * returns a binding with every field set, or throws a NullPointerException naming the first ID it
 * could not find.
 */
package com.lorrafen.consent2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrafen.consent2.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class EbConsentAdPrefsFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included purpose-buttons panel, so callers reach its inner views
   * through this field.
   */
  @NonNull
  public final EbConsentPurposeButtonsPanelContentBinding buttonsPanelContent;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CircularProgressIndicator progressBar;

  /**
   * Layout guideline used as an anchor for the progress indicator; it is bound like any other
   * child view.
   */
  @NonNull
  public final Guideline progressBarGuideline;

  @NonNull
  public final MaterialToolbar toolbar;

  private EbConsentAdPrefsFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull EbConsentPurposeButtonsPanelContentBinding buttonsPanelContent,
      @NonNull RecyclerView list, @NonNull CircularProgressIndicator progressBar,
      @NonNull Guideline progressBarGuideline, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonsPanelContent = buttonsPanelContent;
    this.list = list;
    this.progressBar = progressBar;
    this.progressBarGuideline = progressBarGuideline;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentAdPrefsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EbConsentAdPrefsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only its layout params here. Attachment is explicit below, so a null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.eb_consent_ad_prefs_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EbConsentAdPrefsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is buttons_panel_content, list, progress_bar, progress_bar_guideline, toolbar.
    // id is updated before each search, so a break leaves the missing view's ID for the message
    // after the block.
    missingId: {
      id = R.id.buttons_panel_content;
      View buttonsPanelContent = ViewBindings.findChildViewById(rootView, id);
      if (buttonsPanelContent == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups. If it throws, list, progress bar, guideline
      // and toolbar are never searched, and the error comes from the panel binding instead of this
      // method.
      EbConsentPurposeButtonsPanelContentBinding binding_buttonsPanelContent = EbConsentPurposeButtonsPanelContentBinding.bind(buttonsPanelContent);

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      CircularProgressIndicator progressBar = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_bar_guideline;
      Guideline progressBarGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (progressBarGuideline == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Built only after all five lookups succeeded; the cast requires the layout's root to be a
      // ConstraintLayout.
      return new EbConsentAdPrefsFragmentBinding((ConstraintLayout) rootView,
          binding_buttonsPanelContent, list, progressBar, progressBarGuideline, toolbar);
    }
    // Turns the numeric ID into its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
