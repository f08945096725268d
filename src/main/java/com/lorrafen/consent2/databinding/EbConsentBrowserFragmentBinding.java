/*
 * Binds the consent browser screen's views from an already inflated root. bind wraps the root, and
 * the constructor looks up the toolbar, the WebView and the progress bar, then builds ErrorContent
 * for the error panel's four views, all through find. If any view is missing, binding stops with a
 * NullPointerException that names its resource, so no binding is ever returned with a null field.
 */
package com.lorrafen.consent2.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorrafen.consent2.R;

/**
 * Binds eb_consent_browser_fragment: toolbar, WebView, progress and the error panel with retry.
 */
public final class EbConsentBrowserFragmentBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final Toolbar toolbar;
  @NonNull public final WebView webview;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final ErrorContent errorContent;

  /** The error panel's views. */
  public static final class ErrorContent {
    @NonNull public final LinearLayout errorContainer;
    @NonNull public final TextView errorMessage;
    @NonNull public final ProgressBar retryProgressBar;
    @NonNull public final Button retryButton;

    ErrorContent(View root) {
      errorContainer = find(root, R.id.error_container);
      errorMessage = find(root, R.id.error_message);
      retryProgressBar = find(root, R.id.retry_progress_bar);
      retryButton = find(root, R.id.retry_button);
    }
  }

  private EbConsentBrowserFragmentBinding(@NonNull View root) {
    // The cast comes first, so a root that is not a LinearLayout throws ClassCastException before
    // any lookup.
    rootView = (LinearLayout) root;
    toolbar = find(root, R.id.toolbar);
    webview = find(root, R.id.webview);
    progressBar = find(root, R.id.progress_bar);
    errorContent = new ErrorContent(root);
  }

  /**
   * The cast is unchecked, so a view of another class than the field expects fails with
   * ClassCastException where the result is assigned, not inside find.
   */
  @SuppressWarnings("unchecked")
  static <T extends View> T find(View root, int id) {
    View view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(root.getResources().getResourceName(id)));
    }
    return (T) view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EbConsentBrowserFragmentBinding bind(@NonNull View rootView) {
    return new EbConsentBrowserFragmentBinding(rootView);
  }
}
