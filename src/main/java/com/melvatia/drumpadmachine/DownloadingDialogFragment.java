/*
 * Shows a dialog that downloads and unzips the sound pack for one preset, with combined progress
 * and a retry panel on failure. showDialog passes the preset in the fragment arguments.
 * onViewCreated reads it, registers a local broadcast receiver for external cancellation and calls
 * startDownload, whose SoundPackDownloader reports back through downloadCallback. Progress
 * callbacks are posted to the percent view, while status callbacks either finish the dialog or
 * swap the progress section for the retry section. Results reach the host activity through
 * DownloadResultListener, and the dismissed flag set in onDismiss stops late callbacks from
 * acting.
 */
package com.melvatia.drumpadmachine;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.network.download.SoundPackDownloader;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import app.ui.AppLogger;
import com.melvatia.drumpadmachine.utils.CoverImageLoader;

import java.io.File;
import java.util.Locale;

public class DownloadingDialogFragment extends DialogFragment
{
    /**
     * Used both as the fragment tag in showDialog and as the log tag.
     */
    private static final String TAG = DownloadingDialogFragment.class.getSimpleName();

    @BindView ProgressBar downloadProgressBar;
    @BindView TextView percent;
    @BindView ViewGroup mContent;
    @BindView ImageView mCover;
    @BindView View mRoot;
    @BindView View progressSection;
    @BindView View retrySection;
    @BindView View retryBtn;
    @BindView View retryText;
    @BindView View retryProgress;
    @BindView TextView errorLabel;

    /**
     * Set in onCreateView; onDestroyView calls unbind on it, which nulls the bound view fields.
     */
    Unbinder unbinder;

    /**
     * Checked by finishWithFailure and onStatusChanged so that nothing finishes or updates after
     * onDismiss has run.
     */
    private boolean dismissed = false;

    private PresetInfoDTO preset = null;
    /**
     * Replaced by each startDownload call, so onDismiss cancels only the most recent downloader.
     */
    private SoundPackDownloader downloader;

    /**
     * Shows a one-second busy state on the retry button, then onRetryFinished checks connectivity
     * and restarts the download if online.
     */
    private void startRetry(View view)
    {
        retryBtn.setEnabled(false);
        retryText.setVisibility(View.INVISIBLE);
        retryProgress.setVisibility(View.VISIBLE);
        errorLabel.setVisibility(View.INVISIBLE);
        view.postDelayed(this::onRetryFinished, 1000);
    }

    public static void showDialog(FragmentActivity activity, PresetInfoDTO preset)
    {
        Bundle bundle = new Bundle();
        // The key must match the one read in onViewCreated.
        bundle.putSerializable("DownloadingDialogFragment_preset", preset);

        DownloadingDialogFragment dialog = new DownloadingDialogFragment();
        dialog.setArguments(bundle);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        dialog.show(fragmentManager, TAG);
    }

    /**
     * Implemented by the host activity to learn, by preset id, whether the download succeeded.
     */
    public interface DownloadResultListener
    {
        void onDownloadFinished(int id, boolean success);
    }

    /**
     * Notifies the host only if it implements DownloadResultListener and a preset was loaded; b()
     * is called in either case.
     */
    private void finishWithResult(boolean success)
    {
        FragmentActivity activity = getActivity();
        if (activity instanceof DownloadResultListener && null != preset)
        {
            DownloadResultListener listener = (DownloadResultListener)activity;
            listener.onDownloadFinished(preset.getId(), success);
        }

        b();
    }

    /**
     * Does nothing once dismissed is set, so the delayed call from scheduleFinish has no effect
     * after onDismiss.
     */
    private void finishWithFailure()
    {
        if (!dismissed)
        {
            finishWithResult(false);
        }
    }

    /**
     * Restores the retry button, then either shows the no-connection message or starts a new
     * download. The error label is made visible in both branches, keeping its last text when the
     * download restarts. Any exception is logged and swallowed so this posted callback cannot
     * throw on the main thread.
     */
    private void onRetryFinished()
    {
        try
        {
            retryBtn.setEnabled(true);
            retryText.setVisibility(View.VISIBLE);
            retryProgress.setVisibility(View.GONE);
            if (!DownloadHelper.isInternetAvailable(DrumPadMachineApplication.getAppContext()))
            {
                errorLabel.setText(getString(R.string.soundPackDetailsLoadingErrorInternetConnectionMessage));
            }
            else
            {
                startDownload();
            }
            errorLabel.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            AppLogger.error(TAG, String.format("Can't start download due reson: %s", e.toString()), e);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside taps cannot close the dialog; it ends through the cancel button, the cancel
        // broadcast or a download result.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Bound to the cancel view by the generated binding; the view argument is unused, which lets
     * cancelReceiver pass null.
     */
    @OnClick
    public void cancel(View view)
    {
        finishWithResult(false);
    }

    /**
     * Requires preset to be set, as onViewCreated ensures. An empty directory from DownloadHelper
     * means storage is unavailable, so the user is told and the host gets a failure.
     */
    void startDownload()
    {
        String downloadDir = DownloadHelper.getPresetDirectory(getContext(), "" + preset.getId());
        if (TextUtils.isEmpty(downloadDir))
        {
            Toast.makeText(getContext(), R.string.ext_storage_not_available, Toast.LENGTH_LONG).show();
            finishWithResult(false);
            return;
        }

        // Resets the bar and label and brings back the progress section, which matters on a retry
        // after showError hid it.
        downloadProgressBar.setProgress(0);
        percent.setText(String.format(Locale.getDefault(), "%d%%", 0));
        retrySection.setVisibility(View.GONE);
        progressSection.setVisibility(View.VISIBLE);

        downloader = new SoundPackDownloader();
        // Version and id are passed as strings; results come back through downloadCallback.
        downloader.download("" + preset.getVersion(), "" + preset.getId(), new File(downloadDir).getAbsolutePath(), downloadCallback);
    }

    /**
     * Posts finishWithFailure to the main thread one second later.
     */
    public void scheduleFinish()
    {
        new Handler(Looper.getMainLooper()).postDelayed(this::finishWithFailure, 1000);
    }

    /**
     * Progress and error updates are posted to a view so they run on the main thread whatever
     * thread the downloader calls from.
     */
    SoundPackDownloader.DownloadListener downloadCallback = new SoundPackDownloader.DownloadListener()
    {
        private void updateUnzipProgress(int progress, ProgressBar np, TextView perc)
        {
            // Unzipping takes the last 30% of total progress
            int FILE_COUNT = null != preset ? preset.getFiles().size() : 24;
            // Progress is divided by the file count, with 24 used when there is no preset. With 24
            // files and progress 12: 70 + round(12*100/24*0.3) = 70 + 15 = 85%.
            int unzippingPercents = Math.round(70.0f) + Math.round(progress*100.0f/FILE_COUNT*0.3f);
            if(null != np)
            {
                // The bar value is ten times the percent, the same scale the download path uses,
                // so 85% becomes 850.
                np.setProgress(unzippingPercents*10);
            }
            perc.setText(String.format(Locale.getDefault(), "%d%%", unzippingPercents));
        }

        private void updateDownloadProgress(int progress, ProgressBar np, TextView perc)
        {
            // Progress is treated as tenths of a percent. For example, 500 gives a bar value of
            // round(0.7*500) = 350 and a label of 350/10 = 35%, so a full 1000 reaches 70%.
            int downloadingPercent = Math.round(0.7f*progress);
            if(null != np)
            {
                np.setProgress(downloadingPercent);
            }
            perc.setText(String.format(Locale.getDefault(), "%d%%", downloadingPercent / 10));
        }

        @Override
        public void onDownloadProgress(int progress)
        {
            // The views are copied to locals before posting. A null label means the views are
            // unbound, and the update is dropped; a null bar is checked again inside the update.
            final ProgressBar np = downloadProgressBar;
            final TextView perc = percent;
            if(null != perc)
            {
                perc.post(() -> updateDownloadProgress(progress, np, perc));
            }
        }

        @Override
        public void onUnzipProgress(int progress)
        {
            final ProgressBar np = downloadProgressBar;
            final TextView perc = percent;
            if(null != perc)
            {
                perc.post(() -> updateUnzipProgress(progress, np, perc));
            }
        }

        @Override
        public void onStatusChanged(int status)
        {
            // Statuses arriving after onDismiss, which also cancels the downloader, are ignored.
            if (dismissed)
            {
                return;
            }

            switch (status)
            {
                // finished successfully
                case 0:
                {
                    finishWithResult(true);
                    // After reporting success, finishWithFailure runs a second later; it has no
                    // effect if the dialog was dismissed by then.
                    scheduleFinish();
                }
                break;
                // cancelled
                case 1:
                {
                    finishWithResult(false);
                }
                break;
                default:
                {
                    // Any other status is treated as a failure and shown on the main thread.
                    progressSection.post(() -> showError(status));
                    break;
                }
            }
        }

        private void showError(int status)
        {
            // A lost connection takes priority over the status code. Codes 2 and 4 have their own
            // messages, and every other code gets the generic one.
            if (!DownloadHelper.isInternetAvailable(DrumPadMachineApplication.getAppContext()))
            {
               errorLabel.setText(getString(R.string.soundPackDetailsLoadingErrorInternetConnectionMessage));
            }
            else if (status == 2)
            {
                errorLabel.setText(getString(R.string.soundPackDetailsLoadingErrorUnzippingMessage));
            }
            else if(status == 4)
            {
                errorLabel.setText(getString(R.string.soundPackDetailsLoadingErrorNoSpaceMessage));
            }
            else
            {
                errorLabel.setText(getString(R.string.soundPackDetailsLoadingErrorUnexpectedMessage));
            }

            // Swapping sections lets the user retry or cancel from the same dialog.
            progressSection.setVisibility(View.GONE);
            retrySection.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // No title bar, themed with preset_dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.preset_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated and bound at once so the fields are ready for onViewCreated.
        View contentView = inflater.inflate(R.layout.progress_dialog, container);
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroy()
    {
        // Unregisters the receiver registered in onViewCreated.
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getAppContext()).unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        // Clears the bound views; the progress callbacks then find a null label and skip their
        // updates.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The flag is set before cancelling so that callbacks triggered from here are ignored by
        // onStatusChanged.
        dismissed = true;
        if (null != downloader)
        {
            downloader.cancel();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only when the dialog returned by c() and the activity both exist is the window stretched
        // to full width with a height that fits the content.
        final Dialog dialog = c();
        final FragmentActivity activity = getActivity();
        if (dialog != null && activity != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;

            final Window window = dialog.getWindow();
            window.setLayout(width, height);
        }
    }

    private BroadcastReceiver cancelReceiver = new BroadcastReceiver()
    {
        // The extra defaults to -2, so a broadcast without an id matches no preset unless that
        // preset's id is -2. A match takes the same path as the cancel button.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // When we got message that download for preset is cancelled
            if (null != preset && intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2) == preset.getId())
            {
                cancel(null);
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Without a preset the dialog fails at once and skips registration and the download.
        preset = (PresetInfoDTO)getArguments().getSerializable("DownloadingDialogFragment_preset");
        if(null == preset)
        {
            finishWithResult(false);
            return;
        }

        if (Build.VERSION.SDK_INT >= 21)
        {
            // Makes child views such as the cover follow the content view's outline; the call
            // exists only from API 21.
            mContent.setClipToOutline(true);
        }

        // These re-read the same ids the binding already filled.
        downloadProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        percent = (TextView)view.findViewById(R.id.percentLabel);

        CoverImageLoader.loadCover(preset, mCover, -1, -1, R.drawable.no_cover_large, null);

        // Listens for external cancellation broadcasts until onDestroy.
        LocalBroadcastManager.getInstance(DrumPadMachineApplication.getAppContext()).registerReceiver(cancelReceiver, new IntentFilter("com.melvatia.drumpadmachine.download_cancelled"));

        retryBtn.setOnClickListener((btn) ->
        {
            startRetry(btn);
        });

        // The first download starts as soon as the view is ready.
        startDownload();
    }
}
