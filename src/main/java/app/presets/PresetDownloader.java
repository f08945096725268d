/*
 * Downloads a preset zip from a CDN into a directory, reports analytics timing events and lets the
 * caller cancel. download builds a Retrofit call and enqueues it with a DownloadCallback. That
 * callback and ResponseWriteTask then call back into writeBodyToFile, deleteDirectory and the
 * report methods, and they share the cancelled flag, startTime, presetId and the unzipper field.
 * Status codes passed to DownloadListener.onFinished are 0 on success, 1 when cancelled and 2 to 4
 * on failure. Each call to download resets startTime, presetId and cancelled, so these fields
 * describe the latest download.
 */
package app.presets;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;

import archive.Unzipper;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;

import org.apache.commons.io.IOUtils;

import util.log.Logger2;

import app.ui.MediaUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class PresetDownloader {

    /**
     * onProgress receives per-mille values from writeBodyToFile (0 to 1000 when the content length
     * is known), and onFinished carries the status codes used throughout this package.
     */
    public interface DownloadListener {
        void onProgress(int percent);

        void onFinished(int status);

        void onResult(int status);
    }

    final static String TAG = "a";


    private long startTime;
    private String presetId;
    /**
     * Volatile because cancelDownload may run on a different thread from the write loop in
     * writeBodyToFile, which checks the flag before each read.
     */
    volatile boolean cancelled;

    /**
     * Set by ResponseWriteTask just before unzipping, so cancelDownload can stop an unzip in
     * progress; it is null until then.
     */
    Unzipper unzipper;

    public PresetDownloader() {
        super();
    }

    /**
     * Deletes the directory's contents through MediaUtils, then the directory itself. Returns
     * whether that last delete succeeded, and returns false instead of throwing on any exception.
     */
    final boolean deleteDirectory(String folderName) {
        try {
            File dir = new File(folderName);
            app.ui.MediaUtils.deleteRecursively(dir);
            boolean isDeleted = dir.delete();
            Logger2.instance.debug(TAG, String.format("Directory '%s' %s ", folderName, (isDeleted ? "was deleted" : "was not deleted")));
            return isDeleted;
        } catch (Exception e) {
            Logger2.instance.errorWithThrowable(TAG, String.format("Can't delete directory '%s' due reason: %s", folderName, e.toString()), e);
            return false;
        }
    }

    /**
     * Seconds since download recorded startTime; for example, 2500 ms elapsed gives 2.5.
     */
    private double elapsedSeconds() {
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }

    private void logDownloadFailure(Exception e) {
        Logger2.instance.errorWithThrowable(TAG, String.format("Failed download the file! due reason: %s", e.toString()), e);
    }

    private void addAnalyticsParams(@NonNull HashMap<String, String> eventParams) {
        // Every analytics event carries the preset id, the CDN host name and the placement setting
        // for downloads.
        eventParams.put("preset_id", presetId);
        eventParams.put("cdn_name", "content-cdn.example");
        eventParams.put("placement",
                DrumPadMachineApplication.getInstance().getSettings().getPlacement("downloads"));
    }

    final void reportDownloadFailed() {
        // The failure time passes through MediaUtils.roundToStep with a 0.5 step, is formatted to
        // one decimal and is sent as time_05s.
        String time = formatSeconds(MediaUtils.roundToStep(elapsedSeconds(), 0.5));
        Logger2.instance.debug(TAG, String.format("%s: %s", "preset_download_failed", time));

        HashMap<String, String> eventParams = new HashMap<>();
        addAnalyticsParams(eventParams);
        eventParams.put("time_05s", time);

        sendEvent("preset_download_failed", eventParams);
    }

    /**
     * true sends preset_download_started with the raw elapsed time as time_01s. false sends
     * preset_download_completed with the 0.5-step time as time_05s and adds one to the
     * downloaded-packs counter.
     */
    final void reportDownloadState(boolean isStarted) {
        String eventName = isStarted ? "preset_download_started" : "preset_download_completed";
        if (!isStarted) {
            Analytics.addCounter("counter_downloaded_packs", 1L);
        }
        double time = elapsedSeconds();
        if (!isStarted) {
            time = MediaUtils.roundToStep(time, 0.5);
        }
        String timeStr = formatSeconds(time);
        String timeParam = isStarted ? "time_01s" : "time_05s";

        Logger2.instance.debug(TAG, String.format("%s: %s", eventName, timeStr));

        HashMap<String, String> eventParams = new HashMap<>();
        addAnalyticsParams(eventParams);
        eventParams.put(timeParam, timeStr);

        sendEvent(eventName, eventParams);
    }

    // Writes the body to <destFilename>/preset.zip on the calling thread.
    // Returns 0 on success, 1 if cancelled, 2-4 on failure.
    final int writeBodyToFile(ResponseBody body, String destFilename, DownloadListener listener) {
        int result = 0;
        File file = new File(destFilename);
        // The result of mkdir is ignored; if the directory is missing, opening the output stream
        // throws FileNotFoundException and the result is 4.
        file.mkdir();
        File zipFile = new File(destFilename + "/preset.zip");

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            long fileSize = body.contentLength();
            // An unknown length (-1) or a zero length becomes 1, so the progress division keeps a
            // positive divisor.
            if (fileSize <= 0) {
                fileSize = 1;
            }

            Logger2.instance.debug(TAG, "File Size=" + fileSize);
            inputStream = new BufferedInputStream(body.byteStream());
            outputStream = new FileOutputStream(zipFile);

            byte[] fileReader = new byte[4096];
            int fileSizeDownloaded = 0;

            // Because cancelled is checked before each read, cancelling stops after at most one
            // more 4096-byte chunk, and the loop exits with the partial file written.
            while (!cancelled) {
                int readBytes = inputStream.read(fileReader);

                if (readBytes == -1) {
                    break;
                }

                try {
                    outputStream.write(fileReader, 0, readBytes);
                } catch (IOException e) {
                    logDownloadFailure(e);
                    return 4;
                }

                fileSizeDownloaded += readBytes;

                // Progress is per-mille; for example, 2048 of 4096 bytes gives 0.5, which is
                // reported as 500.
                float progress = (float) fileSizeDownloaded / fileSize;
                // Any exception from the listener, including one from a null listener, is
                // swallowed so that writing continues.
                try {
                    listener.onProgress((int) (1000 * progress));
                    Logger2.instance.verbose(TAG, "Progress: " + fileSizeDownloaded + "/" + fileSize + " >>>> " + progress);
                } catch (Exception e) {
                    // a failing listener does not stop the download
                }
            }

            // A flush failure counts as a write failure and returns 4; the finally block still
            // closes both streams.
            try {
                outputStream.flush();
            } catch (IOException e) {
                logDownloadFailure(e);
                return 4;
            }

            Logger2.instance.debug(TAG, cancelled ? "Download cancelled" : "File saved successfully!");
            // Cancellation seen after the loop yields 1, even though no exception occurred.
            result = cancelled ? 1 : 0;
        } catch (FileNotFoundException e1) {
            result = 4;
            logDownloadFailure(e1);
        } catch (IOException e) {
            result = 3;
            logDownloadFailure(e);
        } catch (Exception e2) {
            result = 2;
            logDownloadFailure(e2);
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }

        return result;
    }

    /**
     * Converts the map into the EventParam array that Analytics.logEvent expects; a null map sends
     * the event with no parameters.
     */
    private void sendEvent(@NonNull String eventName, @Nullable Map<String, String> eventParams) {
        List<Analytics.EventParam> params = new ArrayList<>();

        if (eventParams != null) {
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                params.add(Analytics.EventParam.of(entry.getKey(), entry.getValue()));
            }
        }

        Analytics.EventParam[] paramsArray = new Analytics.EventParam[params.size()];
        params.toArray(paramsArray);

        Analytics.logEvent(eventName, paramsArray);
    }

    private String formatSeconds(double seconds) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale; for example,
        // 2.5 becomes "2.5".
        return String.format(Locale.US, "%.1f", seconds);
    }

    /**
     * Stops a running unzip at once and sets the flag checked by the write loop, the callbacks and
     * ResponseWriteTask.
     */
    public void cancelDownload() {
        if (unzipper != null) {
            unzipper.cancel();
        }
        cancelled = true;
    }

    public void download(String groupId, String presetId, String destinationPath, DownloadListener listener) {
        // With low storage, the download fails at once with status 4 and no request is made.
        if (AppHelpers.hasLowStorage()) {
            reportDownloadFailed();
            if (listener != null) {
                listener.onFinished(4);
            }
        } else {
            // This system property is process-wide, so it affects more than this download.
            System.setProperty("http.keepAlive", "false");
            startTime = System.currentTimeMillis();

            this.presetId = presetId;
            cancelled = false;

            Uri fileUrl = Uri.parse("https://content-cdn.example/shared/files/dpm/presets/id/" + presetId + ".zip");

            Logger2.instance.debug(TAG, String.format(Locale.US, "Loading sound preset='%s' from URL=%s", presetId, fileUrl));

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Retrofit gets only the scheme and host as its base URL; the path goes to fetchFile
            // as a @Url, which Retrofit resolves against that base.
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(fileUrl.getScheme() + "://" + fileUrl.getAuthority());

            // Both the read timeout and the connect timeout are 60 seconds.
            OkHttpClient client = httpClient.readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS).build();
            Call<ResponseBody> call = builder.client(client)
                    .build().create(PresetFileService.class)
                    .fetchFile(fileUrl.getPath());
            // enqueue runs the request asynchronously and returns at once; the result reaches the
            // listener through DownloadCallback.
            call.enqueue(new DownloadCallback(this, listener, presetId, groupId, destinationPath, fileUrl));
        }
    }
}
