/*
 * Shows a popup about a preset's beat school and remembers, for each preset id, what the user
 * answered. start puts the preset id into the intent, and onCreate reads it back and looks in
 * shared preferences under a key built from that id. The two button handlers write true or false
 * under the same key and then close the popup. Once the key exists, the popup shows the stored
 * answer with the decline button disabled, and doWant never overwrites an earlier answer.
 */
package com.melvatia.drumpadmachine.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import util.log.Logger2;

public class MissingBeatschoolPopup extends FractionPopupActivity {

    private static final String TAG = "MissingBeatschoolPopup";

    private int presetId;
    private Unbinder unbinder;

    @BindView(R.id.bs_btn_not_interested)
    Button notInterestedBtn;

    @BindView(R.id.bs_btn_do_want)
    Button interestedBtn;

    /**
     * The key is the fixed prefix followed by the id. For example, preset 12 gives
     * "bs_not_interested12", and a missing intent extra leaves presetId at -1, giving
     * "bs_not_interested-1".
     */
    private String getPrefKey() {
        return "bs_not_interested" + presetId;
    }

    public static void start(@NonNull Activity activity, int presetId) {
        final Intent intent = new Intent(activity, MissingBeatschoolPopup.class);

        intent.putExtra("MissingBeatschoolPopup.presetId", presetId);

        // A failed launch is only logged, so the caller never sees the exception.
        try {
            activity.startActivity(intent);
        }
        catch (Exception e) {
            Logger2.instance.errorWithThrowable(TAG, String.format("Can't start activity due reason: %s", e.toString()), e);
        }
    }

    @OnClick(R.id.bs_btn_do_want)
    @SuppressLint("CommitPrefEdits")
    protected void doWant() {
        String key = getPrefKey();

        // True is written only when there is no answer yet, so an earlier false ("not interested")
        // stays stored.
        if (!DrumPadMachineApplication.getAppPreferences().contains(key)) {
            AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit()
                    .putBoolean(key, true));
        }

        finish();
    }


    @OnClick(R.id.bs_btn_not_interested)
    @SuppressLint("CommitPrefEdits")
    protected void notInterested() {
        // Unlike doWant, this overwrites any earlier answer with false.
        AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit()
                .putBoolean(getPrefKey(), false));

        notInterestedBtn.setEnabled(false);

        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bs_missing_bs);
        unbinder = ButterKnife.bind(this);

        // This must run before getPrefKey below, which builds the key from presetId.
        presetId = getIntent().getIntExtra("MissingBeatschoolPopup.presetId", -1);


        // Check if user already saw this popup
        String key = getPrefKey();

        // An existing key means the user has already answered. The disabled decline button is
        // relabelled to show the stored answer, and the accept button becomes a plain OK that only
        // closes the popup.
        if (DrumPadMachineApplication.getAppPreferences().contains(key)) {
            boolean accepted = DrumPadMachineApplication.getAppPreferences().getBoolean(key, false);

            notInterestedBtn.setText(accepted ? R.string.do_want : R.string.bs_not_interested);
            notInterestedBtn.setEnabled(false);
            interestedBtn.setText(R.string.ok);
        }
        else {
            notInterestedBtn.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the bindings made in onCreate; the bound button fields are null after this
        // call.
        unbinder.unbind();
    }
}
