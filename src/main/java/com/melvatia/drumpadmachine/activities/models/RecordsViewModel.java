/*
 * Scans record folders on disk and publishes one RecordInfoDTO per file through the records
 * LiveData. reloadRecords hands loadRecords to the application's background executor. loadRecords
 * lists the folder from AppHelpers.getMusicFilePath and a same-named folder under external
 * storage. It reads each file's duration with MediaMetadataRetriever. A failure is logged, and the
 * files gathered up to that point are still posted, so a reload posts a list even after an error.
 */
package com.melvatia.drumpadmachine.activities.models;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.storage.dto.RecordInfoDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.AppLogger;

public class RecordsViewModel extends ViewModel {
    public static final String TAG = MyMusicViewModel.class.getSimpleName();
    MutableLiveData<List<RecordInfoDTO>> records = new MutableLiveData<>();

    public LiveData<List<RecordInfoDTO>> getRecords() {
        return records;
    }

    /**
     * Returns the duration metadata parsed as a long. It returns 0 and logs when the source can't
     * be set, when the key is missing (parseLong throws on null) or when the value isn't numeric.
     */
    private long readRecordLength(MediaMetadataRetriever mediaMetadataRetriever, File file) {
        try {
            mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
            return Long.parseLong(mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            AppLogger.error(TAG, String.format("Can't parse record length due reason %s", e.getMessage()), e);
            return 0;
        }
    }

    private void loadRecords() {
        List<RecordInfoDTO> list = new ArrayList<>();
        try {
            Context ctx = DrumPadMachineApplication.getInstance();
            List<File> recordFolders = new ArrayList<>(2);
            String folderName = ctx.getResources().getString(R.string.records_folder);
            File aFolder = new File(AppHelpers.getMusicFilePath(folderName));
            recordFolders.add(aFolder);

            // The external-storage folder is added only when it exists and is not equal to the
            // first folder, so one directory is never listed twice.
            File bFolder = new File( Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + folderName);
            if (bFolder.exists() && !bFolder.equals(aFolder)) {
                recordFolders.add(bFolder);
            }

            for(File recordFolder : recordFolders) {
                if (recordFolder.exists()) {
                    // One retriever serves every file in the folder. It is released in the finally
                    // block even when the folder can't be listed and the loop throws.
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                    for (final File entry : recordFolder.listFiles()) {
                        // Null entries and subdirectories are skipped, so files in nested folders
                        // are not listed.
                        if (entry == null) {
                            continue;
                        }
                        if (entry.isDirectory()) {
                            continue;
                        }
                        list.add(RecordInfoDTO.fromFile(entry, readRecordLength(mediaMetadataRetriever, entry)));
                    }
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                }
            }
        } catch (Exception exc) {
            AppLogger.error(TAG, String.format("Can't exract record due reason %s", exc.getMessage()), exc);
        }
        records.postValue(list);
    }

    public void reloadRecords() {
        DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(this::loadRecords);
    }

    @Override
    public void onCleared() {

    }

}
