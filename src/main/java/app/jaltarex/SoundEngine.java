/*
 * Drives a sample-based drum pad engine on top of Android's SoundPool: it builds the pool and one
 * PadSlot per stream, loads a preset's samples on a background executor, plays pads, and fades
 * streams out through a Handler. State flows from the preset into the pad slots, is shown on
 * weakly held PadButtons, and is pushed to registered EngineListeners after each change.
 * initSoundPool must run before most calls, and many accessors call it lazily when pads is null. A
 * Sequencer shares the same pad list for pattern playback, and an optional WavRecorder is told
 * about every play and volume change so a recording can be rebuilt.
 */
package app.jaltarex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;

import app.ui.AppLogger;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.ui.PadButton;

import util.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import presets.PresetRepository;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundEngine {
    public static final String TAG = "h";
    private boolean playing;
    /**
     * Streams currently fading out, each stored as a map with an "id" key holding the SoundPool
     * stream ID and a "vol" key holding the current float volume.
     */
    private ArrayList<HashMap<String, Object>> activeStreams = new ArrayList<>();
    /**
     * Counts how many logcat checks playPad has scheduled for looping playback; once it reaches
     * 10, no more checks are scheduled.
     */
    private int loopCount = 0;
    /**
     * Set by checkLogcatError when the audio system refused a track; nothing in this class resets
     * it, so afterwards playPad always uses the non-looping branch.
     */
    private boolean audioFailed = false;
    /**
     * True only while the preset with ID -1 is applied; in that mode file-based samples also show
     * their file name on the pad button.
     */
    private boolean patternMode = false;
    /**
     * Weak references, so the engine does not keep views alive; an entry can return null once its
     * button is gone, and every use checks for that.
     */
    private ArrayList<WeakReference<PadButton>> padButtons;
    private WavRecorder recorder;
    private boolean storageChecked;
    /**
     * Thread that is currently running loadSamplesInThread, or null; loadPreset reads it to
     * interrupt a load that is still running.
     */
    private Thread loadingThread;
    /**
     * Index of the pad being edited; -1 means no pad is selected.
     */
    private int selectedPad = -1;
    private SoundPool soundPool;
    private int maxStreams;
    /**
     * Records of the form {"id": soundPool sample ID, "file": resource ID or path}, rebuilt on
     * each preset load.
     */
    private ArrayList<HashMap<String, Object>> sampleInfos;
    private ArrayList<PadSlot> pads;
    /**
     * Despite its name, it maps SoundPool sample IDs (from load) to pad indexes, so onSampleLoaded
     * can find the button that belongs to a finished load.
     */
    private SparseIntArray streamToPad;
    private JaltaRex preset;
    private Sequencer sequencer;
    /**
     * A single worker thread, so queued preset loads run one after another and never in parallel.
     */
    private ExecutorService loaderExecutor = Executors.newSingleThreadExecutor();
    /**
     * A synchronized list, but iterating it is not atomic on its own, which is why the add, remove
     * and samples-loaded paths lock on the list itself.
     */
    private final List<EngineListener> listeners = Collections.synchronizedList(new ArrayList<EngineListener>());
    /**
     * Keeps the last byte emitted through emitByte and replays it to each new subscriber of
     * getByteEvents.
     */
    BehaviorSubject<Byte> byteSubject = BehaviorSubject.create();
    // Fades out the streams started by triggerPad step by step
    private Handler stepHandler = new Handler() {
        // The message carries "streamId" (the stream to fade) and "stepInterval" (milliseconds
        // until the next step); every message uses what == 0, so removeMessages(0) cancels all
        // pending fades.
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            int streamID = b.getInt("streamId", 0);
            long now = System.currentTimeMillis();
            // Searches activeStreams for the record of this stream; if none matches, the message
            // ends here and the fade chain for that stream stops.
            for (int k = 0; k < activeStreams.size(); k++) {
                HashMap<String, Object> map = activeStreams.get(k);
                if (map == null) {
                    stepHandler.removeMessages(0);
                    return;
                }
                // A record without an "id" key is dropped; when it was the last record, all
                // pending fade messages are cancelled.
                if (map.containsKey("id") == false) {
                    activeStreams.remove(k);
                    if (!activeStreams.isEmpty()) {
                        continue;
                    }
                    stepHandler.removeMessages(0);
                }
                if ((int) map.get("id") == streamID) {
                    // The delivered message is still in use by the Looper and cannot be sent
                    // again, so a copy carrying the same bundle schedules the next step.
                    Message msg1 = Message.obtain();
                    msg1.copyFrom(msg);
                    int delayMillis = b.getInt("stepInterval", 25);
                    stepHandler.sendMessageDelayed(msg1, delayMillis);
                    float vol = (float) map.get("vol");
                    // triggerPad starts each fade at 0.8333333 (five sixths), and each step
                    // removes one sixth: 0.83 → 0.67 → 0.5 → 0.33 → 0.17 → about 0. With a 25 ms
                    // interval, the fade lasts roughly 125 ms.
                    vol -= 0.16666667f;
                    // Once the volume reaches zero, the stream is stopped and its record removed,
                    // and the recorder is told that the volume dropped to 0 at this moment; the
                    // copy already scheduled finds no record and ends.
                    if (vol <= 0) {
                        if (soundPool != null) {
                            soundPool.stop(streamID);
                        }
                        activeStreams.remove(k);
                        if (activeStreams.isEmpty()) {
                            stepHandler.removeMessages(0);
                        }
                        if (recorder != null) {
                            recorder.setVolumeAt(streamID, now, 0.00f);
                        }
                        return;
                    } else {
                        if (null != soundPool)
                            soundPool.setVolume(streamID, vol, vol);
                    }
                    map.put("vol", vol);
                    // The recorder keeps a timestamped volume point for each step, so the same
                    // fade can be reproduced in the recorded output.
                    if (recorder != null) {
                        recorder.setVolumeAt(streamID, now, vol);
                    }
                    return;
                }
            }
        }
    };
    private Context context;
    private JSONObject sceneState;
    /**
     * Set by releaseSound and cleared by initSoundPool; the sample loader checks it before each
     * pad and stops once it is true.
     */
    private boolean released;

    /**
     * The preset store is held by the application singleton, so every lookup goes through it and
     * is not cached here.
     */
    private PresetRepository getPresetStore() {
        return DrumPadMachineApplication.getInstance().getSdkInitializer();
    }

    private int getPresetSampleId(int pad) {
        return preset.getSampleId(pad);
    }

    private String getPresetSamplePath(int pad) {
        return preset.getFilename(pad);
    }

    /**
     * Returns true when no argument is true, including when the array is empty; for example,
     * (false, true) gives false.
     */
    public static boolean noneTrue(boolean... b) {
        for (boolean token : b) {
            if (token)
                return false;
        };
        return true;
    }

    // Replays the pad without looping when AudioFlinger failed to create a track
    private void checkLogcatError(final int i) {
        // Dumps the whole logcat buffer and scans it for an error line from AudioFlinger; on a
        // match it marks audio as failed and replays the pad without looping on the handler's
        // thread. The buffer is then cleared with "logcat -c", so an old failure is not found
        // again by the next check.
        try {
            Process process = Runtime.getRuntime().exec("logcat -d");
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    // Only lines whose first character is 'E' (error priority in the default
                    // format) and which contain the failure text count as a match.
                    if (line.charAt(0) == 'E' && line.contains("AudioFlinger could not create track")) {
                        audioFailed = true;
                        stepHandler.post(() -> playPad(i, false));
                        break;
                    }
                }
            } finally {
                process.destroy();
            }
            Process clearProcess = Runtime.getRuntime().exec("logcat -c");
            try {
                clearProcess.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                clearProcess.destroy();
            }
        } catch (IOException e) {
            AppLogger.errorWithThrowable(TAG, "catchLoopError exception", e);
        }
    }

    /**
     * SoundPool calls this when a load finishes; the sample ID is mapped back to its pad, and that
     * button gets the preset colour and becomes clickable again after resetPadButtons disabled it.
     */
    private void onSampleLoaded(SoundPool soundPool, int sampleId, int status) {
        if (streamToPad != null && padButtons != null) {
            int index = streamToPad.get(sampleId);
            PadButton button = padButtons.get(index).get();
            if (button != null) {
                button.setPadColor(getPreset().getColor(index), true);
                button.setClickable(true);
            }
        }
    }

    /**
     * Runs on loaderExecutor. It publishes the current thread so a newer loadPreset can interrupt
     * it, waits 300 ms, unloads every sample, and then loads the preset's samples. Any exception
     * is only logged, and loadingThread is cleared in all cases.
     */
    private void loadSamplesInThread(Activity activity, List<Integer> pads) {
        try {
            loadingThread = Thread.currentThread();
            String threadName = Thread.currentThread().getName();
            AppLogger.debug(TAG, "Started new loading thread");
            AppLogger.debug(TAG, String.format("Loading thread name is '%s'", threadName));
            // An interrupt during this sleep throws InterruptedException, which the catch below
            // logs, so a superseded load ends before it unloads anything.
            Thread.sleep(300);
            AppLogger.debug(TAG, String.format("Unload samples in thread '%s'", threadName));
            unloadAllSamples();
            AppLogger.debug(TAG, String.format("Trying to load new samples in thread '%s'", threadName));
            loadPresetSamples(activity, pads);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error(TAG, String.format("Exception while loading samples, reason: %s", e.getMessage()));
        } finally {
            loadingThread = null;
        }
    }

    private static void setPadSampleName(PadButton button, File sampleFile) {
        button.setSampleName(sampleFile.getName());
    }

    /**
     * Reports a fallback with -1 to listeners and reloads whatever preset is current, which by
     * this point loadPresetSamples has replaced with the default kit.
     */
    private void promptRedownload(String presetId, Activity activity) {
        AppLogger.debug(TAG, String.format("Prompt user to redownload preset with id=%s", presetId));
        notifyPresetFallback(-1);
        reloadPreset(activity);
    }

    /**
     * Applies preset settings to each pad and loads its sample. A null pad list means load all
     * pads; otherwise only the listed indexes are loaded. It pauses 15 ms between pads and stops
     * when interrupted or released. Listeners hear onSamplesLoaded only if every pad is processed
     * without an early return.
     */
    private void loadPresetSamples(Activity activity, List<Integer> pads) {
        sampleInfos = new ArrayList<HashMap<String, Object>>(24);
        // Without pad slots there is nothing to load, so sampleInfos is cleared to null as well.
        if (null == this.pads) {
            sampleInfos = null;
            return;
        }
        String threadName = Thread.currentThread().getName();
        HashSet<Integer> filter = new HashSet<>();
        if (pads != null) {
            filter.addAll(pads);
        }
        for (int i = 0; i < this.pads.size(); i++) {
            try {
                // The short sleep gives loadPreset a point at which an interrupt ends this loop
                // through InterruptedException.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                e.printStackTrace();
                AppLogger.debug(TAG, String.format("Thread '%s' was interrupted, stop working", threadName));
                return;
            }

            // Thread.interrupted() also clears the interrupt flag; either check leaves the pads
            // already loaded in place and skips the final notification.
            if (released || Thread.interrupted()) {
                AppLogger.debug(TAG, String.format("Thread '%s' was interrupted, stop working", threadName));
                return;
            }

            // When a filter is given, pads outside it keep their current settings and sample; for
            // example, pads = [2, 5] touches only slots 2 and 5.
            if (null == pads || filter.contains(i)) {
                PadSlot padSlot = this.pads.get(i);
                padSlot.setStopOnRelease(this.preset.isStopOnRelease(i));
                padSlot.setLooped(this.preset.isLooped(i));
                padSlot.setPitch((short) 0);
                padSlot.setChoke(this.preset.getChoke(i));
                padSlot.setVolume(this.preset.getVolume(i));

                int loadResult;
                String description;
                // Presets in sample-ID mode load a resource ID through the Integer branch of
                // loadSample, and others load a file path through the CharSequence branch.
                if (preset.isSampleIdMode()) {
                    int sampleId = getPresetSampleId(i);
                    description = "" + sampleId;
                    loadResult = loadSample(context, i, sampleId);
                } else {
                    description = getPresetSamplePath(i);
                    loadResult = loadSample(context, i, description);
                    if (this.patternMode) {
                        if (description != null) {
                            final File sampleFile = new File(description);

                            // The sample name is set through button.post because this runs on the
                            // loader thread and the view must be changed on the UI thread.
                            PadButton button = padButtons.get(i).get();
                            if (button != null) {
                                button.post(() -> setPadSampleName(button, sampleFile));
                            }
                        }
                    }
                }
                // 1 means the engine is not ready, so loading simply stops. 2 means this sample
                // failed, so the default kit becomes current and the UI thread is asked to report
                // the fallback and reload.
                if (0 != loadResult) {
                    if (1 == loadResult) {
                        AppLogger.error(TAG, "Can't load samples for preset, sound engine not initialized correctly");
                        return;
                    } else if (2 == loadResult) {
                        AppLogger.error(TAG, String.format("Can't load sample=[%s] for preset with id=%s", description, this.preset.getId()));
                        AppLogger.debug(TAG, "Set default preset as current");
                        final String presetId = this.preset.getId();
                        this.preset = getPresetStore().getDefaultKit();
                        activity.runOnUiThread(() -> {
                            promptRedownload(presetId, activity);
                        });
                        return;
                    }
                } else {
                    AppLogger.debug(TAG, String.format("All samples for preset with id=%s loaded succesfuly", this.preset.getId()));
                }
            }
        }
        notifySamplesLoaded();
    }

    private void notifyStateChanged() {
        for (EngineListener listener : listeners) {
            try {
                listener.onStateChanged();
            } catch (Exception e) {
                AppLogger.error(TAG, String.format("Can't notify listener due reason: %s", e.getMessage()));
            }
        }
    }

    private void notifyPadChanged(int padNum) {
        for (EngineListener listener : listeners) {
            try {
                listener.onPadChanged(padNum);
            } catch (Exception e) {
                AppLogger.error(TAG, String.format("Can't notify listener due reason: %s", e.getMessage()));
            }
        }
    }

    private void notifySamplesLoaded() {
        // The list lock is held for the whole loop because this runs on the loader thread while
        // other threads may add or remove listeners.
        synchronized (listeners) {
            for (EngineListener listener : listeners) {
                try {
                    listener.onSamplesLoaded();
                } catch (Exception e) {
                    AppLogger.error(TAG, String.format("Can't notify listener due reason: %s", e.getMessage()));
                }
            }
        }
    }

    /**
     * The Handler is bound to the calling thread's Looper, so this must be called from a thread
     * that has one (playPad's thread); after 10 ms the logcat scan runs on a fresh thread.
     */
    private void scheduleLoop(final int i) {
        loopCount++;
        new Handler().postDelayed(() -> startLogcatCheck(i), 10);
    }

    private void startLogcatCheck(int padNum) {
        new Thread(() -> checkLogcatError(padNum)).start();
    }

    private String presetToString(JaltaRex preset) {
        if (preset == null) {
            AppLogger.error(TAG, "Argument for presetToString is null");
            return "";
        }
        String presetString = "";
        try {
            presetString = preset.toJson(true).toString();
        } catch (JSONException e) {
            AppLogger.errorWithThrowable(TAG, String.format("Can't generate JSON from object due reason: %s", e.getMessage()), e);
        }
        return presetString;
    }

    public boolean isPadLooping(int i) {
        if (null == pads)
            return false;
        return pads.get(i).isLooping();
    }

    public void stopPadPlayback(int pad) {
        if (sequencer != null) {
            sequencer.stopPad(pad);
        }
        notifyStateChanged();
    }

    /**
     * Ignored until the sound pool exists, because the sequencer is only created with it or by
     * bindPadButtons.
     */
    public void setPatternStep(int pad, int step, boolean isActive) {
        if (!isSoundReady()) {
            return;
        }
        sequencer.setStep(pad, step, isActive);
        notifyStateChanged();
    }

    /**
     * Wraps each button in a WeakReference and links it back to this engine; the list order must
     * match the pad indexes. A sequencer is created here if none exists yet, and it always
     * receives the new button list.
     */
    public void bindPadButtons(ArrayList<PadButton> buttons) {
        padButtons = new ArrayList<WeakReference<PadButton>>(buttons.size());
        for (PadButton button : buttons) {
            button.setEngine(this);
            padButtons.add(new WeakReference<>(button));
        }
        if (sequencer == null) {
            sequencer = new Sequencer(this);
            sequencer.context = context;
            sequencer.pads = pads;
        }
        try {
            sequencer.padButtons = padButtons;
        } catch (Exception e) {
        }
    }

    /**
     * A pattern with no active step is ignored, so the pad keeps its old pattern; otherwise the
     * pattern is set, switched on and the pad starts playing. Any exception, such as an index
     * outside the pad list, is swallowed.
     */
    public void setPadPattern(int padNumber, boolean[] boolArray) {
        if (null == this.pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        try {
            if (noneTrue(boolArray) == false) {
                PadSlot padslot = this.pads.get(padNumber);
                padslot.setPattern(boolArray);
                padslot.setPatternOn(true);
                padslot.startPlaying();
                notifyStateChanged();
            }
        } catch (Exception e2) {
        }
    }

    public Observable<Byte> getByteEvents() {
        return byteSubject;
    }

    public void setPadPlaying(int pad, boolean play) {
        if (null == pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        if (play) {
            pads.get(pad).startPlaying();
        } else {
            pads.get(pad).stopPlaying();
        }


    }

    // Pitch
    public void cyclePadPitch(int i) {
        if (null == pads) {
            if (isSoundReady())
                return;
            initSoundPool(context, 24);
        }
        PadSlot padslot = pads.get(i);
        // The pitch steps up by one and wraps past 10 to -5, so it cycles through -5..10; for
        // example, 9 → 10 → -5 → -4.
        short pitch = padslot.getPitch();
        pitch = (short) (pitch + 1);
        if (pitch > 10)
            pitch = -5;
        padslot.setPitch(pitch);
    }

    public void setBpm(int bpm) {
        if (null != sequencer)
            sequencer.setBpm(bpm);
        // The tempo is stored under "BPM" in the "prefs" file; initSoundPool reads it back, with
        // 120 as the default, when it builds the pool.
        SharedPreferences settings = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("BPM", bpm);
        AppHelpers.commitPreferences(editor);
        if (null != preset)
            preset.setTempo(bpm);
    }

    // init
    public void initSoundPool(Context context, int streams) {
        // Context and stream count are stored even when a pool already exists; resetSoundPool
        // later rebuilds the pool with the stored maxStreams.
        this.context = context;
        maxStreams = streams;
        if (soundPool != null)
            return;
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build();
        builder.setMaxStreams(streams).setAudioAttributes(attrs);
        soundPool = builder.build();
        // One PadSlot per stream, so pad indexes run from 0 to streams - 1; a fresh sequencer
        // shares this list.
        pads = new ArrayList<>(streams);
        for (int i = 0; i < streams; i++) {
            pads.add(new PadSlot(i, this));
        }
        sequencer = new Sequencer(this);
        sequencer.context = this.context;
        sequencer.pads = pads;
        streamToPad = new SparseIntArray(streams);
        // Load completion arrives asynchronously after soundPool.load returns; onSampleLoaded then
        // enables the matching pad button.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            onSampleLoaded(soundPool, sampleId, status);
        });
        released = false;
        SharedPreferences settings = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        int bpm = settings.getInt("BPM", 120);
        sequencer.setBpm(bpm);
    }

    public void resumeSequencer() {
        if (playing) {
            if (null != sequencer) {
                sequencer.resume();
            }
        }
    }

    public boolean hasPreset() {
        return preset != null;
    }

    /**
     * Starts a fade-out on every pad that has a stream, then notifies listeners once.
     */
    public void refreshPads() {
        if (pads == null)
            return;
        for (int i = 0; i < pads.size(); i++) {
            triggerPad(i);
        }
        notifyStateChanged();
    }

    /**
     * True when at least one sample ID is mapped to a pad, that is, after at least one successful
     * load call since the map was last cleared.
     */
    public boolean hasLoadedPads() {
        return streamToPad.size() != 0;
    }

    public void releaseRecorder() {
        if (recorder != null) recorder.stopRecording();
        recorder = null;
    }

    public boolean isPatternMode() {
        return patternMode;
    }

    /**
     * Begins fading out the pad's current stream instead of stopping it at once. It lowers the
     * volume to five sixths now and queues the first fade step after the pad's step interval. A
     * pad whose stream ID is -1 has nothing playing and is skipped.
     */
    public void triggerPad(int pad) {
        long now = System.currentTimeMillis();
        if (pads == null) {
            return;
        }
        PadSlot padslot = pads.get(pad);
        int streamId = padslot.getStreamId();
        if (streamId == -1) {
            return;
        }
        Bundle b = new Bundle();
        b.putInt("stepInterval", padslot.getStepInterval());
        b.putInt("streamId", streamId);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.setData(b);
        stepHandler.sendMessageDelayed(msg, padslot.getStepInterval());
        float v = 0.8333333f;
        HashMap<String, Object> streamRecord = new HashMap<>(2);
        streamRecord.put("id", streamId);
        streamRecord.put("vol", v);
        // Each call adds a new record, even if the same stream is already fading; the handler acts
        // on the first record it finds for that stream ID.
        activeStreams.add(streamRecord);
        if (soundPool != null) {
            soundPool.setVolume(streamId, v, v);
        }
        if (recorder != null) {
            recorder.setVolumeAt(streamId, now, v);
        }
        padslot.markTriggered();
    }

    /**
     * After the pause state flips, the pads screen reloads this pad's steps, so the view shows the
     * current pattern.
     */
    public void togglePadPause(int pad) {
        if (null == pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        pads.get(pad).togglePause();
        PadsActivity.getInstance().loadStepState(pad, getPadSteps(pad));
        notifyStateChanged();
    }

    public boolean isPadPaused(int pad) {
        if (null == pads)
            return false;

        PadSlot padslot = pads.get(pad);
        return padslot.isPaused();
    }

    /**
     * Toggles recording and returns a status code. 2 comes from the storage permission check, 3
     * means external storage is not mounted, 4 means too little free space, 5 means the recorder
     * did not start, 0 means recording started, and 1 means a running recording was stopped.
     */
    public int startRecording(Activity activity) {
        if (AppHelpers.hasStoragePermission(activity)) {
            return 2;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 3;
        }

        if (null == recorder) {
            storageChecked = true;
            // Free bytes divided by 44100 × 2 × 2 = 176400 bytes per second gives seconds of
            // audio; fewer than 30 seconds is refused. For example, 5,000,000 free bytes ≈ 28.3 s,
            // which returns 4.
            if ((float) Environment.getExternalStorageDirectory().getFreeSpace() / 44100.0f / 2 / 2 < 30) {
                return 4;
            }
            recorder = new WavRecorder(activity, this);
            if (!recorder.startRecording(System.currentTimeMillis())) {
                recorder = null;
                return 5;
            }
            return 0;
        }

        // To stop, the sequencer is paused, every pad is faded, and the buttons are redrawn before
        // the recorder is stopped and dropped.
        pauseSequencer();
        refreshPads();
        if (padButtons != null) {
            for (WeakReference<PadButton> button : padButtons) {
                View view = button.get();
                if (view != null) {
                    view.invalidate();
                }
            }
        }
        releaseRecorder();
        return 1;
    }

    public boolean isPadArmed(int i) {
        if (pads == null)
            return false;
        PadSlot padslot = pads.get(i);
        return padslot.isArmed();
    }

    /**
     * Any failure, including a missing pool or pad, is only logged, so unloading many pads goes on
     * past one that fails.
     */
    public void unloadPadSample(int pad) {
        try {
            soundPool.unload(pads.get(pad).getSoundId());
        } catch (Exception e) {
            AppLogger.error(TAG, String.format("Can't unload pad due reson: %s", e.toString()));
        }
    }

    public boolean isPadPatternOn(int pad) {
        if (null == pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        return pads.get(pad).hasPattern();
    }

    public void unloadAllSamples() {
        if (!isSoundReady())
            return;
        for (int i = 0; i < pads.size(); i++) {
            unloadPadSample(i);
        }
        // Clearing the map makes hasLoadedPads false until new loads are issued.
        streamToPad.clear();
    }


    public boolean isPadSelected(int pad) {
        return selectedPad == pad;
    }

    public boolean isPadActive(int pad) {
        if (pads != null) {
            return pads.get(pad).isActive();
        }
        return false;
    }

    boolean isStorageChecked() {
        return storageChecked;
    }


    public boolean hasRecorder() {
        return recorder != null;
    }

    public boolean isSequencerRunning() {
        return sequencer != null && sequencer.isRunning();
    }

    public boolean isSoundReady() {
        return soundPool != null;
    }

    public void stopSequencer() {
        if (playing) {
            playing = false;
            selectPad(-1);
            if (sequencer != null) {
                sequencer.setPlaying(false);
            }
        }
    }

    /**
     * The chosen ID is saved as the current preset in the store before it is opened.
     */
    public void selectPreset(Activity activity, int presetId) {
        getPresetStore().setCurrentPresetId(presetId);
        openPreset(activity, presetId);
    }

    public void reloadPreset(Activity activity) {
        loadPreset(activity, null);
    }

    /**
     * Parses the preset ID for the store and falls back to 0 when it is not numeric. It disables
     * the pad buttons, interrupts any running load and waits up to 400 ms for it, applies the
     * preset tempo, and queues a new load. A null pad list means a full reload, which also records
     * the preset as current.
     */
    public void loadPreset(Activity activity, List<Integer> padsToLoad) {
        int presetId = 0;
        try {
            presetId = Integer.parseInt(preset.getId());
        } catch (NumberFormatException e) {
            AppLogger.error(TAG, String.format("Can't parse id for preset: %s", preset == null ? "null" : presetToString(preset)));
        }
        if (padsToLoad == null) {
            getPresetStore().setCurrentPresetId(presetId);
        }
        if (!preset.getId().equals("-1")) {
            resetPadButtons();
        }
        // The field is copied to a local because the loader thread sets it to null when it
        // finishes.
        Thread thread = loadingThread;
        if (thread != null) {
            try {
                AppLogger.debug(TAG, "Looks loading thread working, try to stop it");
                thread.interrupt();
                thread.join(400);
            } catch (InterruptedException e) {
                AppLogger.error(TAG, "Interrupt while stopping loading thread");
            }
        }
        AppLogger.debug(TAG, "Reset pad buttons");
        resetPadButtons();
        setBpm(preset.getTempo());
        // The load is queued, not run here, so this returns at once; buttons become clickable
        // again as each sample finishes loading.
        loaderExecutor.execute(() -> loadSamplesInThread(activity, padsToLoad));
    }

    public void openPreset(Activity activity, int presetId) {
        applyPreset(activity, presetId, null);
    }

    /**
     * Stops all playback first. ID -1 selects the dev kit in pattern mode with looping on every
     * slot. Any other ID uses the stored preset if it has been downloaded; otherwise listeners get
     * a fallback with that ID and the default kit is used.
     */
    public void applyPreset(Activity activity, int presetId, List<Integer> padNums) {
        stopAll();
        if (presetId == -1) {
            patternMode = true;
            for (PadSlot slot : pads) {
                slot.setLoopMode(true);
            }
            preset = getPresetStore().getDevKit();
        } else {
            patternMode = false;
            if (padNums == null) {
                getPresetStore().setCurrentPresetId(presetId);
            }
            if (getPresetStore().isDownloaded(presetId)) {
                preset = getPresetStore().getJaltaRex(presetId);
            } else {
                notifyPresetFallback(presetId);
                preset = getPresetStore().getDefaultKit();
            }
        }
        loadPreset(activity, padNums);
    }

    /**
     * Accepts an Integer resource ID or a CharSequence file path. It returns 0 on success, 1 when
     * the engine is not ready (and builds a 24-stream pool so a later call can succeed), and 2
     * when SoundPool could not load the source. A wrong argument type throws
     * IllegalArgumentException.
     */
    public int loadSample(@NonNull Context context, int padNum, Object samplePath) {
        AppLogger.debug(TAG, String.format("Loading sample with padNum=%s and path=%s", padNum, samplePath));
        if (!isSoundReady() || soundPool == null || (pads == null) || (streamToPad == null) || padNum >= pads.size()) {
            AppLogger.error(TAG, String.format("Engine not initialized, can't load sample with padNum=%s and path=%s", padNum, samplePath));
            if (!isSoundReady()) {
                initSoundPool(context, 24);
            }
            return 1;
        }

        int sampleId;
        PadSlot pad = pads.get(padNum);
        try {
            if (samplePath instanceof Integer) {
                int sampleIdInt = (int) samplePath;
                sampleId = soundPool.load(context, sampleIdInt, 1);
                pad.setSoundId(sampleId, sampleIdInt);
            } else if (samplePath instanceof CharSequence) {
                String samplePathString = samplePath.toString();

                sampleId = soundPool.load(samplePathString, 1);
                pad.setSoundPath(sampleId, samplePathString);
            } else {
                throw new IllegalArgumentException("samplePath can be int or String");
            }
        } catch (Exception e) {
            AppLogger.errorWithThrowable(TAG, String.format("Can't open source file for sample with padNum=%s and path=%s, due: %s", padNum, samplePath, e.getMessage()), e);
            // Any IllegalArgumentException, including the type error above, is rethrown instead of
            // being turned into code 2.
            if (e instanceof IllegalArgumentException) {
                throw e;
            }
            return 2;
        }
        // The sample ID from SoundPool is the key that onSampleLoaded later uses to find this pad.
        streamToPad.put(sampleId, padNum);
        HashMap<String, Object> sampleInfo = new HashMap<>(2);
        sampleInfo.put("id", sampleId);
        sampleInfo.put("file", samplePath);
        if (sampleInfos != null)
            sampleInfos.add(sampleInfo);
        AppLogger.debug(TAG, String.format("Successfully load sample with padNum=%s and path=%s into sound engine", padNum, samplePath));
        return 0;
    }

    /**
     * Duplicate registrations are ignored, so a listener is called once per event.
     */
    public void addListener(@NonNull EngineListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setPlaybackPad(int btn) {
        sequencer.setPlaybackPad(btn);
        notifyStateChanged();
    }

    void emitByte(byte bb) {
        byteSubject.onNext(bb);
    }

    /**
     * Listeners get the preset ID that could not be used, or -1 when a sample failed to load
     * during loading.
     */
    protected void notifyPresetFallback(int originalPresetId) {
        for (EngineListener listener : listeners) {
            try {
                listener.onPresetFallback(originalPresetId);
            } catch (Exception e) {
                AppLogger.error(TAG, String.format("Can't notify listener due reson: %s", e.getMessage()));
            }
        }
    }

    public void stopAll() {
        if (sequencer != null)
            sequencer.stopAll();
        refreshPads();
        notifyStateChanged();
    }

    public void pauseSequencer() {
        if (sequencer != null)
            sequencer.pause();
        notifyStateChanged();
    }

    public void clearSceneState() {
        sceneState = null;
    }

    //Воспроизведение pad
    public void playPad(int padNum, boolean looping) {
        // Fades the pad's previous stream and those of other pads in its choke group, then starts
        // a new stream, looping forever when the slot allows it and no audio failure has been
        // seen. The new stream is reported to the recorder, stored on the slot, and announced to
        // listeners.
        if (!isSoundReady()) {
            return;
        }
        triggerPad(padNum);
        if (null == pads) {
            if (isSoundReady()) {
                return;
            }
            initSoundPool(context, 24);
        }
        PadSlot padSlot = pads.get(padNum);
        if (padSlot == null) {
            return;
        }
        // A choke group above 0 links pads: playing one fades every other pad in the same group.
        // If the lookup throws, for example because there is no preset, the pad is not played at
        // all.
        if (padSlot.getChokeGroup() > 0) {
            try {
                ArrayList<Integer> btns = preset.getChokeIndices(padSlot.getChokeGroup());
                for (int btn : btns) {
                    if (btn != padNum) {
                        triggerPad(btn);
                    }
                }
            } catch (Exception e) { //Preset can be null
                return;
            }
        }
        int streamId;
        // Loop count -1 makes SoundPool repeat the sample until it is stopped; each such start
        // also schedules a logcat check, but only for the first 10 looping starts.
        if (padSlot.isLoopEnabled() && padSlot.isSilenced() && looping && !audioFailed) {
            streamId = soundPool.play(padSlot.getSoundId(),
                    1.0f,
                    1.0f,
                    100,
                    -1,
                    padSlot.getPlaybackRate()
            );
            if (loopCount < 10) {
                scheduleLoop(padNum);
            }
        } else {
            try {
                streamId = soundPool.play(padSlot.getSoundId(),
                        1.0f,
                        1.0f,
                        100,
                        0,
                        padSlot.getPlaybackRate()
                );
            } catch (Exception e) {
                AppLogger.errorWithThrowable(TAG, String.format("Can't play sample, due reason: %s", e.getMessage()), e);
                Logger2.INSTANCE.logThrowable(e);
                return;
            }
        }
        // storageChecked is cleared once anything is recorded; the recorder gets either the sample
        // ID or the file name, matching the preset mode.
        if (recorder != null) {
            storageChecked = false;
            if (preset.isSampleIdMode()) {
                recorder.addPointSoundById(padSlot.getSampleId(), streamId, System.currentTimeMillis(), padSlot.getPlaybackRate(), padSlot.isSilenced() && looping);
            } else {
                recorder.addSoundByName(padSlot.getFileName(), streamId, System.currentTimeMillis(), padSlot.getPlaybackRate(), padSlot.isSilenced() && looping);
            }
        }
        // triggerPad and the fade handler use this stream ID the next time the pad is faded.
        padSlot.setStreamId(streamId);
        notifyPadChanged(padNum);
    }

    /**
     * Updates the slot and the button with the same index; on the first exception, such as a
     * shorter button list, the loop stops and earlier pads keep their changes.
     */
    public void disablePitchModeOnPads(ArrayList<PadButton> buttons) {
        int i = 0;
        try {
            for (; i < pads.size(); i++) {
                pads.get(i).disablePitchMode();
                buttons.get(i).setSampleName("");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "disablePitchModeOnPads() error " + e.toString());
        }
    }

    void clearRecorder() {
        recorder = null;
    }

    /**
     * Discards the pool and its loaded samples, then rebuilds the pool, pads and sequencer with
     * the last stream count, so samples must be loaded again.
     */
    public void resetSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        initSoundPool(context, maxStreams);
    }

    public void startSequencer() {
        if (!playing) {
            playing = true;
            // Выбрать 1й pad для воспроизведения
            selectPad(0);
            if (sequencer != null) {
                sequencer.setPlaying(true);
            }
        }
    }

    /**
     * Marks the engine as released so a running load stops, cancels all pending fades, and frees
     * SoundPool and the sequencer. Pads, buttons and the sample map become null, so most calls
     * return early until initSoundPool runs again.
     */
    public void releaseSound() {
        AppLogger.debug(TAG, "Sound released");
        released = true;
        stepHandler.removeMessages(0);
        activeStreams.clear();
        if (soundPool != null) {
            unloadAllSamples();
            soundPool.release();
            soundPool = null;
        }
        if (sequencer != null) {
            sequencer.release();
        }
        sequencer = null;
        streamToPad = null;
        padButtons = null;
        pads = null;
    }

    public JaltaRex getPreset() {
        return preset;
    }

    public void removeListener(@NonNull EngineListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public String getPresetId() {
        if (preset != null) {
            return preset.getId();
        }
        return null;
    }

    void setSequencerMode(int i) {
        sequencer.setMode(i);
        notifyStateChanged();
    }

    public byte getSequencerState() {
        return sequencer.getState();
    }

    /**
     * Shows every pad as inactive and unclickable while samples load; onSampleLoaded later
     * restores each one.
     */
    public void resetPadButtons() {
        if (padButtons == null) {
            return;
        }
        for (int i = 0; i < pads.size(); i++) {
            PadButton button = padButtons.get(i).get();
            if (button == null) {
                continue;
            }
            button.setBackgroundResource(R.drawable.pad_inactive);
            button.setClickable(false);
        }
    }

    PadButton getPadButton(int pad) {
        if (padButtons == null) {
            return null;
        }
        return padButtons.get(pad).get();
    }

    public void rewindSequencer() {
        if (sequencer != null) {
            sequencer.rewind();
        }
    }

    public int getPadStepCount(int pad) {
        if (null == pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        return pads.get(pad).getChokeGroup();
    }

    /**
     * Rebuilds pad patterns from the snapshot taken by saveSceneState after stopping all playback,
     * then drops the snapshot. The expected shape is {"patterns": {"<pad>": {"paused": bool,
     * "pattern": [bool…]}}}.
     */
    public void loadScene() {
        stopAll();
        if (sceneState != null) {
            if (null == pads && !isSoundReady()) {
                initSoundPool(context, 24);
            }
            JSONObject patterns = sceneState.optJSONObject("patterns");
            JSONArray padsArray = patterns.names();
            try {
                // names() returns null when "patterns" has no entries, so the loop then runs zero
                // times.
                for (int i = 0; i < (padsArray != null ? padsArray.length() : 0); i++) {
                    String padNum = padsArray.getString(i);
                    JSONObject jsonPadState = patterns.getJSONObject(padNum);
                    int pad = Integer.parseInt(padNum);
                    PadSlot currentPad = this.pads.get(pad);
                    // Steps are copied into a fixed 32-entry array; a shorter saved pattern leaves
                    // the remaining steps false.
                    boolean seq[] = new boolean[32];
                    JSONArray pats = jsonPadState.getJSONArray("pattern");
                    for (int j = 0; j < pats.length(); j++) {
                        seq[j] = pats.optBoolean(j);
                    }
                    currentPad.setPattern(seq);
                    // The pattern flag is flipped, not set, and pause is toggled only when the
                    // saved pad was paused, so the result depends on each slot's state before the
                    // call.
                    currentPad.setPatternOn(!currentPad.isPatternOn());
                    if (jsonPadState.optBoolean("paused")) {
                        currentPad.togglePause();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        clearSceneState();
    }


    public boolean isPadSilenced(int pad) {
        if (pads == null && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        return pads.get(pad).isSilenced();
    }


    /**
     * Writes the current preset's JSON to the app-private file "dev_preset.pr" and replaces any
     * earlier content; errors are only printed.
     */
    public void saveScene(Context context) {
        try {
            JSONObject json = preset.toJson(false);
            try (FileOutputStream iout = context.openFileOutput("dev_preset.pr", Context.MODE_PRIVATE)) {
                iout.write(json.toString().getBytes());
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    public boolean[] getPadSteps(int i) {
        if (null == pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        return pads.get(i).getPattern();
    }

    /**
     * Snapshots the pattern and pause state of each pad the sequencer reports as playing, keyed by
     * pad index, for loadScene to restore. Errors are logged, which can leave a partly filled
     * snapshot.
     */
    public void saveSceneState() {
        sceneState = new JSONObject();
        JSONObject patterns = new JSONObject();
        JSONObject jsonPadState;
        try {
            sceneState.put("patterns", patterns);
            ArrayList<Integer> playing = sequencer.getPlayingPads();
            if (null == pads && !isSoundReady()) {
                initSoundPool(context, 24);
            }
            if (playing.size() > 0) {
                for (int i = 0; i < playing.size(); i++) {
                    int pad = playing.get(i);
                    PadSlot currentPad = pads.get(pad);
                    jsonPadState = new JSONObject();
                    patterns.put(String.valueOf(currentPad.getPadIndex()), jsonPadState);
                    jsonPadState.put("paused", currentPad.isPaused());
                    jsonPadState.put("pattern", new JSONArray(currentPad.getPattern()));
                }

            }
        } catch (Exception e) {
            AppLogger.error(TAG, "saveSceneState() error " + e.toString());
        }
    }


    public short getPadPitch(int padNum) {
        if (null == pads && !isSoundReady()) {
            initSoundPool(context, 24);
        }
        PadSlot pad = pads.get(padNum);
        return pad.getPitch();
    }

    /**
     * Selecting the pad that is already selected does nothing. Otherwise the old and new buttons
     * are redrawn so their highlight changes, and for a real pad (index 0 or above) the pads
     * screen shows its steps and the sequencer state; -1 only clears the selection.
     */
    public void selectPad(int pad) {
        if (isPadSelected(pad)) {
            return;
        }
        int lastSelectedPad = selectedPad;
        if (lastSelectedPad >= 0) {
            PadButton old = getPadButton(lastSelectedPad);
            if (old != null) {
                old.invalidate();
            }
        }
        selectedPad = pad;
        if (pad >= 0) {
            PadButton current = getPadButton(pad);
            if (current != null) {
                current.invalidate();
            }
            PadsActivity.getInstance().loadStepState(pad, getPadSteps(pad));
            PadsActivity.getInstance().setSelectedPad(getSequencerState());
        }
    }


    /**
     * Callbacks come from whichever thread causes the event; onSamplesLoaded, for example, arrives
     * from the loader thread, so implementations must switch to the UI thread themselves.
     */
    public interface EngineListener {

        public void onSamplesLoaded();

        void onStateChanged();

        public void onPresetFallback(int originalPresetId);

        public void onPadChanged(int padNum);
    }

}
