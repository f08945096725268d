/*
 * Shows a message dialog set up from intent extras and reports the user's choice as the activity
 * result. onCreate reads the layout id, header, message, optional button texts, whether to keep
 * the cancel button and an optional clarification line, and keeps the "extraValues" bundle.
 * okPressed can carry out an action from that bundle before returning RESULT_OK, and cancelPressed
 * returns RESULT_CANCELED.
 */
package com.melvatia.drumpadmachine;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.MediaUtils;

import java.io.File;

public class PopupMessage extends Activity {
    public void cancelPressed(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void okPressed(View v) {
        Intent currIntent = getIntent();
        // Reads the bundle again from the intent rather than the extraValues field set in
        // onCreate.
        Bundle extraValues = currIntent.getBundleExtra("extraValues");

        // Only the "removeFile" action is handled; any other action, or no bundle, goes straight
        // to RESULT_OK. The file is removed from the media store only when the delete succeeds,
        // and a failed delete still returns RESULT_OK.
        if (extraValues != null && extraValues.containsKey("action")) {
            String action = extraValues.getString("action");
            //noinspection ConstantConditions
            switch (action) {
                case "removeFile":
                    File file = new File(extraValues.getString("filePath"));
                    if (file.delete()) {
                        MediaUtils.removeFromMediaStore(file);
                    }
                    break;
            }
        }

        setResult(RESULT_OK);
        finish();
    }

    Bundle extraValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this screen is in front, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        Intent intent = this.getIntent();
        Bundle extraBundle = intent.getExtras();

        // A "layout" extra can replace the default layout, which must still have the header and
        // message ids used below.
        setContentView(extraBundle.getInt("layout", R.layout.popup_message));

        TextView header = (TextView) findViewById(R.id.header);
        header.setText(extraBundle.getString("header"));

        TextView msg = (TextView) findViewById(R.id.message);
        msg.setText(extraBundle.getString("message"));

        String buttonText = extraBundle.getString("okButtonText");
        if (buttonText != null) {
            TextView txt = (TextView) findViewById(R.id.buttonOKText);
            txt.setText(buttonText);
        }

        buttonText = extraBundle.getString("cancelButtonText");
        if (buttonText != null) {
            TextView txt = (TextView) findViewById(R.id.buttonNegative);
            txt.setText(buttonText);
        }

        // Defaults to false, so the cancel button is removed unless the caller asks for it; a
        // cancel text set above goes with it.
        boolean showCancelButton = extraBundle.getBoolean("showCancelButton", false);

        if (!showCancelButton) {
            View v = findViewById(R.id.buttonNegative);
            if (v != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }


        // Without this extra the view is removed from its parent; with it, the layout must contain
        // the view.
        String clarificationMessage = extraBundle.getString("clarificationMessage");
        TextView v = (TextView) findViewById(R.id.clarificationMessage);
        if (clarificationMessage == null) {
            if (v != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
        }else{
            v.setText(clarificationMessage);
        }

        extraValues = extraBundle.getBundle("extraValues");
    }
}
