/*
 * Binds a page with a toolbar, a WebView, a page progress indicator and a nested loading-state
 * view wrapped in its own ProgressButtonBinding. bind finds the nested view first and binds it
 * through ProgressButtonBinding.bind, then looks up the progress indicator, the toolbar and the
 * WebView. There is no inflate, so callers must pass an already inflated root.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import consent6.ViewIds;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * A nested binding, not a view; its root is the view found under the loadingState ID.
   */
  @NonNull
  public final ProgressButtonBinding loadingState;

  /**
   * Filled from the pageProgress ID, separate from the progress indicator inside loadingState.
   */
  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webView;

  private WebPageBinding(@NonNull ConstraintLayout root,
      @NonNull ProgressButtonBinding loadingState,
      @NonNull CircularProgressIndicator progressIndicator, @NonNull MaterialToolbar toolbar,
      @NonNull WebView webView) {
    this.root = root;
    this.loadingState = loadingState;
    this.progressIndicator = progressIndicator;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.loadingState;
      View loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }
      // If the nested view lacks one of its own children, this call throws with that child's ID
      // before the outer lookups run; the nested root must also be a ConstraintLayout, or its cast
      // fails.
      ProgressButtonBinding binding_loadingState = ProgressButtonBinding.bind(loadingState);

      id = ViewIds.pageProgress;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebPageBinding((ConstraintLayout) rootView, binding_loadingState,
          progressIndicator, toolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
