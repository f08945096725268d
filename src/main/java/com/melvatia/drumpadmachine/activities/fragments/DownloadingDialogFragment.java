/*
 * Shows a full-screen dialog that downloads one preset and reports the outcome to the hosting
 * activity. show2 puts the preset into the arguments and adds the fragment under TAG.
 * onViewCreated reads the preset back, loads its cover, registers a local broadcast receiver for
 * cancellation and calls startDownload, which gives a new PresetDownloader the shared
 * downloadListener. The listener maps download progress onto the first 70% of the bar and install
 * progress onto the rest. When the download finishes, the listener either reports and dismisses,
 * or swaps to the retry section with an error message. onDismiss sets dismissed and cancels the
 * downloader, so results that arrive later are ignored.
 */
package com.melvatia.drumpadmachine.activities.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.presets.PresetDownloader;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;
import util.log.Logger2;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.bumptech.glide.Priority;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.Locale;

public class DownloadingDialogFragment extends DialogFragment {
    private static final String TAG = DownloadingDialogFragment.class.getSimpleName();
    /**
     * Bundle key under which show2 stores the serialized preset and onViewCreated reads it back.
     */
    private static final String ARG_PRESET = "DownloadingDialogFragment_preset";
    /**
     * These view fields are assigned by DownloadingDialogFragment_ViewBinding during
     * ButterKnife.bind in onCreateView and set back to null in onDestroyView. That is why the
     * listener copies them into locals and null-checks them before posting.
     */
    @BindView(R.id.progressBar)
    ProgressBar downloadProgressBar;
    @BindView(R.id.percentLabel)
    TextView percent;
    @BindView(R.id.content)
    ViewGroup mContent;
    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.progress_section)
    View progressSection;
    @BindView(R.id.retry_section)
    View retrySection;
    @BindView(R.id.retry)
    View retryBtn;
    @BindView(R.id.retryLabel)
    View retryText;
    @BindView(R.id.retryProgress)
    View retryProgress;
    @BindView(R.id.failedReason)
    TextView errorLabel;
    private Unbinder unbinder;
    /**
     * Set in onDismiss; onFinished returns early when it is true, so a result delivered after
     * dismissal changes nothing.
     */
    private boolean dismissed = false;
    /**
     * Stays null until onViewCreated reads the argument; the receiver and finishWithResult both
     * check it before using the id.
     */
    private PresetInfoDTO preset = null;
    /**
     * Replaced on every startDownload, so after a retry onDismiss cancels only the most recent
     * download.
     */
    private PresetDownloader downloader;
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without the preset-id extra falls back to -2, so it cancels nothing unless
            // the preset id itself is -2.
            if (preset != null && intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2) == preset.getId()) {
                // cancel ignores its view argument, so null is enough here.
                cancel(null);
            }
        }
    };
    private PresetDownloader.DownloadListener downloadListener = new PresetDownloader.DownloadListener() {
        // Downloading fills the first 70% of the bar (progress in tenths of a percent)
        private static void updateDownloadProgress(int progress, ProgressBar progressBar, TextView percent) {
            // Progress is in tenths of a percent. For example, an input of 500 becomes
            // round(350.0) = 350, so the bar is set to 350 and the label reads 350 / 10 = "35%".
            progress = Math.round(progress * 0.7f);

            // Integer division truncates, so 699 shows as "69%".
            String progressPct = String.format(Locale.US, "%d%%", progress / 10);
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
            // percent is not checked here because both callers post only when it is non-null.
            percent.setText(progressPct);
        }

        // Installing fills the remaining 30%, proportional to the number of installed files
        private void updateInstallProgress(int progress, ProgressBar progressBar, TextView percent) {
            // Falls back to 24 files when the preset is not loaded.
            int totalFiles = preset != null ? preset.getFiles().size() : 24;
            // The value is treated as a count of installed files. With 12 of 24 files: 12 * 100 /
            // 24 = 50, times 0.3 = 15, plus 70 gives a label of "85%".
            progress = 70 + Math.round(progress * 100f / totalFiles * 0.3f);

            String progressPct = String.format(Locale.US, "%d%%", progress);
            if (progressBar != null) {
                // Scaled by 10 to match the tenths-of-a-percent scale that updateDownloadProgress
                // writes to the bar.
                progressBar.setProgress(progress * 10);
            }
            percent.setText(progressPct);
        }

        @Override
        public void onResult(int result) {
            // The fields are copied into locals before posting, and the update runs on the view's
            // UI thread; the downloader's calling thread is not assumed.
            TextView percent = DownloadingDialogFragment.this.percent;
            ProgressBar downloadProgressBar = DownloadingDialogFragment.this.downloadProgressBar;

            if (percent != null) {
                percent.post(() -> {
                    updateInstallProgress(result, downloadProgressBar, percent);
                });
            }
        }

        @Override
        public void onProgress(int progress) {
            TextView percent = DownloadingDialogFragment.this.percent;
            ProgressBar downloadProgressBar = DownloadingDialogFragment.this.downloadProgressBar;

            if (percent != null) {
                percent.post(() -> {
                    updateDownloadProgress(progress, downloadProgressBar, percent);
                });
            }
        }

        @Override
        public void onFinished(int result) {
            if (dismissed) return;
            // Result 1 reports failure and dismisses without showing an error. Result 0 reports
            // success, dismisses, and also schedules a second dismiss one second later. Any other
            // code switches to the retry section on the UI thread.
            switch (result) {
                case 1:
                    finishWithResult(false);
                    break;
                case 0:
                    finishWithResult(true);
                    scheduleDismiss();
                    break;
                default:
                    progressSection.post(() -> {
                        showDownloadError(result);
                    });
                    break;
            }
        }

        private void showDownloadError(int result) {
            // The fragment may be removed before this posted call runs, and its views would then
            // already be unbound.
            if (!isAdded()) {
                return;
            }

            // Uses the application context, so the message lookup does not depend on the fragment
            // still having a host.
            Context ctx = DrumPadMachineApplication.getInstance();

            // A missing network takes precedence. Only result 4 combined with low storage shows
            // the no-space message and starts the cleanup on the background executor. Anything
            // else shows the generic message.
            if (!AppHelpers.isNetworkAvailable(ctx)) {
                //Show message "Please check internet connection"
                errorLabel.setText(ctx.getString(R.string.soundPackDetailsLoadingErrorInternetConnectionMessage));
            } else if (result == 4 && AppHelpers.hasLowStorage()) {
                errorLabel.setText(ctx.getString(R.string.soundPackDetailsLoadingErrorNoSpaceMessage));
                DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(DrumPadMachineApplication.getInstance().getSdkInitializer()::cleanUpIfLowSpace);
            } else {
                errorLabel.setText(ctx.getString(R.string.soundPackDetailsLoadingErrorUnexpectedMessage));
            }
            progressSection.setVisibility(View.GONE);
            retrySection.setVisibility(View.VISIBLE);
        }
    };

    private void scheduleDismiss() {
        // Posted to the main looper so the dismiss runs on the UI thread one second later.
        new Handler(Looper.getMainLooper()).postDelayed(this::dismissDelayed, 1000);
    }

    private void dismissDelayed() {
        // Skipped when the fragment is already gone. Allowing state loss avoids a failure if the
        // host's state has been saved.
        if (isAdded()) dismissAllowingStateLoss();
    }

    /**
     * Restores the button state that onRetryClick changed. With no network, only the connection
     * message is shown and the retry section stays visible; otherwise startDownload switches to
     * the progress section.
     */
    private void retryDownload() {
        try {
            retryBtn.setEnabled(true);
            retryText.setVisibility(View.VISIBLE);
            retryProgress.setVisibility(View.GONE);
            if (!AppHelpers.isNetworkAvailable(DrumPadMachineApplication.getInstance())) {
                //Show message "Please check internet connection"
                errorLabel.setText(DrumPadMachineApplication.getInstance().getString(R.string.soundPackDetailsLoadingErrorInternetConnectionMessage));
            } else {
                startDownload();
            }
            errorLabel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any exception thrown while starting the retry is logged rather than propagated into
            // the posted callback.
            Logger2.instance.errorWithThrowable(TAG, String.format("Can't start download due reson: %s", e.toString()), e);
        }
    }

    /**
     * Disables the button and shows the spinner, then waits one second before retryDownload runs.
     */
    private void onRetryClick(View v) {
        retryBtn.setEnabled(false);
        retryText.setVisibility(View.INVISIBLE);
        retryProgress.setVisibility(View.VISIBLE);
        errorLabel.setVisibility(View.INVISIBLE);
        v.postDelayed(this::retryDownload, 1000);
    }

    private void notifyActivityResult(Activity activity, boolean updated) {
        ((DownloadResultListener) activity).onDownloadResult(preset.getId(), updated);
    }

    /**
     * Any fragment already tagged TAG is removed in the same transaction, with that removal put on
     * the back stack, before the new dialog is added. commitAllowingStateLoss lets this run even
     * after the activity has saved its state.
     */
    public static DownloadingDialogFragment show2(FragmentActivity activity, PresetInfoDTO presetInfoDTO) {
        Bundle bArgs = new Bundle();
        bArgs.putSerializable(ARG_PRESET, presetInfoDTO);
        DownloadingDialogFragment download = new DownloadingDialogFragment();
        download.setArguments(bArgs);
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        FragmentManager afm = activity.getSupportFragmentManager();
        Fragment prev = afm.findFragmentByTag(TAG);

        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        }

        ft.add(download, TAG);
        ft.commitAllowingStateLoss();

        return download;
    }

    private void finishWithResult(boolean result) {
        Activity activity = getActivity();
        // The activity is notified only if it implements DownloadResultListener and a preset is
        // loaded, but the dialog is dismissed in every case.
        if (activity instanceof DownloadResultListener && preset != null) {
            activity.runOnUiThread(() -> notifyActivityResult(activity, result));
        }
        dismissAllowingStateLoss();
    }

    private void startDownload() {
        if (getContext() != null) {
            // Each preset downloads into its own downloads subdirectory named after its id.
            String downloadPath = AppHelpers.getDownloadsSubdir(getContext(), preset.getId() + "");
            if (!TextUtils.isEmpty(downloadPath)) {
                // Resets the bar to 0 and shows the progress section, which a retry needs after
                // the error view was shown.
                downloadProgressBar.setProgress(0);
                percent.setText(String.format(Locale.US, "%d%%", 0));
                retrySection.setVisibility(View.GONE);
                progressSection.setVisibility(View.VISIBLE);
                File dir = new File(downloadPath);
                String outDir = dir.getAbsolutePath();
                downloader = new PresetDownloader();
                // Version and id are passed as strings, together with the absolute output path.
                downloader.download(preset.getVersion() + "", preset.getId() + "", outDir, downloadListener);
                return;
            }
        }

        // Reached when there is no context or the download path is empty; the user sees a storage
        // message and failure is reported.
        Toast.makeText(getContext(), R.string.ext_storage_not_available, Toast.LENGTH_LONG).show();
        finishWithResult(false);
    }

    /**
     * Wired to R.id.cancel by the binding class through a debounced listener; cancelReceiver also
     * calls it.
     */
    @OnClick
    public void cancel(View view) {
        finishWithResult(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, using the popup_presets style.
        setStyle(STYLE_NO_FRAME, R.style.popup_presets);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches do not dismiss, so the dialog closes only through cancel, a broadcast or
        // a download result.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.progress_dialog, container);
        // Kept so onDestroyView can clear the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The receiver is registered in onViewCreated only when a preset was found, and it is
        // unregistered here in onDestroy.
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Sets every bound view field back to null, which the listener's null checks account for.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The flag is set before cancelling, so an onFinished triggered by the cancellation is
        // ignored.
        dismissed = true;
        if (downloader != null) {
            downloader.cancelDownload();
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        FragmentActivity activity = getActivity();
        if (dialog != null && activity != null && dialog.getWindow() != null) {
            InsetsUtils.makeStatusBarTransparent(dialog.getWindow());
            // The window is stretched to full screen and the status bar made transparent.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            preset = (PresetInfoDTO) getArguments().getSerializable(ARG_PRESET);
            if (preset != null) {
                mContent.setClipToOutline(true);
                // These two fields are looked up again by the same ids ButterKnife already bound.
                downloadProgressBar = view.findViewById(R.id.progressBar);
                percent = view.findViewById(R.id.percentLabel);
                MediaUtils.loadPresetImageWithCallback(preset,
                        mCover,
                        -1,
                        -1,
                        R.drawable.no_cover_large,
                        Priority.HIGH,
                        null);
                // Registered on the application instance, matching the unregister call in
                // onDestroy.
                LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).registerReceiver(cancelReceiver, new IntentFilter("com.melvatia.drumpadmachine.download_cancelled"));
                retryBtn.setOnClickListener(this::onRetryClick);
                startDownload();
                return;
            }
        }

        // With no arguments or no preset, the dialog dismisses at once; no listener is notified
        // because preset is null.
        finishWithResult(false);
    }

    /**
     * The host activity implements this to receive the preset id and whether the download
     * succeeded.
     */
    public interface DownloadResultListener {
        public void onDownloadResult(int presetID, boolean result);
    }
}
