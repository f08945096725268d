/*
 * Shows a two-button confirmation pop-up whose title and message come from string resource ids
 * stored in the fragment arguments, and reports the outcome to one AlertDialogListener. OK sets
 * the confirmed flag before dismissing, Cancel dismisses with it unset, and the back key goes
 * through onCancel. onCancel and onDismiss share the cancelled flag so that a back-key close is
 * not reported a second time by onDismiss. show adds the fragment through its own transaction, so
 * a call made too late is logged instead of crashing.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AppLogger;

import com.melvatia.drumpadmachine.R;

/**
 * Confirmation dialog with a title, a message and OK / Cancel buttons.
 */
public class AlertDialogFragment extends DialogFragment
{

    private final static String TAG = AlertDialogFragment.class.getSimpleName();
    /**
     * Set only by the OK button just before dismiss(); onDismiss turns it into onConfirm when true
     * and onCancel2 otherwise.
     */
    boolean confirmed = false;
    /**
     * Set by onCancel after it has already notified the listener, so the onDismiss that follows a
     * cancel does not report the close again.
     */
    boolean cancelled = false;
    AlertDialogListener listener;

    /**
     * The two ids are kept in the arguments Bundle under the keys that onViewCreated reads back,
     * so they survive fragment recreation; the key strings must stay identical in both places.
     */
    public static AlertDialogFragment newInstance(@StringRes int titleResId, @StringRes int messageResId) {
        Bundle args = new Bundle();
        args.putInt("AlertDialogFragment.title_res", titleResId);
        args.putInt("AlertDialogFragment.message_res", messageResId);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing while no listener is set, for example before setListener has been called.
     */
    private void notifyListener(boolean confirmed)
    {
        if (listener != null)
        {
            if (confirmed)
            {
                listener.onConfirm();
            }
            else
            {
                listener.onCancel2();
            }
        }
    }

    public void setListener(AlertDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
        notifyListener(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Make it look like pop-up dialog
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.popup_dialog_auto);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside does not close the dialog; the back key still cancels it and so goes
        // through onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.section_alert_popup, container);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every close, whether from OK, Cancel or back; reports the confirmed flag unless
        // onCancel already reported the close.
        if (!cancelled) {
            notifyListener(confirmed);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Activity activity = getActivity();
        // getDialog or getActivity can be null here, and then the window keeps its default size.
        if (dialog != null && activity != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // width as a fraction of the screen width
            int width = (int) (displayMetrics.widthPixels * getResources().getFraction(R.fraction.bs_preset_popup_width, 1, 1));
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        TextView headerTextView = view.findViewById(R.id.header);
        headerTextView.setText(getArguments().getInt("AlertDialogFragment.title_res"));
        final TextView messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(getArguments().getInt("AlertDialogFragment.message_res"));
        view.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Must be set before dismiss(), because onDismiss reads it to choose onConfirm.
                confirmed = true;
                dismiss();
            }
        });

        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves confirmed false, so onDismiss reports onCancel2.
                dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // If the commit still throws IllegalStateException, it is only logged: the dialog is not
        // shown and no listener callback runs.
        try {
            // show() may be called after the activity saved its state,
            // so commitAllowingStateLoss is used to avoid IllegalStateException
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag)
                    .addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            AppLogger.error(TAG, "Exception", e);
        }
    }


    /**
     * onCancel2 covers both the Cancel button and a back-key cancel; onConfirm covers only the OK
     * button.
     */
    public interface AlertDialogListener
    {
        void onConfirm();

        void onCancel2();
    }

}
