/*
 * Scans the app's records folder, and also the same-named folder under the external storage root
 * when that folder exists and is a different one, on the application's background executor. It
 * publishes one list of RecordInfoDTO entries, each built from a file and its duration in
 * milliseconds. Observers read the list through getRecords. Each refresh call replaces the list
 * with a new scan, and the LiveData holds no value until the first scan finishes.
 */
package com.melvatia.drumpadmachine.activities.models;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.storage.dto.RecordInfoDTO;

import app.ui.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyRecordsViewModel extends ViewModel {
    public static final String TAG = MyMusicViewModel.class.getSimpleName();
    /**
     * Written only by the background task through postValue, so observers receive each finished
     * scan on the main thread and never a list that is still being built.
     */
    MutableLiveData<List<RecordInfoDTO>> items;

    public MyRecordsViewModel() {
        items = new MutableLiveData<>();
    }

    public LiveData<List<RecordInfoDTO>> getRecords() {
        return items;
    }

    /**
     * Returns at once and runs the whole scan on the executor. If calls overlap, each posts its
     * own full list and the last one to finish wins.
     */
    public void refresh() {
        DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(() -> {
            List<RecordInfoDTO> records = new ArrayList<>();
            try {
                Context context = DrumPadMachineApplication.getInstance();
                List<File> files = new ArrayList<>(2);
                String path = context.getResources().getString(R.string.records_folder);
                File dir = new File(AppHelpers.getMusicFilePath(path));
                files.add(dir);

                // Built against the external storage root. It is added only if it exists and
                // differs from dir, so the same folder is never scanned twice.
                File manualDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + path);
                if (manualDir.exists() && !manualDir.equals(dir)) {
                    files.add(manualDir);
                }
                for (File dirForRecording : files) {
                    if (dirForRecording.exists()) {
                        // One retriever is shared by every file in a folder. It is released in
                        // finally even if listing throws.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                        for (File record : dirForRecording.listFiles()) {
                            if (record != null && !record.isDirectory()) {
                                // Subdirectories are skipped, not entered. A file whose duration
                                // can't be read is still listed, with duration 0.
                                records.add(RecordInfoDTO.fromFile(record, getDurationMS(retriever, record)));
                            }
                        }
                        } finally {
                            retriever.release();
                        }
                    }
                }
            } catch (Exception ex) {
                AppLogger.error(TAG, String.format("Can't exract record due reason %s", ex.getMessage()), ex);
            }
            items.postValue(records);
        });
    }

    public void dispose() {
    }

    /**
     * Points the shared retriever at the file and parses the duration metadata as a long. A
     * missing key makes parseLong throw. Every failure is logged and returns 0, so the scan goes
     * on.
     */
    private long getDurationMS(MediaMetadataRetriever retriever, File record) {
        try {
            retriever.setDataSource(record.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration);
        } catch (Exception ex) {
            AppLogger.error(TAG, String.format("Can't parse record length due reason %s", ex.getMessage()), ex);
        }
        return 0;
    }
}
