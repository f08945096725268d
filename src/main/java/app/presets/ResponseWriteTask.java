/*
 * Runs on an AsyncTask background thread after a successful HTTP response. It writes the body to
 * preset.zip in the target directory, unzips it, records the outcome through storePresetSettings
 * and ends with one onFinished status. It reads the ids, directory, listener and downloader
 * through the DownloadCallback that created it, and checks the downloader's cancelled flag between
 * steps.
 */
package app.presets;

import android.os.AsyncTask;

import archive.Unzipper;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;

import okhttp3.ResponseBody;

import retrofit2.Response;

class ResponseWriteTask extends AsyncTask<Void, Long, Void> {
    final Response response;
    final DownloadCallback callback;

    ResponseWriteTask(final DownloadCallback callback, final Response response) {
        super();
        this.callback = callback;
        this.response = response;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // If presetId fails to parse, both defaults stay (0 and 1). If only groupId fails, for
        // example "12" and "x", the values are 12 and 1.
        int presetValue = 0;
        int groupValue = 1;
        try {
            presetValue = Integer.valueOf(callback.presetId);
            groupValue = Integer.valueOf(callback.groupId);
        } catch (Exception e) {
            // non-numeric ids keep the defaults
        }

        // writeBodyToFile blocks this background thread until the body is fully read, a write
        // fails or the download is cancelled.
        int result = callback.downloader.writeBodyToFile((ResponseBody) response.body(), callback.dirPath, callback.listener);

        boolean isSuccessFileWrite = !callback.downloader.cancelled && result == 0;
        if (isSuccessFileWrite) {
            callback.downloader.reportDownloadState(false);

            boolean isUnzipped = false;
            if (!callback.downloader.cancelled) {
                // Stored on the downloader so that cancelDownload can cancel this unzip.
                callback.downloader.unzipper = new Unzipper(callback.listener);
                isUnzipped = callback.downloader.unzipper.unzip(callback.dirPath, "/preset.zip");
            }

            if (isUnzipped) {
                DrumPadMachineApplication.getInstance().getSdkInitializer().storePresetSettings(presetValue, true, groupValue);
                callback.listener.onFinished(0);
            } else {
                // A failed or skipped unzip removes the directory, marks the preset as not stored
                // and finishes with 4, or with 1 if the download was cancelled.
                callback.downloader.deleteDirectory(callback.dirPath);
                DrumPadMachineApplication.getInstance().getSdkInitializer().storePresetSettings(presetValue, false, groupValue);
                if (callback.listener != null)
                    callback.listener.onFinished(!callback.downloader.cancelled ? 4 : 1);
            }
        } else {
            // A write failure passes writeBodyToFile's own code (2 to 4) to the listener, replaced
            // by 1 when the download was cancelled.
            callback.downloader.reportDownloadFailed();
            DrumPadMachineApplication.getInstance().getSdkInitializer().storePresetSettings(presetValue, false, groupValue);
            callback.downloader.deleteDirectory(callback.dirPath);
            if (callback.listener != null)
                callback.listener.onFinished(!callback.downloader.cancelled ? result : 1);
        }
        return null;
    }
}
