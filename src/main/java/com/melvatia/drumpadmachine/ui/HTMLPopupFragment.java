/*
 * Popup that shows a web page in a WebView under the base popup's button. newInstance stores the
 * URL, button caption resource and JavaScript flag in the arguments. onCreateView lets the base
 * class inflate and wire the button, then finds the WebView and loads the URL on each view
 * creation.
 */
package com.melvatia.drumpadmachine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.melvatia.drumpadmachine.R;

/**
 * Fragment for showing HTML message
 */
public class HTMLPopupFragment extends BasePopupFragment {
  public static final String EXTRA_PARAMS_URL = "HTMLPopupFragment.htmlUrl";
  public static final String EXTRA_PARAMS_ENABLE_JS = "HTMLPopupFragment.enableJS";

  /**
   * Shortcut that leaves JavaScript disabled.
   */
  public static HTMLPopupFragment newInstance(String url, int btnTitleResId) {
    return newInstance(url, btnTitleResId, false);
  }

  public static HTMLPopupFragment newInstance(String url, int btnTitleResId, boolean enableJS) {
    HTMLPopupFragment result = new HTMLPopupFragment();

    Bundle args = new Bundle();
    args.putString(EXTRA_PARAMS_URL, url);
    args.putInt(EXTRA_PARAMS_BTN_TEXT, btnTitleResId);
    args.putBoolean(EXTRA_PARAMS_ENABLE_JS, enableJS);
    result.setArguments(args);

    return result;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_html_popup;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base call inflates fragment_html_popup and sets up btnOk first; this layout must also
    // contain popupWebView.
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    WebView webView = (WebView)rootView.findViewById(R.id.popupWebView);
    // JavaScript is turned on only when the flag is true, and is otherwise left at the WebView's
    // setting.
    if (getArguments().getBoolean(EXTRA_PARAMS_ENABLE_JS, false)) {
      webView.getSettings().setJavaScriptEnabled(true);
    }
    // The page reloads each time the view is recreated, e.g. after a configuration change.
    webView.loadUrl(getArguments().getString(EXTRA_PARAMS_URL));

    return rootView;
  }
}
