/*
 * Records a live pad performance into a 44.1 kHz, 16-bit stereo WAV file. Played sounds are logged
 * as timed events. A periodic Handler tick sends write tasks to a thread pool, and each task mixes
 * every event overlapping the next time slice and appends the result to a "cache" file. Sound
 * sources are read from raw resources or files and kept as whole in-memory copies in an LRU cache.
 * stopRecording fixes the target length, opens the naming dialog and flushes the rest.
 * closeRecordFile then patches the header sizes and renames the cache file to the chosen name.
 */
package app.jaltarex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.collection.ArrayMap;

import org.apache.commons.io.IOUtils;

import app.ui.FileNameInputFilter;
import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.PromoHelper;
import com.melvatia.drumpadmachine.R;

import analytics.Analytics;
import util.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Positions and lengths named ...Bytes count interleaved 16-bit samples (two per stereo frame),
 * not file bytes. msToBytes converts milliseconds into that unit, and bytesForSamples doubles a
 * count into real bytes.
 */
class WavRecorder {
    static final String TAG = "w";

    private final SoundEngine host;

    private FileOutputStream out;
    private File file;
    private Activity activity;
    private Resources resources;

    private String name;
    private String folder;

    /**
     * Number of samples appended after the 44-byte header. It advances only after a successful
     * write, so a failed write leaves it unchanged.
     */
    private int writtenBytes;

    Handler errorHandler;
    Handler writeHandler;

    /**
     * Added to gain once per stereo frame. Recovering from 0.5 back to 1.0 takes 0.5 /
     * 4.5351476e-06 ≈ 110250 frames.
     */
    private final float fadeStep = 4.5351476e-06F;

    /**
     * Appended to by the add methods, and pruned by writePortion during iteration. Copy-on-write
     * iterators work on a snapshot, so removing an element mid-loop is allowed.
     */
    private List<RecordedSound> events = new CopyOnWriteArrayList<>();
    /**
     * Recording start in sample units, masked to an even value so it falls on a frame boundary.
     */
    private long startTime;
    /**
     * Stays -1 while recording runs. stopRecording sets it to the final length, and writePortion
     * forces it to writtenBytes when free space runs out.
     */
    private int totalBytes;

    /**
     * Wait dialog shown only when saving starts before all data is written. closeRecordFile
     * dismisses it and uses its presence to decide whether to media-scan.
     */
    private AlertDialog saveDialog;
    /**
     * Once set, writePortion closes the stream and writes nothing more.
     */
    private boolean discarded;

    private final int chunkMillis = 150;
    /**
     * msToBytes(150) = 2 * round(6615.0) = 13230 samples per chunk, the most writePortion and
     * mixSound may handle at once.
     */
    private final int chunkBytes = (int) msToBytes(chunkMillis);
    /**
     * Volatile because the Handler thread reads it while pool threads and stopRecording check or
     * change it. It keeps a single write task running at a time.
     */
    private volatile boolean flushing = false;
    private float[] mixBuffer = new float[chunkBytes];
    private float gain;
    private short[] pcmBuffer = new short[chunkBytes];
    /**
     * 2 * 26460 = 52920 bytes, twice the 26460 bytes one chunk of samples needs.
     */
    private byte[] byteBuffer = new byte[bytesForSamples(chunkBytes) * 2];
    /**
     * Holds the shorts decoded from byteBuffer, so it matches that buffer's capacity in samples.
     */
    private short[] readBuffer = new short[chunkBytes * 2];
    /**
     * Per-event output of mixSound, added into mixBuffer by writePortion.
     */
    private short[] sampleBuffer = new short[chunkBytes];

    int cpuCount = Runtime.getRuntime().availableProcessors();
    int keepAliveSeconds = 10;
    TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * The work queue is an unbounded LinkedBlockingQueue and never fills, so the pool never grows
     * past cpuCount threads. Write ticks and cache loads share this pool.
     */
    ExecutorService executor = new ThreadPoolExecutor(cpuCount, cpuCount * 2,
            keepAliveSeconds, keepAliveUnit, workQueue, new RejectedTaskHandler());

    LruCache<String, MemorySoundStream> soundCache;
    /**
     * Keys whose cache load is in flight. Guarded by synchronizing on the set itself, so a sound
     * is loaded at most once at a time.
     */
    HashSet<String> cachingKeys = new HashSet<>();

    WavRecorder(Activity activity,  @NonNull SoundEngine host) {
        this.host = host;

        this.activity = activity;
        resources = activity.getResources();

        // Bound to the Looper of the thread that builds the recorder. Every message with what 0 is
        // one write tick, and removeMessages(0) stops the ticking.
        writeHandler = new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // With a write task already running, no second one is submitted; the else branch
                // retries after chunkMillis.
                if (!flushing) {
                    flushing = true;
                    try {
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                flushing = true;
                                boolean again = true;
                                do {
                                    // totalBytes == -1 means recording is still running. Chunks
                                    // are written while the clock is at least one chunk past the
                                    // written position, never ahead of it (a chunk written past
                                    // the stop would keep the file from closing); otherwise the
                                    // next tick comes after chunkMillis.
                                    if (totalBytes == -1) {
                                        long currentPosition = msToBytes(System.currentTimeMillis()) - startTime;
                                        if (WavRecorder.this.writtenBytes + chunkBytes <= currentPosition) {
                                            int before = WavRecorder.this.writtenBytes;
                                            writePortion(chunkBytes);
                                            // The loop continues only if the write advanced the
                                            // position. A write that threw leaves writtenBytes
                                            // unchanged and ends the loop instead of spinning.
                                            again = WavRecorder.this.writtenBytes != before;
                                        } else {
                                            again = false;
                                            android.os.Message msg = new android.os.Message();
                                            msg.what = 0;
                                            writeHandler.sendMessageDelayed(msg, chunkMillis);
                                        }
                                    } else {
                                        if (totalBytes - WavRecorder.this.writtenBytes == 0)
                                            again = false;
                                        else {
                                            again = false;
                                            // After stop, everything still missing up to
                                            // totalBytes is written at once; flushPending closes
                                            // the file when it reaches the end.
                                            flushPending();
                                        }
                                    }
                                } while (again);
                                // Cleared only when the loop ends, which lets the next tick or
                                // stopRecording start new work.
                                flushing = false;
                            }
                        });
                    } catch (Exception e) {
                        // Reset so a later tick is not blocked by a task that never started.
                        flushing = false;
                        Logger2.instance.errorWithThrowable(TAG,
                                String.format("Can't push to executor recording thread due reason: %s", e.getMessage()), e);
                        Logger2.instance.logThrowable(e);
                    }
                } else {
                    android.os.Message retryMsg = new android.os.Message();
                    retryMsg.what = 0;
                    writeHandler.sendMessageDelayed(retryMsg, chunkMillis);
                }
            }
        };

        // Posted from writePortion on a pool thread when the disk is full, so the toast and button
        // refresh run on the Handler's Looper thread.
        errorHandler = new android.os.Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                Toast.makeText(WavRecorder.this.activity, R.string.out_of_free_space, Toast.LENGTH_LONG).show();
                ((PadsActivity) WavRecorder.this.activity).refreshRecordButton();
                WavRecorder.this.host.clearRecorder();
            }
        };

        // Budget of 10 * 1024 * 1024 = 10485760 bytes. Because sizeOf returns each stream's size,
        // least recently used sounds are evicted once their total passes this.
        final int memClass = 10 * 1024 * 1024 ;
        soundCache = new LruCache<String, MemorySoundStream>(memClass) {
            @Override
            protected int sizeOf(@NonNull String key, @NonNull MemorySoundStream value) {
                // The cache size will be measured in bytes rather than number
                // of items.
                return value.getSize();
            }
        };
    }

    /**
     * One triggered sound: its source (resource id or file path), track, even start sample, level
     * value and volume automation points.
     */
    private class RecordedSound {
        /**
         * Each map holds "time" (a Long in sample units) and "vol" (a Float). mixSound expects
         * them in ascending time order.
         */
        private ArrayList<ArrayMap<String, Object>> points = new ArrayList<>();
        private int resId;
        private boolean fromResource;
        private String fileName;
        private float volume;
        private long startTime;
        private int track;
        private boolean looping;

        private void configure(int track, long startTime, float volume, boolean looping) {
            // Example: 1000 ms gives 2 * 44100 = 88200, which is already even. The mask clears bit
            // 0 (and the sign bit) so every event starts on a frame boundary.
            this.startTime = msToBytes(startTime) & 0x7ffffffffffffffeL;
            this.volume = volume;
            this.track = track;
            this.looping = looping;
        }

        void addPoint(ArrayMap<String, Object> point) {
            points.add(point);
        }

        public float getVolume() {
            return volume;
        }

        String getFileName() {
            return fileName;
        }

        int getResId() {
            return resId;
        }

        long getStartTime() {
            return startTime;
        }

        int getTrack() {
            return track;
        }

        ArrayList<ArrayMap<String, Object>> getPoints() {
            return points;
        }

        boolean isLooping() {
            return looping;
        }

        public RecordedSound(String fileName, int track, long startTime, float volume, boolean looping) {
            this.fileName = fileName;
            this.fromResource = false;
            configure(track, startTime, volume, looping);
        }

        public RecordedSound(int resId, int track, long startTime, float volume, boolean looping) {
            this.resId = resId;
            this.fromResource = true;
            configure(track, startTime, volume, looping);
        }
    }

    /**
     * User chose to overwrite an existing file of the same name.
     */
    private void onOverwriteYes(String name, DialogInterface dialog, int which) {
        saveRecord(name);
    }

    /**
     * Declining to overwrite reopens the name dialog so another name can be entered.
     */
    private void onOverwriteNo(DialogInterface dialog, int which) {
        showSaveDialog();
    }

    private void onOverwriteDismissed(DialogInterface dialog) {
        showSaveDialog();
    }

    private void onSaveDialogCancelled(DialogInterface dialog) {
        showSaveDialog();
    }

    /**
     * Builds the target path folder + name + ".wav" and asks before overwriting an existing file;
     * otherwise it saves directly.
     */
    private void onSaveConfirmed(final EditText edit, final AlertDialog.Builder builder, DialogInterface dialog, int which) {
        String name = edit.getText().toString();
        File recordName = new File(folder + name + fileExtension());
        if (recordName.exists()) {
            AlertDialog.Builder overwriteDialog = new AlertDialog.Builder(activity);
            overwriteDialog
                    .setTitle(R.string.overwrite)
                    .setMessage(R.string.file_already_exists)
                    .setPositiveButton(R.string.yes, (dialog1, which1) -> this.onOverwriteYes(name, dialog1, which1))
                    .setNegativeButton(R.string.no, (dialog1, which1) -> this.onOverwriteNo(dialog1, which1)).setOnCancelListener((dialog1 -> onOverwriteDismissed(dialog1)));
            builder.setOnCancelListener(dialog1 -> onSaveDialogCancelled(dialog1));
            overwriteDialog.show();
        } else
            saveRecord(name);
    }

    /**
     * cancel() fires the dialog's OnCancelListener, so the Cancel button leads to
     * onRecordDialogCancelled and drops the recording.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Stops further ticks and deletes the file. Setting discarded makes any write still queued
     * close the stream and return.
     */
    private void onRecordDialogCancelled(AlertDialog recordDialog, DialogInterface dialogInterface) {
        writeHandler.removeMessages(0);
        file.delete();
        recordDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
        discarded = true;
    }

    /**
     * Called when the saving wait dialog is cancelled. It has the same effect as cancelling the
     * name dialog.
     */
    private void discardRecord() {
        writeHandler.removeMessages(0);
        discarded = true;
        file.delete();
    }

    private void runBackgroundFlush() {
        // Niceness 15 ranks below THREAD_PRIORITY_BACKGROUND (10), keeping the final flush off the
        // audio's way.
        android.os.Process.setThreadPriority(15);
        flushPending();
    }

    /**
     * Reads up to requestedMonoSize samples of the event, starting srcOff samples into its source,
     * and resamples them into sampleBuffer. It then applies the volume points and returns the
     * sample count produced; 0 means the event has nothing left.
     */
    private int mixSound(RecordedSound rec, int srcOff, int requestedMonoSize) {
        int readedBytes = 0;
        int bytesRequested = bytesForSamples(requestedMonoSize);

        do {
            if (readedBytes != 0)
                Logger2.instance.error("drumpadX", "will loop");

            // Converts bytes already read into a sample offset. The next read continues from that
            // point in the source and fills byteBuffer after the data already there.
            int bytesReaded = samplesForBytes(readedBytes);
            if(readedBytes != bytesReaded*2)
                Logger2.instance.error("drumpadX", "loadChunc readedSamples convertion gap");

            int readedInThisLoop =
                    readSoundData(rec, srcOff + bytesReaded, requestedMonoSize-bytesReaded, readedBytes);
            // Zero or negative means end of data or a read failure; whatever was gathered so far
            // is still used.
            if (readedInThisLoop <= 0)
                break;
            if (readedBytes != 0) {
                Logger2.instance.error("drumpadX", "was readed bytes "+readedBytes);
                Logger2.instance.error("drumpadX", "asked to read "+(bytesForSamples(requestedMonoSize)-readedBytes));
                Logger2.instance.error("drumpadX", "readed now "+readedInThisLoop);
            }

            readedBytes += readedInThisLoop;

        } while(rec.isLooping() && readedBytes < bytesRequested);

        // The event's volume value is used here as the resampling step, not as a gain. At 1.0 the
        // samples are copied unchanged.
        float resamplingSpeed = rec.getVolume();

        // The WAV data is little-endian 16-bit, so the bytes are viewed as shorts in that order.
        ByteBuffer bb = ByteBuffer.wrap(byteBuffer, 0, readedBytes);
        bb.order(ByteOrder.LITTLE_ENDIAN);

        ShortBuffer buffer = bb.asShortBuffer();

        for (int i = 0; i < buffer.capacity() ; i ++)
            readBuffer[i] = 0;
        buffer.get(readBuffer, 0, buffer.capacity());

        // Example: 1000 shorts at step 2.0 give 500 output samples. The mask keeps the count even,
        // so no frame is split between left and right.
        int processedSamples = Math.round(buffer.capacity() / resamplingSpeed);
        processedSamples &= ~1;

        if (processedSamples > requestedMonoSize)
            processedSamples = requestedMonoSize;

        for (int i = 0; i < processedSamples ; i ++)
            sampleBuffer[i] = 0;

        // Each output frame copies the source frame at floor(i * step), masked even. At step 2.0,
        // output i = 2 takes source shorts 4 and 5.
        for (int i = 0; i < processedSamples-1; i+=2) {
            int whichLeft = (int) Math.floor(i * resamplingSpeed);
            whichLeft &= ~1;
            sampleBuffer[i + 0] = readBuffer[whichLeft + 0];
            sampleBuffer[i + 1] = readBuffer[whichLeft + 1];
        }

        ArrayList<ArrayMap<String, Object>> points = rec.getPoints();
        long offset = srcOff;
        for (int i = 0; i < points.size(); i++) {
            ArrayMap<String, Object> curPoint = points.get(i);
            // Converts the point time into an index of this chunk's output. Example: event start
            // 88200, point 96000, srcOff 0 gives left 7800. A point before the chunk clamps to 0,
            // so it applies from the first sample.
            int left = (int) ((long) curPoint.get("time") - rec.getStartTime() - offset);
            if (left < 0)
                left = 0;

            if (left >= processedSamples)
                break;

            // A point's level holds until the next point's time, and the last point lasts to the
            // end of the chunk. Multiplying into the short array narrows the result back to short.
            long right = (i == points.size()-1) ? processedSamples :
                    (long) (points.get(i + 1).get("time")) - rec.getStartTime() - offset;
            if (right > processedSamples)
                right = processedSamples;

            float volume = (float) curPoint.get("vol");
            for (int j = left; j < right; j++) {
                sampleBuffer[j] *= volume;
            }
        }
        return processedSamples;
    }

    /**
     * Loads the whole source into a MemorySoundStream in the background. Failures are ignored, so
     * reads simply keep opening the source directly.
     */
    private void cacheSound(final RecordedSound sound) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Resource sounds are keyed by their id as text, file sounds by their path.
                    // readSoundData uses the same key.
                    String key = sound.fromResource ? ""+sound.getResId() : sound.fileName;
                    Logger2.instance.debug("drumpadX", "Try to cache sound stream for key "+key);
                    InputStream stream = null;
                    // The check and the add happen under one lock, so two tasks for one key cannot
                    // both load it. A task that returns here never added the key, so it does not
                    // remove it.
                    synchronized (cachingKeys) {
                        if (cachingKeys.contains(key)) {
                            Logger2.instance.debug("drumpadX", "Already caching sound stream for key "+key);
                            return;
                        } else {
                            cachingKeys.add(key);
                        }
                    }
                    try{
                        if (sound.fromResource)
                            stream = WavRecorder.this.resources.openRawResource(sound.resId);
                        else
                            stream = new FileInputStream(sound.getFileName());
                        soundCache.put(key, new MemorySoundStream(IOUtils.toByteArray(stream)));
                        Logger2.instance.debug("drumpadX", "Loading into cache complite for sound stream for key "+key);
                        Locale locale = Locale.US;
                        Logger2.instance.debug("drumpadXX", String.format(locale,"Cache size is %d bytes", soundCache.size()));
                    } catch (Exception e) {
                        ;
                    } finally {
                        // Runs even after a failed load, so the key is released and a later
                        // readSoundData can try caching again.
                        IOUtils.closeQuietly(stream);
                        synchronized (cachingKeys) {
                            cachingKeys.remove(key);
                        }
                    }
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Reads PCM bytes of the sound into byteBuffer at byte offset writePosition. It starts
     * wavePosition samples into the data chunk and reads at most requestedMonoSize samples. It
     * returns the bytes read, or 0 when there is nothing to read.
     */
    private int readSoundData(RecordedSound sound, int wavePosition, int requestedMonoSize, int writePosition) {
        Logger2.instance.error("drumpadX", "readUnpitchedData begin");
        Logger2.instance.error("drumpadX", "offsetInFileSamples: "+wavePosition);
        Logger2.instance.error("drumpadX", "samplesToRead: "+requestedMonoSize);
        Logger2.instance.error("drumpadX", "offsetInChunkBytes: "+writePosition);

        // A hit gives the shared cached stream, which is rewound to its start because a previous
        // read left it elsewhere.
        InputStream is = soundCache.get(sound.fromResource ? ""+sound.getResId() : sound.fileName);
        if (is == null) {
            // Opening a resource is tried up to 3 times. If all attempts fail, is stays null and
            // the method returns 0 below.
            if (sound.fromResource) {
                int retries = 3;
                int resId = sound.getResId();
                while (retries > 0) {
                    try {
                        Logger2.instance.error("drumpadX", "loaded stream internal");
                        is = resources.openRawResource(resId);
                        break;
                    } catch (Exception e) {
                        Logger2.instance.errorWithThrowable(TAG, "Can't load internal resource from assets", e);
                        Logger2.instance.error("drumpadX", "can't load stream internal");
                    }
                    retries--;
                }
            } else {
                try {
                    Logger2.instance.error("drumpadX", "loaded stream out");
                    is = new FileInputStream(sound.getFileName());
                } catch (FileNotFoundException | NullPointerException e) {
                    Logger2.instance.error("drumpadX", "can't load stream out");
                    e.printStackTrace();
                    return 0;
                }
            }
            // Reached only on a cache miss. It queues a load so later chunks read from memory
            // instead of reopening the source.
            cacheSound(sound);
        } else {
            Logger2.instance.error("drumpadX", "using memory buffer");
            ((MemorySoundStream) is).reset();
        }

        if (is == null) {
            return 0;
        }

        try {
            // Skips "RIFF", the RIFF size, "WAVE" and "fmt " (4 bytes each) to reach the fmt chunk
            // size. The parser expects the data chunk to follow fmt directly.
            is.skip(16);

            byte[] dataSize = new byte[4];

            is.read(dataSize, 0, dataSize.length);
            ByteBuffer bb = ByteBuffer.wrap(dataSize);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            IntBuffer intBuf = bb.asIntBuffer();
            int formatSize = intBuf.get();
            // Skips the fmt body plus the 4-byte "data" id, so the next 4 bytes are the data chunk
            // size.
            is.skip(formatSize + 4);

            is.read(dataSize, 0, 4);
            bb = ByteBuffer.wrap(dataSize);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            intBuf = bb.asIntBuffer();
            int dataSubChunkSize = intBuf.get();

            // Sample offset to bytes, rounded to a multiple of 4 (one 16-bit stereo frame).
            // Example: 13231 samples give 26462 bytes, and 26462 / 4 = 6615.5 rounds to 6616, so
            // the read starts at byte 26464.
            int pos = Math.round(bytesForSamples(Math.round(wavePosition)) / 4.0f) * 4;
            if(pos != bytesForSamples(Math.round(wavePosition)))
                Logger2.instance.error("drumpadX", "skipBytes gap");

            // Looping sounds wrap the offset into the data. A one-shot past its end returns 0,
            // which makes writePortion drop the event.
            if (sound.looping)
                pos = pos % dataSubChunkSize;
            else if (pos >= dataSubChunkSize) {
                is.close();
                return 0;
            }

            is.skip(pos);

            int toReadNow = bytesForSamples(Math.round(requestedMonoSize));
            int remains = dataSubChunkSize - pos;
            // Limited to what remains in the data chunk and rounded to whole frames. The target
            // area is zeroed first, so a short read leaves silence.
            toReadNow = Math.round(Math.min(toReadNow, remains) / 4f) * 4;
            int temp = Math.min(bytesForSamples(Math.round(requestedMonoSize)), remains);
            if(temp != toReadNow)
                Logger2.instance.error("drumpadX", "bytesToReadBeforePitch gap");
            for (int i = 0 ; i < toReadNow; i++)
                byteBuffer[writePosition+i] = 0;
            return is.read(byteBuffer, writePosition, toReadNow);
        } catch (Exception e) {
            Logger2.instance.error("drumpadX", "IOException");
            e.printStackTrace();
            Logger2.instance.logThrowable(e);
            return 0;
        } finally {
            // Cached streams are rewound instead of closed so they stay usable. Streams opened
            // directly are closed.
            if (is instanceof MemorySoundStream) {
                try {
                    is.reset();
                } catch (Exception e) {
                    ;
                }
            } else
                IOUtils.closeQuietly(is);
        }
    }

    /**
     * Asks for the record name. Save goes to onSaveConfirmed; Cancel or a back press discards the
     * recording via onRecordDialogCancelled.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = MediaUtils.createAlertDialogBuilder(activity);
        builder.setMessage(R.string.enter_record_name);

        final LayoutInflater layoutInflater = LayoutInflater.from(builder.getContext());
        View viewInflated = layoutInflater.inflate(R.layout.dialog_edit, null);
        final EditText edit = viewInflated.findViewById(R.id.edit);
        // The filter restricts what can be typed, since the text becomes part of a file path.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new FileNameInputFilter();
        edit.setFilters(filters);

        // Empty when no preset is loaded; the field then starts blank and saveRecord falls back to
        // a timestamp name.
        String defaultName = defaultRecordName();
        if (!TextUtils.isEmpty(defaultName)) {
            edit.setText(defaultName);
            try {
                edit.setSelection(defaultName.length());
            } catch (Exception e) {}
        }

        builder.setView(viewInflated);

        builder.setPositiveButton(R.string.save, (dialog, which) ->
                onSaveConfirmed(edit, builder, dialog, which));

        builder.setNegativeButton(R.string.cancel, (dialog, which) ->
                dismissDialog(dialog, which));

        final AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(dialogInterface -> onRecordDialogCancelled(dialog, dialogInterface));
        try {
            // Keeps the soft keyboard open for typing the name. onRecordDialogCancelled hides it
            // again.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            dialog.show();
        } catch (Exception e) {
            Logger2.instance.errorWithThrowable(TAG,
                    String.format("Can't show Save Record Dlg due reason: %s", e.getMessage()), e);
            Logger2.instance.logThrowable(e);
        }
    }

    private String fileExtension() {
        return ".wav";
    }

    /**
     * If every sample is already written, the file was closed and renamed earlier, so it is
     * renamed again to the chosen name. Otherwise a wait dialog is shown, and closeRecordFile
     * applies this.name once the flush ends.
     */
    private void saveRecord(String name) {
        this.name = name;
        if (totalBytes == writtenBytes) {
            // An empty name becomes the current epoch milliseconds.
            if (name.isEmpty()) {
                this.name = Long.toString(System.currentTimeMillis());
            }
            File dest = new File(folder + this.name + fileExtension());
            if (file.renameTo(dest)) {
                file = dest;
                MediaUtils.scanIfPresetExists(host.getPresetId(), file);
            }
        } else {
            // Cancelling this wait dialog calls discardRecord, so the pending data is dropped and
            // the file deleted.
            saveDialog = AppHelpers.showWaitDialog(activity, R.string.saving_record, true, () -> discardRecord());
        }
        // The promo and analytics event run on both paths, even before the file is finished.
        PromoHelper.showRateOrInterstitial("interstitial_record_saved");
        Analytics.logEvent("record_saved", Analytics.EventParam.of("preset_id",
                DrumPadMachineApplication.getInstance().getSdkInitializer().getCurrentPresetId() + ""));
    }

    private int samplesForBytes(int bytes) {
        return bytes / 2;
    }

    private int bytesForSamples(int samples) {
        return samples * 2;
    }

    /**
     * Milliseconds to interleaved stereo samples at 44100 Hz. Example: 150 ms gives 2 *
     * round(6615.0) = 13230.
     */
    private long msToBytes(long ms) {
        return 2*(long)Math.round(ms * 44100d / 1000d);
    }

    /**
     * Writes everything between writtenBytes and totalBytes in pieces no larger than a chunk.
     * Example: 30000 left gives 13230, 13230 and a final 3540. A remainder of exactly 13230 is
     * written in the final call.
     */
    private void flushPending() {
        int left = totalBytes - writtenBytes;
        while (left > chunkBytes) {
            int temp = chunkBytes;
            writePortion(Math.min(temp, left));
            left -= chunkBytes;
        }
        writePortion(left);
    }

    /**
     * Mixes the next requestedMonoSize samples of every active event, limits them to 16 bits and
     * appends them to the file. It is synchronized because timer tasks and the stop flush can both
     * call it. requestedMonoSize must not exceed chunkBytes, the size of the buffers.
     */
    private synchronized void writePortion(int requestedMonoSize) {
        Logger2.instance.verbose(TAG, "writeRecordPortion with bytes: " + requestedMonoSize);

        // A negative count from flushPending is treated as an empty write. The final
        // writePortion(0) still triggers the close when all data is written.
        if (requestedMonoSize < 0)
            requestedMonoSize = 0;

        if (discarded) {
            IOUtils.closeQuietly(out);
            return;
        }

        // Needs twice the sample count in bytes. When space is short, ticks stop, the UI is told,
        // and the length is cut to what was written so the header matches the data.
        if (file.getFreeSpace() < bytesForSamples(requestedMonoSize)) {
            writeHandler.removeMessages(0);
            errorHandler.sendEmptyMessage(0);
            totalBytes = writtenBytes;
            closeRecordFile();
            return;
        }

        for (int i = 0; i < requestedMonoSize; i++) {
            mixBuffer[i] = 0;
        }

        for (RecordedSound sound : events) {
            if (sound == null) {
                try {
                    events.remove(sound);
                } catch (Exception e) {
                    ;
                }
                continue;
            }

            // Offset of the event's start relative to the write position. Example: recording
            // starts at 88200 and the event at 97020 with nothing written, so destOff is 8820 and
            // the event fills the chunk from index 8820.
            int destOff = ((int)(sound.getStartTime() - startTime - writtenBytes)) & ~1;
            int bytesMixed;

            // The event began before this chunk, so mixing continues -destOff samples into its
            // source and starts at index 0.
            if (destOff < 0) {
                bytesMixed = mixSound(sound, -destOff, requestedMonoSize);
                destOff = 0;
            } else {
                // events are ordered by start time, so the rest start later
                if (destOff >= requestedMonoSize)
                    break;
                bytesMixed = mixSound(sound, 0, requestedMonoSize-destOff);
            }

            // A zero count means the event is finished or unreadable, so it is removed and never
            // read again.
            if (bytesMixed != 0)
                for (int i = 0 ; i < bytesMixed ; i++)
                    mixBuffer[destOff + i] += sampleBuffer[i];
            else
                events.remove(sound);
        }

        // fade the gain back in and clamp to the 16-bit range
        for (int i = 0 ; i < requestedMonoSize ; i++) {
            // The gain rises by fadeStep once per frame (even index), so the left and right
            // channels share one gain value.
            if (gain < 1.0f && (i % 2 == 0)) {
                gain += fadeStep;
                if (gain > 1.0f) gain = 1.0f;
            }
            float value = mixBuffer[i] * gain;
            if (value > 32767.0f) {
                value = 32767.0f;
                // A clipping sample lowers the gain to what would have made it fit. Example: a mix
                // of 65534 sets gain to 0.5, which then fades back toward 1.
                gain = 32767.0f / mixBuffer[i];
            }
            if (value < -32768.0f) {
                value = -32768.0f;
                gain = -32768.0f / mixBuffer[i];
            }
            mixBuffer[i] = value;
        }

        // The values are already within [-32768, 32767], so the cast does not wrap.
        for (int i = 0 ; i < requestedMonoSize; i++)
            pcmBuffer[i] = (short) mixBuffer[i];

        try {
            ByteBuffer buffer = ByteBuffer.allocate(bytesForSamples(requestedMonoSize));
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            ShortBuffer sb = buffer.asShortBuffer();
            sb.put(pcmBuffer, 0, requestedMonoSize);
            byte[] bytes = buffer.array();
            out.write(bytes);
            // Only reached after a successful write; after an exception this chunk is lost and the
            // position stays.
            writtenBytes += requestedMonoSize;
        } catch (Exception e) {
            Logger2.instance.error(TAG, String.format("Exception while writing record file: %s", e.getMessage()));
        }

        // Closes the file exactly when the target length is reached. While recording, totalBytes
        // is -1 and never matches.
        if (totalBytes == writtenBytes)
            closeRecordFile();
        Logger2.instance.error("drumpadX", "writeRecordPortion end");
    }

    /**
     * Finishes the file. If host.isStorageChecked() is true it deletes the file instead. Otherwise
     * it fills in the header sizes and renames "cache" to folder + name + ".wav", deleting the
     * file if any of this throws an IOException.
     */
    private void closeRecordFile() {
        try {
            out.close();
            if (host.isStorageChecked()) {
                file.delete();
                return;
            } else {
                // Before the user has named the record, a timestamp name is used. saveRecord later
                // renames the file to the chosen name.
                if ((name == null) || name.isEmpty())
                    name = Long.toString(System.currentTimeMillis());

                ByteBuffer longBuffer = ByteBuffer.allocate(4);
                longBuffer.order(ByteOrder.LITTLE_ENDIAN);

                // patch the RIFF and data chunk sizes in the header
                int chunkSize = totalBytes * 16 / 8 + 4;
                // RIFF size at offset 4 = data bytes + 36. Example: 88200 samples (1 s) give
                // 176400 data bytes and a RIFF size of 176436.
                longBuffer.putInt(chunkSize + 32);

                RandomAccessFile raf = new RandomAccessFile(file, "rw");
                raf.seek(4);
                raf.write(longBuffer.array());

                longBuffer.clear();
                // Data chunk size at offset 40, in bytes: two per 16-bit sample.
                longBuffer.putInt(totalBytes * 16 / 8);
                raf.seek(40);
                raf.write(longBuffer.array());
                raf.close();

                File dest = new File(folder + name + fileExtension());
                if (file.renameTo(dest)) {
                    file = dest;
                    // Media scanning happens here only when the wait dialog path is used;
                    // otherwise saveRecord scans after its own rename.
                    if (saveDialog != null) {
                        MediaUtils.scanIfPresetExists(host.getPresetId(), file);
                    }
                }
            }
        } catch (java.io.IOException e) {
            file.delete();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
            saveDialog = null;
        }
    }

    /**
     * Preset name plus the current date and 12-hour time, or an empty string when no preset is
     * loaded.
     */
    private String defaultRecordName() {
        String name = "";
        JaltaRex preset = host.getPreset();
        if (preset != null) {
            SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy hh-mm", Locale.US);
            name = preset.getName() + " " + dFormat.format(new Date());
        }
        return name;
    }

    /**
     * Adds a volume point to the earliest event on the given track that started at or before time.
     * Events starting later are never reached, and if none matches, nothing is recorded.
     */
    void setVolumeAt(int track, long time, float volume) {
        time = msToBytes(time);
        for (RecordedSound recr: events) {
            if ((recr == null) || (recr.getStartTime() > time))
                break;
            if (recr.getTrack() != track)
                continue;
            ArrayMap<String, Object> point = new ArrayMap<>(2);
            point.put("time", time);
            point.put("vol", volume);
            recr.addPoint(point);
            break;
        }
    }

    /**
     * Resets state, creates the records folder, writes a WAV header with zero sizes to folder +
     * "cache" and schedules the first tick. It returns false if the file cannot be created or
     * written.
     */
    public synchronized boolean startRecording(long time) {
        Logger2.instance.verbose(TAG, "start record");
        startTime = msToBytes(time) & 0x7ffffffffffffffeL;
        events.clear();
        gain = 1.0f;
        // Marks the recording as running, so write ticks follow the clock instead of flushing.
        totalBytes = -1;
        try {
            File recFolder = new File(AppHelpers.getMusicFilePath(
                    activity.getResources().getString(R.string.records_folder)));
            recFolder.mkdirs();
            recFolder.createNewFile();
            // The folder path ends with a slash so names can be appended directly.
            folder = recFolder.getPath() + "/";
            file = new File(folder + "cache");
            out = new FileOutputStream(folder + "cache");
            // 44-byte PCM WAV header, sizes are patched when the file is closed
            byte[] header = new byte[44];
            ByteBuffer longBuffer = ByteBuffer.allocate(4);
            header[0] = 'R';
            header[1] = 'I';
            header[2] = 'F';
            header[3] = 'F';
            header[4] = 0;
            header[5] = 0;
            header[6] = 0;
            header[7] = 0;
            header[8] = 'W';
            header[9] = 'A';
            header[10] = 'V';
            header[11] = 'E';
            header[12] = 'f';
            header[13] = 'm';
            header[14] = 't';
            header[15] = ' ';
            header[16] = 16; // size of 'fmt ' chunk
            header[17] = 0;
            header[18] = 0;
            header[19] = 0;
            header[20] = 1;  // format = 1
            header[21] = 0;
            header[22] = (byte) 2;  // channels = 2
            header[23] = 0;
            // ByteBuffer defaults to big-endian, so reading indexes 3 down to 0 stores the sample
            // rate little-endian, as WAV requires.
            longBuffer.clear();
            longBuffer.putInt(44100);
            header[24] = longBuffer.get(3);
            header[25] = longBuffer.get(2);
            header[26] = longBuffer.get(1);
            header[27] = longBuffer.get(0);
            longBuffer.clear();
            // Byte rate = 44100 * 2 channels * 2 bytes = 176400.
            longBuffer.putInt(44100 * 2 * 16 / 8);
            header[28] = longBuffer.get(3);
            header[29] = longBuffer.get(2);
            header[30] = longBuffer.get(1);
            header[31] = longBuffer.get(0);
            header[32] = (byte) (2 * 16 / 8);  // block align
            header[33] = 0;
            header[34] = 16;  // bits per sample
            header[35] = 0;
            header[36] = 'd';
            header[37] = 'a';
            header[38] = 't';
            header[39] = 'a';

            // writtenBytes starts at 0 after the header, since it counts only data samples.
            out.write(header);
            writtenBytes = 0;
            discarded = false;
            android.os.Message msg = new android.os.Message();
            msg.what = 0;
            writeHandler.sendMessageDelayed(msg, chunkMillis);

            return true;
        } catch (java.io.IOException e) {
            // On failure no tick is left pending, so no write runs against a missing stream.
            writeHandler.removeMessages(0);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends without sorting. Callers must add events in nondecreasing time order, because
     * writePortion stops at the first event starting past the chunk.
     */
    void addPointSoundById(int resId, int track, long time, float volume, boolean looping) {
        events.add(new RecordedSound(resId, track, time, volume, looping));
    }

    /**
     * Same as addPointSoundById but for a file path. The file is opened or cached only when mixing
     * first reaches it.
     */
    void addSoundByName(String fileName, int track, long time, float volume, boolean looping) {
        events.add(new RecordedSound(fileName, track, time, volume, looping));
    }

    /**
     * Fixes the final length, opens the naming dialog and makes sure the remaining samples get
     * written. If host.isStorageChecked() is true, it discards everything instead.
     */
    public void stopRecording() {
        // Cached streams are dropped; a later recording reloads its sources.
        soundCache.evictAll();
        if (host.isStorageChecked()) {
            writeHandler.removeMessages(0);
            discarded = true;
            IOUtils.closeQuietly(out);
            file.delete();
            return;
        }

        long endTime = msToBytes(System.currentTimeMillis()) & 0x7ffffffffffffffeL;
        // Final length in samples. The int cast holds for recordings under 2^31 / 88200 ≈ 24347
        // seconds.
        totalBytes = (int) (endTime - startTime);

        // No dialog is shown for a finishing Activity. The file then closes under a timestamp
        // name.
        if (!activity.isFinishing())
            showSaveDialog();

        writeHandler.removeMessages(0);
        // A running write task picks up the new totalBytes on its next pass, so a separate flush
        // thread starts only when none is active.
        if (!flushing)
            new Thread(() -> runBackgroundFlush()).start();
    }
}
