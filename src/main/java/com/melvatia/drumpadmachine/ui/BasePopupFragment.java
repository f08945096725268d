/*
 * Base for full-screen popup dialogs that show a subclass layout with one OK button. The dialog is
 * created without a title and ignores the back key's release. onCreateView inflates getLayoutId,
 * sets the button text from a string resource ID in the arguments, and wires either a caller's
 * listener or dismiss. Each onResume stretches the dialog window to match the parent in both
 * directions.
 */
package com.melvatia.drumpadmachine.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.melvatia.drumpadmachine.R;

/**
 * Base full-screen popup dialog with a single button.
 */
public abstract class BasePopupFragment extends DialogFragment {
  /**
   * Arguments key for the button caption, stored as a string resource ID rather than text.
   */
  public static final String EXTRA_PARAMS_BTN_TEXT = "BasePopupFragment.btnText";
  /**
   * Read only in onCreateView, so it must be set through setBtnOnClickListener before the view is
   * created for it to take effect.
   */
  View.OnClickListener onClickListener;

  @LayoutRes
  protected abstract int getLayoutId();

  @Override
  public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Returning true for the back key's ACTION_UP consumes the event before the dialog handles it,
    // so back does not close the popup; other keys are not consumed.
    dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
        && event.getAction() ==
        KeyEvent.ACTION_UP);

    return dialog;
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Every subclass layout must contain a Button with ID btnOk; the cast and the calls below
    // depend on it.
    ViewGroup rootView = (ViewGroup)inflater.inflate(getLayoutId(), container, false);
    Button btnOk = (Button)rootView.findViewById(R.id.btnOk);
    // Arguments must be set and hold a valid string resource ID under EXTRA_PARAMS_BTN_TEXT. The
    // subclasses' newInstance factories store one.
    btnOk.setText(getArguments().getInt(EXTRA_PARAMS_BTN_TEXT));

    // Without a custom listener the button just dismisses the popup; with one, dismissing is up to
    // that listener.
    if (onClickListener != null) {
      btnOk.setOnClickListener(onClickListener);
    } else {
      btnOk.setOnClickListener(view -> dismiss());
    }

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Done on every resume, after the dialog window exists, so the popup fills the screen, e.g.
    // again after returning from another screen.
    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    getDialog().getWindow().setAttributes(params);
  }

  public void setBtnOnClickListener(View.OnClickListener listener) {
    onClickListener = listener;
  }
}
