/*
 * Popup that shows HTML-formatted text above the base popup's single button. newInstance stores
 * the text and the button caption resource ID in the arguments. onCreateView lets the base class
 * inflate and wire the button, then renders the text into the layout's text view.
 */
package com.melvatia.drumpadmachine.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvatia.drumpadmachine.R;

/**
 * Fragment for showing HTML-formatted text message
 */
public class TextViewPopupFragment extends BasePopupFragment {
  public static final String EXTRA_PARAMS_TEXT = "TextViewPopupFragment.text";

  /**
   * Both values go into the arguments, so they are restored when the fragment is recreated.
   */
  public static TextViewPopupFragment newInstance(String text, int btnTitleResId) {
    TextViewPopupFragment result = new TextViewPopupFragment();

    Bundle args = new Bundle();
    args.putString(EXTRA_PARAMS_TEXT, text);
    args.putInt(EXTRA_PARAMS_BTN_TEXT, btnTitleResId);
    result.setArguments(args);

    return result;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_text_view_popup;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base call inflates fragment_text_view_popup, which must also contain a TextView with ID
    // text.
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    TextView textView = (TextView)rootView.findViewById(R.id.text);
    // HTML parsing collapses plain newlines, so each one becomes a br tag first. The text argument
    // must not be null, or replace fails.
    textView.setText(Html.fromHtml(getArguments().getString(EXTRA_PARAMS_TEXT).replace("\n", "<br />")));

    return rootView;
  }
}
