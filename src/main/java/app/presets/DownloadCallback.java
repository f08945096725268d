/*
 * Receives the Retrofit result of a preset zip request started by PresetDownloader.download and
 * turns it into a listener status. A successful response reports the start event and, unless the
 * download was cancelled meanwhile, hands the body to ResponseWriteTask, which writes and unzips
 * it on an AsyncTask background thread. HTTP errors and transport failures report a failed event
 * and finish with 3, except that an HTTP error after cancellation finishes with 1.
 */
package app.presets;

import android.net.Uri;

import androidx.annotation.NonNull;

import analytics.Analytics;

import java.util.Locale;

import util.log.Logger2;

import okhttp3.ResponseBody;

import app.presets.PresetDownloader.DownloadListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {
    /**
     * All six values come from the download call, and ResponseWriteTask reads the ids, target
     * directory, listener and downloader through this object.
     */
    final DownloadListener listener;
    final String presetId;
    final PresetDownloader downloader;
    final String groupId;
    final String dirPath;
    final Uri uri;

    DownloadCallback(PresetDownloader downloader, DownloadListener listener, String presetId, String groupId, String dirPath, Uri uri) {
        this.downloader = downloader;
        this.listener = listener;
        this.presetId = presetId;
        this.groupId = groupId;
        this.dirPath = dirPath;
        this.uri = uri;
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        Analytics.logHandledException(null, uri.toString(), "download_error", t.getMessage());
        downloader.reportDownloadFailed();
        Logger2.instance.errorWithThrowable(PresetDownloader.TAG, String.format("Exception during dowloading: %s", t.getMessage()), t);

        // Transport failures always finish with 3, even after cancelDownload was called.
        if (listener != null)
            listener.onFinished(3);
    }

    @Override
    public void onResponse(@androidx.annotation.NonNull Call<ResponseBody> call, @androidx.annotation.NonNull Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            downloader.reportDownloadState(true);


            Logger2.instance.debug(PresetDownloader.TAG, "Got the body for the file");

            if (downloader.cancelled) {
                // The streamed body is closed here because it is not consumed, so the connection
                // is released.
                response.body().close();
                if (listener != null)
                    listener.onFinished(1);
            } else {
                new ResponseWriteTask(this, response).execute(new Void[0]);
            }
        } else {
            downloader.reportDownloadFailed();

            String errorMes = String.format(Locale.US, "Http code: %d", response.code());
            Logger2.instance.debug(PresetDownloader.TAG, "Connection failed: " + errorMes);

            Analytics.logHandledException(null, uri.toString(), "download_error", errorMes);

            // Clears the destination directory passed to download before reporting the failure.
            downloader.deleteDirectory(dirPath);

            // 3 marks a failed request, and 1 replaces it when the download was cancelled; for
            // example, HTTP 404 after cancelDownload finishes with 1.
            int resultStatus = 3;
            if (downloader.cancelled) {
                resultStatus = 1;
            }
            if (listener != null)
                listener.onFinished(resultStatus);
        }
    }
}
