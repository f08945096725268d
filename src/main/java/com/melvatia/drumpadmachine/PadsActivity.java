/*
 * Drives the drum-pad screen: two scene layouts of pad buttons, a 32-step sequencer view over the
 * same pads, audio recording with a blinking timer, and preset loading, all backed by one
 * SoundEngine. A preset id arrives in intent extras, goes through openPresetFromIntent and
 * applyPreset, and then either reaches the engine directly or goes through a download dialog whose
 * answer returns in onDownloadResult. After the engine reports loaded samples, the saved sequencer
 * pattern and tempo are read back from the "patterns" preferences; onPause writes them again once
 * a load has succeeded. The engine hands the current pad's step array to loadStepState, and
 * setStep then edits that array and the engine together. Lifecycle callbacks rebuild views, bind
 * the pads to the engine, release audio and log open/close analytics.
 */
package com.melvatia.drumpadmachine;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import prefs.ConsentPrefs;

import app.ui.AppLogger;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import analytics.Analytics;

import app.jaltarex.SoundEngine;

import presets.PresetRepository;

import settings.SessionSettings;

import app.ui.AppLogger;

import com.melvatia.drumpadmachine.activities.BeatSchoolActivity;
import com.melvatia.drumpadmachine.activities.MissingBeatschoolPopup;
import com.melvatia.drumpadmachine.activities.PresetPopup;
import com.melvatia.drumpadmachine.activities.fragments.AlertDialogFragment;
import com.melvatia.drumpadmachine.activities.fragments.DownloadingDialogFragment;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.SequencerPatternDTO;
import com.melvatia.drumpadmachine.ui.BpmPicker;
import com.melvatia.drumpadmachine.ui.DrumpadLayout;
import com.melvatia.drumpadmachine.ui.PadButton;
import com.melvatia.drumpadmachine.ui.SequencerCellButton;
import com.melvatia.drumpadmachine.ui.SequencerContainer;
import com.melvatia.drumpadmachine.ui.tooltip.Tooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

/**
 * The listener interfaces are how other parts reach this screen: the BPM picker calls onBpmPicked,
 * the sound engine calls onSamplesLoaded, onStateChanged, onPresetFallback and onPadChanged, and
 * the downloading dialog calls onDownloadResult.
 */
public class PadsActivity extends BaseActivity implements BpmPicker.OnBpmChangedListener,
        Tooltip.Listener, SoundEngine.EngineListener, DownloadingDialogFragment.DownloadResultListener {
    public static final String TAG = "PadsActivity";

    ViewFlipper scenesFlipper;
    LinearLayout sceneRoot;
    View sequencerView;
    public DrumpadLayout primaryLayout;
    public DrumpadLayout secondaryLayout;
    private View sceneButton;
    private View deleteButton;
    private BpmPicker bpmPicker;
    private ArrayList<PadButton> pads;
    /**
     * initViews inflates a second scene, and onStop resets it, only when this is above 1;
     * moveViewTo skips a null secondaryLayout when it is not.
     */
    byte sceneCount = 2;
    /**
     * 0 is the side onBackPressed treats as home: back finishes the screen only there and
     * otherwise resets this to 0. It is separate from sceneToggleState, which tracks the flipper.
     */
    private byte sceneSide = 0;
    private boolean sampleMode = false;
    private boolean touchMode = false;
    private boolean loopMode = false;
    private boolean padColorMode = false;
    private boolean chokeMode = false;
    /**
     * Fixed at 143 by the constructor. It is passed both to the permission request and to the
     * rationale popup, and onActivityResult and onRequestPermissionsResult match on it.
     */
    private final int storagePermissionRequestCode;
    private View tutorialButton;
    private Drawable padSequenceIcon;
    private Drawable padPausedIcon;
    private Drawable padSelectionDrawable;
    private TextPaint textPaint;
    private float indicatorTextSize;
    private TextView labelView;
    private View mainContent;
    private TextView bpmLabel;

    private View sequencerToggleButton;

    /**
     * Set in onCreate and onStart and cleared in onDestroy only while it still points to the
     * destroyed instance.
     */
    private static PadsActivity instance;
    private int bpm = 120;

    /**
     * Holds the session-manager and engine-event subscriptions; disposed in onDestroy.
     */
    io.reactivex.rxjava3.disposables.CompositeDisposable subscriptions = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    /**
     * Uptime in ms taken in onCreate; onStop subtracts it to report time_1s on preset_closed.
     */
    long openedAt = -1L;
    /**
     * Uptime when recording began, read by updateTimer; set back to -1 when toggleRecord releases
     * the recorder.
     */
    long recordStartTime = -1L;
    /**
     * These four usage flags are set true by their buttons and reported as "1"/"0" in
     * preset_closed; nothing in this class sets them back to false.
     */
    boolean sequencerUsed = false;
    boolean recordUsed = false;
    boolean sceneUsed = false;
    boolean tutorialUsed = false;
    /**
     * Number of true entries in stepStates. loadStepState recounts it, setStep moves it by one,
     * and showPadsView stops the current pad's playback only when it is 0.
     */
    int activeStepCount = 0;
    /**
     * Filled by bindSequencerCells, indexed by step number; entries stay null until the sequencer
     * view has been bound.
     */
    private ToggleButton[] cellButtons = new ToggleButton[32];
    /**
     * Supplies the selected and checked cell backgrounds and stores the current pad's colour
     * number and pattern-active flag, which loadStepState and clearSequence update.
     */
    private ConsentPrefs cellDrawables = new ConsentPrefs();
    /**
     * Set at the end of openPresetFromIntent and read for the label, the picker's default tempo
     * and the preset analytics in onStart/onStop.
     */
    private PresetInfoDTO currentPreset;
    /**
     * Pairs each preset_opened event in onStart with a single preset_closed event in onStop.
     */
    private boolean presetOpened = false;
    /**
     * True only after restoreSequencerPattern has finished without throwing; onPause saves the
     * pattern only then, so a pattern that failed to load is not overwritten by empty data.
     */
    private boolean patternLoaded = false;
    /**
     * The isAnyPadPlaying result from the previous onStateChanged; the sequencer is rewound only
     * on the change from not playing to playing.
     */
    private boolean soundEngineChanged = false;
    /**
     * Read from the "PadsActivity.auto_download" extra (default true); applyPreset uses it to
     * choose between a download and the corrupted-preset dialog.
     */
    private boolean autoDownload = true;
    /**
     * Set when a lesson push names a preset that is not free; onDownloadResult then opens the
     * tutorial once that preset arrives. -2 matches no real preset id.
     */
    private int pendingOpenPresetId = -2;
    /**
     * Lets onPostResume try the "interstitial_pads" placement once per instance.
     */
    private boolean firstResume = true;
    SoundEngine soundEngine = new SoundEngine();

    private Tooltip tooltip;
    ImageView recordIcon = null;
    TextView recordLabel = null;

    int previousPad;
    int selectedPad;
    public int sequencerWidth;
    private AlertDialogFragment alertDialog;
    private int sceneToggleState = 0;
    private ObjectAnimator recordBlinkAnimator;
    /**
     * A single Runnable instance, so removeCallbacks in cancelTimerTick can find the callback that
     * scheduleTimerTick posted.
     */
    private Runnable timerTick = () -> updateTimer();
    /**
     * Static id of the last preset passed to loadPreset; onDownloadResult ignores results for any
     * other id unless it equals pendingOpenPresetId.
     */
    private static int pendingPresetId = -1;

    public PadsActivity() {
        this.storagePermissionRequestCode = 143;
    }

    /**
     * Negative input is clamped, giving "00:00". For 65000 ms: 65 s gives minutes 1 and seconds 5,
     * so "01:05". For 3725000 ms: 3725 s gives 1 h, (3725 % 3600) / 60 = 2 min and 5 s, so
     * "1:02:05". Locale.US keeps the digits ASCII.
     */
    private static String formatElapsedTime(long elapsedMs) {
        if (elapsedMs <= 0) {
            elapsedMs = 0;
        }

        int totalSeconds = (int) (elapsedMs / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }

        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A View can have only one parent, and addView throws if it already has one, so the view is
     * detached first. A null view, such as a missing secondary layout, is skipped.
     */
    private void moveViewTo(View view, ViewGroup container) {
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    /**
     * Keeps the label, the bpm field (later saved with the pattern and given to the picker) and
     * the engine tempo in step.
     */
    private void setBpm(int bpm) {
        if (bpmLabel != null) {
            bpmLabel.setText(String.format(Locale.US, "%d BPM", bpm));
        }
        this.bpm = bpm;
        soundEngine.setBpm(bpm);
    }

    /**
     * Panel visibility depends only on billing availability: GONE when billing is available,
     * VISIBLE otherwise. The argument chooses whether the banner inside it is hidden (true) or
     * shown for the "pads" placement (false).
     */
    private void updateBannerVisibility(boolean billingStateReceived) {
        AppLogger.instance.debug(TAG, String.format("Check banner state, premium: %s", billingStateReceived + ""));

        FrameLayout bottomPanel = findViewById(R.id.bottomPanel);
        int viewStatus = DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() ? View.GONE : View.VISIBLE;

        // Writes the visibility only on a change, avoiding a needless relayout.
        if (bottomPanel.getVisibility() != viewStatus) {
            bottomPanel.setVisibility(viewStatus);
        }

        if (billingStateReceived) {
            PromoHelper.hideBanner(bottomPanel);
        } else {
            PromoHelper.showBanner("pads", bottomPanel);
        }
    }

    /**
     * For example, presetId 42 gives "ps_42" inside the "pre_stats" preferences.
     */
    private static String statusKey(int pid) {
        return "ps_" + pid;
    }

    /**
     * Selection beats checked state: the selected step uses the selected background even when
     * checked. padNum must be 0–31 because getCellButton indexes the array directly, and nothing
     * is drawn until the cells are bound.
     */
    private void refreshCellBackground(int padNum) {
        ToggleButton cell = getCellButton(padNum);
        if (cell != null) {
            cell.setBackgroundResource(padNum == selectedPad ? this.cellDrawables.getSelectedBackground() : cell.isChecked() ? this.cellDrawables.getCheckedBackground() : R.drawable.sequencer_cell_empty);
        }
    }

    /**
     * Each active step goes through setStep, so activeStepCount, the cell and the engine pattern
     * stay in step. The pad is then stopped, triggered and marked not playing. Any exception, such
     * as a null stepStates before loadStepState has run, is logged rather than thrown.
     */
    private void clearSequence() {
        try {
            for (int i = 0; i < 32; i++) {
                if (stepStates[i]) {
                    setStep(false, cellButtons[i], i);
                }
            }
            soundEngine.stopPadPlayback(currentPad);
            soundEngine.triggerPad(currentPad);
            soundEngine.setPadPlaying(currentPad, false);
            cellDrawables.setPatternActive(false);
        } catch (Exception i) {
            Log.e(TAG, "clearSequence() error: " + i.toString());
        }
    }

    /**
     * pendingPresetId is recorded first so the matching onDownloadResult is accepted. A preset
     * that is not free or not yet downloaded goes to the download dialog. Otherwise the parameter,
     * which shadows the field, chooses selectPreset (true) or openPreset (false).
     */
    private void loadPreset(PresetInfoDTO info, boolean autoDownload) {
        pendingPresetId = info.getId();
        AppLogger.info("L" + TAG, String.format("Try to load preset with id='%s'", info.getId()));

        PresetRepository repository = DrumPadMachineApplication.getInstance().getSdkInitializer();
        if (!repository.isPresetFree(info.getId()) || !repository.isDownloaded(info.getId())) {
            DownloadingDialogFragment.show2(this, info);
        } else {
            if (autoDownload) {
                soundEngine.selectPreset(this, info.getId());
            } else {
                soundEngine.openPreset(this, info.getId());
            }
        }
    }

    /**
     * The index wraps into the 32 cells, so padNum 35 selects step 3. The old selection is redrawn
     * first so it loses its highlight, then the new one gains it.
     */
    private void selectPad(int padNum) {
        int padIndex = padNum % 32;
        previousPad = selectedPad;
        selectedPad = padIndex;

        refreshCellBackground(previousPad);
        refreshCellBackground(padIndex);
    }

    public static PadsActivity getInstance() {
        return instance;
    }

    /**
     * Expects rows of cell groups, each holding a PadButton as child 0; any other layout throws
     * ClassCastException. The list is in row-major order, which initViews turns into pad numbers.
     */
    private ArrayList<PadButton> collectPadButtons(ViewGroup view) {
        ArrayList<PadButton> padsList = new ArrayList<PadButton>();
        for (int c = 0; c < view.getChildCount(); c++) {
            ViewGroup row = (ViewGroup) view.getChildAt(c);
            for (int r = 0; r < row.getChildCount(); r++) {
                ViewGroup button = (ViewGroup) row.getChildAt(r);
                PadButton pad = (PadButton) button.getChildAt(0);
                padsList.add(pad);
            }
        }
        return padsList;
    }

    /**
     * Unknown presets report "new"; onStart later writes "continued" or "reopened" under the same
     * key.
     */
    @NonNull
    public static String getPresetStatus(int presetId) {
        return DrumPadMachineApplication.getInstance().getSharedPreferences("pre_stats", Context.MODE_PRIVATE).getString(statusKey(presetId), "new");
    }

    /**
     * Leaves sequencer mode: the toggle stays highlighted only while some pad plays outside a
     * pattern, the current pad is silenced if it has no steps, the pad layouts go back into the
     * flipper, pad selection is disabled and the sequencer stops.
     */
    private void showPadsView() {
        sequencerToggleButton.setSelected(isAnyPadPlaying());

        sequencerView.setVisibility(View.GONE);

        if (activeStepCount == 0) {
            if (soundEngine != null) {
                soundEngine.stopPadPlayback(currentPad);
            }
        }

        sceneRoot.setVisibility(View.GONE);

        //restore pad components to their parents
        moveViewTo(primaryLayout, (ViewGroup) scenesFlipper.getChildAt(0));
        // Child 0 and child 1 are the scene containers that initViews inflated into the flipper.
        moveViewTo(secondaryLayout, (ViewGroup) scenesFlipper.getChildAt(1));

        //undo change from sequencer mode
        scenesFlipper.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
        sceneButton.setVisibility(View.VISIBLE);

        Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "pads"));

        for (PadButton pad : pads) {
            pad.setSelectionDisabled(true);
        }
        soundEngine.stopSequencer();
    }

    /**
     * The new flags are ORed onto the current ones so existing bits survive; sticky immersive mode
     * hides the navigation bar again after the user reveals it.
     */
    public static void setTransparentStatusBar(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        int flag = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flag);
    }

    /**
     * Also run from onConfigurationChanged, so every view field and the pads list are rebuilt from
     * a fresh content view. Pads are numbered across both scenes, primary first: with N pads per
     * scene, secondary pads get N to 2N-1. These numbers are the keys of the saved patterns.
     */
    private void initViews() {
        super.setContentView(R.layout.activity_main);

        recordIcon = findViewById(R.id.toggleButtonRecordIcon);
        recordLabel = findViewById(R.id.toggleButtonRecordLabel);
        mainContent = findViewById(R.id.main_content);

        tutorialButton = findViewById(R.id.openTutorial);
        tutorialButton.setOnClickListener(v -> onTutorialClicked(v));

        scenesFlipper = findViewById(R.id.scenes_container);
        sceneRoot = findViewById(R.id.scene_root);
        getLayoutInflater().inflate(R.layout.drumpad_scene_container, scenesFlipper);
        // The drum-pad layout is the first child of each inflated scene container.
        primaryLayout = (DrumpadLayout) ((ViewGroup) scenesFlipper.getChildAt(0)).getChildAt(0);
        if (sceneCount > 1) {
            getLayoutInflater().inflate(R.layout.drumpad_scene_container, scenesFlipper);
            secondaryLayout = (DrumpadLayout) ((ViewGroup) scenesFlipper.getChildAt(1)).getChildAt(0);
        }

        pads = collectPadButtons(primaryLayout);
        primaryLayout.setPadButtons(pads);

        if (sceneCount > 1) {
            ArrayList<PadButton> secondaryPads = collectPadButtons(secondaryLayout);
            secondaryLayout.setPadButtons(secondaryPads);
            pads.addAll(secondaryPads);
        }
        for (int a = 0; a < pads.size(); a++) {
            pads.get(a).setPadNum(a);
        }
    }

    private void onTutorialClicked(View view) {
        openTutorial(tutorialButton);
    }

    /**
     * cancelTimerTick runs first so no duplicate tick stays queued. The label shows elapsed time
     * only while a recorder exists, and the loop keeps rescheduling until stopRecordBlink cancels
     * it.
     */
    private void updateTimer() {
        cancelTimerTick();
        if (recordLabel != null) {
            if (soundEngine != null && soundEngine.hasRecorder()) {
                recordLabel.setText(formatElapsedTime(SystemClock.elapsedRealtime() - recordStartTime));
            }
        }
        scheduleTimerTick();
    }

    /**
     * A response code of 1 passes true, which hides the banner; any other code shows it.
     */
    private void onRecordStateChanged(Integer recordState) throws Exception {
        updateBannerVisibility(recordState == 1);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onDeleteClicked(View view) {
        clearSequence();
    }

    /**
     * The engine emits a Byte; it is widened to int and then wrapped into 0–31 by selectPad.
     */
    private void onPadSelected(Byte padNum) throws Exception {
        selectPad(padNum);
    }

    /**
     * A tooltip anchored to the old layout is hidden whenever the navigation area changes
     * visibility.
     */
    private void onNavigationVisibilityChanged(int visibility) {
        if (tooltip != null && tooltip.isShown()) {
            tooltip.hide();
        }
    }

    private void updateBpmIconHighlight(boolean isAnyPlayingInPlayMode) {
        sequencerToggleButton.setSelected(isSequencerVisible() || isAnyPlayingInPlayMode);
    }

    /**
     * patternLoaded becomes true only after a successful restore; a failure is logged and leaves
     * the flag as it was.
     */
    private void loadSequencerPatternSafe() {
        try {
            restoreSequencerPattern();
            patternLoaded = true;
        } catch (Exception ex) {
            AppLogger.error(TAG, String.format("Can't load sequencer pattern due reason: %s", ex.getMessage()), ex);
        }
    }

    /**
     * The result of isPresetAvailable for the current preset becomes the auto-download extra.
     */
    public static void startWithCurrentPreset(@NonNull Context context, @Nullable Bundle bundle) {
        int id = DrumPadMachineApplication.getInstance().getSdkInitializer().getCurrentPresetId();
        boolean needDownload = DrumPadMachineApplication.getInstance().getSdkInitializer().isPresetAvailable(id);
        startWithIntent(context, id, true, needDownload, bundle);
    }

    /**
     * Always asks for auto-download and passes no extra bundle.
     */
    public static void start(@NonNull Context context, int presetId, boolean logOpen) {
        startWithIntent(context, presetId, logOpen, true, null);
    }

    /**
     * The caller's bundle is merged last, so its keys overwrite the preset id, logOpen and
     * auto-download extras set above.
     */
    protected static void startWithIntent(@NonNull Context context, int presetId, boolean logOpen, boolean autoDownload, @Nullable Bundle overrideHandler) {
        Intent intent = new Intent(context, PadsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("com.melvatia.drumpadmachine.extra_preset_id", presetId);
        intent.putExtra("logOpen", logOpen);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PadsActivity.auto_download", autoDownload);

        if (overrideHandler != null) {
            intent.putExtras(overrideHandler);
        }

        context.startActivity(intent);
    }

    public static void start(@NonNull Context context, @NonNull PresetInfoDTO presetInfoDTO, boolean logOpen) {
        start(context, presetInfoDTO.getId(), logOpen);
    }

    /**
     * Rewinds the sequencer, clears scene state, shows the name and stores the open time under
     * "recs", e.g. key "7" with the current epoch millis. Id -1 adds the dev button row and opens
     * directly. Otherwise: a premium preset that is neither downloaded nor current opens
     * PresetPopup; a free or available one is selected and the repository init runs on the
     * background executor; anything else is downloaded when autoDownload is set or reported
     * through onPresetFallback.
     */
    private void applyPreset(PresetInfoDTO presetInfoDTO) {
        soundEngine.rewindSequencer();
        soundEngine.clearSceneState();
        labelView.setText(presetInfoDTO.getName());

        final SharedPreferences prefs = getSharedPreferences("recs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putString(presetInfoDTO.getId() + "", new Date().getTime() + "");
        AppHelpers.commitPreferences(editor);

        // Unlike onStart, this path does not check whether the dev row is already present before
        // adding it at index 1 of main_content.
        if (presetInfoDTO.getId() == -1) {
            View v = getLayoutInflater().inflate(R.layout.main_activity_dev_buttons, null);
            ViewGroup v2 = findViewById(R.id.main_content);
            v2.addView(v, 1);

            soundEngine.openPreset(this, presetInfoDTO.getId());
        } else {
            PresetRepository sdkInitializer = getAppServices();
            if (!sdkInitializer.isPresetFree(presetInfoDTO.getId()) && !sdkInitializer.isDownloaded(presetInfoDTO.getId()) && presetInfoDTO.getId() != DrumPadMachineApplication.getInstance().getSdkInitializer().getCurrentPresetId()) {
                PresetPopup.start(this, presetInfoDTO, null);
            } else if (sdkInitializer.isPresetFree(presetInfoDTO.getId()) || sdkInitializer.isPresetAvailable(presetInfoDTO.getId())) {
                soundEngine.selectPreset(this, presetInfoDTO.getId());
                DrumPadMachineApplication.getInstance().getBackgroundExecutor().execute(() -> sdkInitializer.init());
            } else {
                if (autoDownload) {
                    loadPreset(presetInfoDTO, true);
                } else {
                    onPresetFallback(presetInfoDTO.getId());
                }
            }
        }
    }

    /**
     * Any pending tick is removed first, so at most one is queued, and the next runs one second
     * later.
     */
    private void scheduleTimerTick() {
        cancelTimerTick();
        if (recordLabel != null) {
            recordLabel.postDelayed(timerTick, 1000);
        }
    }

    private void cancelTimerTick() {
        if (recordLabel != null) {
            recordLabel.removeCallbacks(timerTick);
        }
    }

    /**
     * Best-effort restore persisted sequencer state for given preset
     */
    private void restoreSequencerPattern() {
        // The engine keeps the preset id as a string; an unparsable one becomes -1. Tempo starts
        // at the preset's own value and is replaced by the saved tempo only when the stored DTO
        // belongs to this preset. Every stored pad pattern goes to the engine and its pad is
        // redrawn; a pad key past the end of pads throws, which loadSequencerPatternSafe catches.
        // setBpm runs whenever the preset info exists, even with nothing saved.
        int presetId = MediaUtils.parseIntOrDefault(soundEngine.getPresetId(), -1);
        AppLogger.debug(TAG, String.format(Locale.US, "Try to load sequencer pattern for preset with id %d", presetId));
        PresetInfoDTO preset = getAppServices().getPresetInfo(presetId);
        if (preset == null) {
            AppLogger.info(TAG, String.format(Locale.US, "Can't find preset info for preset with id %d, skip restore sequencer", presetId));
        } else {
            String key = "pattern_" + presetId;
            int tempo = preset.getTempo();
            String info = "";
            SharedPreferences prefs = getSharedPreferences("patterns", Context.MODE_PRIVATE);
            if (prefs.contains(key)) {
                info = prefs.getString(key, "");
                AppLogger.debug(TAG, String.format(Locale.US, "Prefs contains pattern info for preset with id %d: %s", presetId, info));
                SequencerPatternDTO persisted = SequencerPatternDTO.fromJSONString(info);
                if (persisted != null && persisted.getPresetId() == presetId) {
                    tempo = persisted.getTempo();
                    HashMap<Integer, boolean[]> patterns = persisted.getPatterns();
                    if (patterns != null && patterns.size() > 0) {
                        AppLogger.debug(TAG, String.format(Locale.US, "Pattern info contains %d patterns for preset with id %d", patterns.size(), presetId));
                        for (Map.Entry<Integer, boolean[]> i : patterns.entrySet()) {
                            soundEngine.setPadPattern(i.getKey(), i.getValue());
                            pads.get(i.getKey()).invalidate();
                        }
                    }
                }
            }
            AppLogger.debug(TAG, String.format(Locale.US, "Set tempo as %d for preset with id %d", tempo, presetId));
            setBpm(tempo);
        }
    }

    /**
     * Nothing happens until a pad's step array has been loaded. The write goes into the array that
     * loadStepState received, and the engine is told the same step. The counter moves by one on
     * the assumption that active differs from the current value; the cell click handler passes the
     * inverse of isChecked and clearSequence passes false only for true steps.
     */
    private void setStep(boolean active, ToggleButton cell, int idx) {
        if (stepStates == null) return;
        cell.setChecked(active);
        stepStates[idx] = active;
        if (soundEngine != null) {
            soundEngine.setPatternStep(currentPad, idx, active);
        }
        if (active) activeStepCount++;
        else activeStepCount--;
        refreshCellBackground(idx);
    }

    /**
     * Writes through AppHelpers.commitPreferences into the same "pre_stats" file and key that
     * getPresetStatus reads.
     */
    private void saveStatus(int pid, String status) {
        final SharedPreferences prefs = getSharedPreferences("pre_stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putString(statusKey(pid), status);
        AppHelpers.commitPreferences(editor);
    }

    /**
     * Enters sequencer mode. The picker gets the current bpm and, when a preset is known, its
     * tempo as the default. With a 0 dp margin the width is half the display, e.g. 1080 px gives
     * 540, and setSequencerWidth makes the rows 2 × 540 = 1080 wide. Cells are rebound each time
     * and, once a pad is loaded, redrawn and reselected. The pad layouts then move into sceneRoot
     * and the sequencer rewinds.
     */
    private void showSequencerView() {
        sequencerToggleButton.setSelected(true);

        for (PadButton pad : pads) {
            pad.setSelectionDisabled(false);
        }

        sequencerView.setVisibility(View.VISIBLE);

        bpmPicker.setBpm(bpm);
        if (currentPreset != null) {
            bpmPicker.setDefaultBpm(currentPreset.getTempo());
        }

        int horizontalMargin = MediaUtils.dpToPx(0, this);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        // This local shadows the field; the line after it copies the value into the field before
        // setSequencerWidth reads it.
        int sequencerWidth = (displayWidth - 2 * horizontalMargin) / 2;
        this.sequencerWidth = sequencerWidth;
        if (sequencerWidth != 0) {
            setSequencerWidth(sequencerWidth);
        }

        bindSequencerCells();

        if (stepStates != null) {
            refreshSequencerCells();
            selectPad(selectedPad);
        }

        //move drumpad layouts into sequencer scene container
        scenesFlipper.setVisibility(View.GONE);
        moveViewTo(primaryLayout, sceneRoot);
        moveViewTo(secondaryLayout, sceneRoot);
        sceneRoot.setVisibility(View.VISIBLE);

        deleteButton.setVisibility(View.VISIBLE);

        sceneButton.setVisibility(View.GONE);
        Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "sequencer"));
        soundEngine.rewindSequencer();
    }

    /**
     * Any earlier animator is cancelled first so only one runs. The icon's alpha goes to 0.6 over
     * 800 ms and back, without end, and the timer ticks start with it.
     */
    private void startRecordBlink() {
        stopRecordBlink();
        recordBlinkAnimator = ObjectAnimator.ofFloat(recordIcon, "alpha", 0.6f);
        recordBlinkAnimator.setDuration(800L);
        recordBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        recordBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        recordBlinkAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        recordBlinkAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Cancelling leaves the icon part-faded, so full alpha is restored here.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (recordIcon != null) {
                    recordIcon.setAlpha(1f);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        recordBlinkAnimator.start();
        scheduleTimerTick();
    }

    /**
     * Stops the timer as well, and resets alpha even when no animator existed.
     */
    private void stopRecordBlink() {
        cancelTimerTick();
        if (recordBlinkAnimator != null) {
            recordBlinkAnimator.cancel();
            recordBlinkAnimator = null;
        }
        if (recordIcon != null) {
            recordIcon.setAlpha(1f);
        }
    }

    /**
     * Posting to the label's view runs the restore on the main thread's queue, after this callback
     * returns.
     */
    @Override
    public void onSamplesLoaded() {
        labelView.post(() -> loadSequencerPatternSafe());
    }

    /**
     * The rewind fires only when pads play in play mode now and did not at the last call. An empty
     * step array turns the cell pattern look off; a null array throws inside noneTrue and is
     * ignored. The highlight value is captured before posting so the UI shows the state of this
     * event.
     */
    @Override
    public void onStateChanged() {
        if (!soundEngineChanged && isAnyPadPlaying()) {
           soundEngine.rewindSequencer();
        }
        AppLogger.debug(TAG, "PatternChanged event received from SoundEngine");

        if (soundEngine != null && pads != null) {
            try {
                if (SoundEngine.noneTrue(stepStates)) {
                    cellDrawables.setPatternActive(false);
                }
            } catch (Exception e) {

            }

            final boolean playingForBpmIcon = isAnyPadPlaying();
            sequencerToggleButton.post(() -> updateBpmIconHighlight(playingForBpmIcon));
            soundEngineChanged = isAnyPadPlaying();
        }
    }

    /**
     * Only pads with at least one active step are written, keyed by pad number, together with the
     * current bpm and preset id under "pattern_<id>", the key restoreSequencerPattern reads. The
     * pads list covers both scenes.
     */
    @SuppressLint("CommitPrefEdits")
    private void saveSequencerPattern() {
        if (soundEngine != null) {
            SequencerPatternDTO dto = new SequencerPatternDTO();
            dto.setTempo(bpm);
            int presetId = MediaUtils.parseIntOrDefault(soundEngine.getPresetId(), -1);
            String jsonString = "";
            dto.setPresetId(presetId);
            for (PadButton pad : pads) {
                int key = pad.getPadNum();
                boolean[] value = soundEngine.getPadSteps(pad.getPadNum());
                if (!SoundEngine.noneTrue(value)) {
                    dto.getPatterns().put(key, value);
                }
            }
            jsonString = dto.toString();
            SharedPreferences prefs = getSharedPreferences("patterns", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("pattern_" + presetId, jsonString);

            AppHelpers.commitPreferences(editor);
            AppLogger.info(TAG, String.format(Locale.US, "Try to save sequencer pattern for id=%d with pattern '%s'", presetId, jsonString));
        }
    }

    /**
     * Draws only the checked and empty looks and ignores selection, which is why showSequencerView
     * calls selectPad afterwards. stepStates must already be loaded; callers check it or assign it
     * first.
     */
    public void refreshSequencerCells() {
        if (sequencerView == null) return;
        for (int i = 0; i < 32; i++) {
            ToggleButton cell = cellButtons[i];
            if (cell != null) {
                if (stepStates[i]) {
                    cell.setChecked(true);
                    cell.setBackgroundResource(cellDrawables.getCheckedBackground());
                } else {
                    cell.setChecked(false);
                    cell.setBackgroundResource(R.drawable.sequencer_cell_empty);
                }
            }
        }
    }

    /**
     * Same as the system back button, including dismissing the tooltip and stopping a recording
     * first.
     */
    public void backPressed(View view) {
        onBackPressed();
    }

    /**
     * Hides the tooltip view once the tooltip reports it was dismissed, so onBackPressed stops
     * treating it as visible.
     */
    @Override
    public void onTooltipDismissed(Tooltip tooltip) {
        if (this.tooltip != null) {
            this.tooltip.setVisibility(View.GONE);
        }
    }

    //region implement simple event listeners
    @Override
    public void onPresetFallback(final int presetId) {
        // Returns early while an earlier alert is still showing, so repeated engine reports do not
        // stack dialogs. Confirm retries the same preset through loadPreset, cancel falls back to
        // the default preset, and either path closes the screen when the preset info cannot be
        // found.
        if (alertDialog != null && alertDialog.getDialog() != null && alertDialog.getDialog().isShowing() && !alertDialog.isRemoving()) {
            return;
        }

        Analytics.logHandledException(null, "preset_" + presetId, "no_file", "missing sound preset data");

        alertDialog = AlertDialogFragment.newInstance(R.string.error, R.string.preset_corrupted_please_redownload);
        alertDialog.setListener(new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm() {
                PresetInfoDTO fallback = getAppServices().getPresetInfo(presetId);
                if (fallback != null) {
                    loadPreset(fallback, true);
                } else {
                    PadsActivity.this.finish();
                }
            }

            @Override
            public void onCancel2() {
                PresetInfoDTO fallback = getAppServices().getPresetInfo(getAppServices().getDefaultPresetId());
                if (fallback != null) {
                    applyPreset(fallback);
                } else {
                    PadsActivity.this.finish();
                }
            }
        });
        alertDialog.show(getSupportFragmentManager(), "alert_dialog");
    }

    @Override
    public void onPadChanged(int padID) {
        DrumPadMachineApplication.getInstance().getMusicPlayer().resume();
    }
    //endregion implement simple event listeners

    public void exportPresetToJSON(View view) {
        // Writes the engine's preset JSON to dev_preset.json in the external cache and shares it
        // through the FileProvider with a read grant, so the receiving app can open the content
        // URI. An IOException is logged and stops the share; a JSONException is only printed.
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"presets@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Preset JSON");
            try {
                File file = new File(getExternalCacheDir(), "dev_preset.json");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(soundEngine.getPreset().toJson(true).toString().getBytes());
                fileOutputStream.close();
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.melvatia.drumpadmachine.provider", file));
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IOException e) {
                AppLogger.error(TAG, String.format("Can't write preset export file due reason: %s", e.getMessage()), e);
                return;
            }
            startActivity(Intent.createChooser(emailIntent, "Send preset"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadResult(int id, boolean statusResult) {
        AppLogger.info("L" + TAG, String.format("Try to open preset with id=%s", id));
        PresetInfoDTO info = getAppServices().getPresetInfo(id);
        if (info == null) {
            return;
        }

        if (pendingPresetId != id && pendingOpenPresetId != id) {
            return;
        }

        if (statusResult) {
            AppLogger.info(TAG, String.format("Preset with id=%s downloaded successfully, propose to open it", info.getId()));
            applyPreset(info);
            if (pendingOpenPresetId == id) {
                openTutorial(null);
            }
        } else {
            PresetInfoDTO fallback = getAppServices().getPresetInfo(getAppServices().getDefaultPresetId());
            if (fallback != null) {
                applyPreset(fallback);
            } else {
                PadsActivity.this.finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.hold, R.anim.exit_to_bottom);
    }

    /**
     * Picker changes go through setBpm, so the label and engine follow and the next pattern save
     * stores the new tempo.
     */
    @Override
    public void onBpmPicked(int bpm) {
        setBpm(bpm);
    }
    
    /**
     * The click listener turns a cell's tag back into its step and flips it. Tags count only
     * ViewGroup children, row by row, so a layout with more than 32 such cells would overflow
     * cellButtons. Rebinding overwrites the earlier entries.
     */
    public void bindSequencerCells() {
        if (sequencerView == null) return;
        SequencerContainer sequencerContainer = sequencerView.findViewById(R.id.sequencer_rows);
        sequencerContainer.setOnSequencerButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof SequencerCellButton) {
                    SequencerCellButton cell = (SequencerCellButton)v;
                    int barId = (int)cell.getTag();
                    boolean active = !cell.isChecked();
                    setStep(active, cell, barId);
                }
            }
        });

        int step = 0;
        for (int c = 0; c < sequencerContainer.getChildCount(); c++) {
            ViewGroup row = (ViewGroup) sequencerContainer.getChildAt(c);
            for (int r = 0; r < row.getChildCount(); r++) {
                final View fakeCell = row.getChildAt(r);
                if (fakeCell instanceof ViewGroup) {
                    ToggleButton cell = fakeCell.findViewById(R.id.sequencer_button);
                    cell.setTag(step);
                    cellButtons[step] = cell;
                    step++;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == storagePermissionRequestCode) {
            if (resultCode == RESULT_OK) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
            }
        } else if (requestCode == 7861) {
            if (resultCode == RESULT_OK) {
                int presetId = data.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
                final PresetInfoDTO dto = getAppServices().getPresetInfo(presetId);
                if (dto != null) {
                    applyPreset(dto);
                }
            }
        } else if (requestCode == 48652) {
            if (resultCode == RESULT_OK) {
                int padNum = data.getIntExtra("padNum", -1);
                if (padNum != -1) {
                    soundEngine.unloadPadSample(padNum);
                    String samplePath = data.getStringExtra("samplePath");
                    soundEngine.loadSample(this, padNum, samplePath);
                    soundEngine.getPreset().setFilename(padNum, samplePath);
                    pads.get(padNum).setSampleName(new File(samplePath).getName());
                }
            }
        }
    }

    /**
     * Order matters: a visible tooltip is dismissed first, then an active recording is stopped;
     * only after that does back close the screen from scene side 0 or move to side 0 otherwise.
     */
    @Override
    public void onBackPressed() {
        if (tooltip != null && tooltip.getVisibility() == View.VISIBLE) {
            tooltip.dismiss();
            return;
        }

        if (soundEngine.hasRecorder()) {
            toggleRecord(null);
            return;
        }

        if (sceneSide == 0) {
            finish();
            this.overridePendingTransition(R.anim.hold, R.anim.exit_to_bottom);
            PromoHelper.showInterstitial("interstitial_back");
        } else {
            setSceneSide((byte) 0);
        }
        return;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViews();
        bindControls();
        if (currentPreset != null) {
            labelView.setText(currentPreset.getName());
        }
        setBpm(bpm);
        setSceneSide(sceneSide);
        soundEngine.bindPadButtons(pads);
    }

    /**
     * Looks up the screen's controls and sets their listeners, after the content view was set up
     * in onCreate or again on a configuration change.
     */
    private void bindControls() {
        // sequencerToggleButton is looked up twice; the later bpmBtnMain lookup is the one kept,
        // and the null check covers a layout without it.
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));

        sequencerToggleButton = findViewById(R.id.sequencerBtn);

        labelView = findViewById(R.id.label);

        bpmLabel = findViewById(R.id.bpmLabelPads);

        bpmPicker = findViewById(R.id.picker);
        bpmPicker.setOnBPMValueCnangedListener(this);

        sequencerToggleButton = findViewById(R.id.bpmBtnMain);
        if (sequencerToggleButton != null) {
            sequencerToggleButton.setOnClickListener(this::toggleSequenceMode);
        }

        sequencerView = findViewById(R.id.sequencerRoot);

        sceneButton = findViewById(R.id.btn_change_scene);
        sceneButton.setOnClickListener(this::switchScene);

        deleteButton = findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(v -> onDeleteClicked(v));
    }

    //region application lifecycle handlers
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order is needed: initViews must create pads before setSceneSide binds them to the
        // engine, and bindControls must find labelView before openPresetFromIntent calls
        // applyPreset, which sets its text. SDKs below 26 are held to sensor portrait. The
        // one-shot global-layout listener builds the tooltip after the first layout, when its
        // anchor has been measured; it removes itself so it runs once.
        super.onCreate(savedInstanceState);

        if (!soundEngine.isSoundReady()) {
            soundEngine.initSoundPool(this, 24);
        }

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        openedAt = SystemClock.elapsedRealtime();

        instance = this;

        initViews();
        sceneSide = 0;
        setSceneSide((byte) 0);

        // The session manager's response codes are observed on the main thread because the handler
        // changes the banner views.
        subscriptions.add(DrumPadMachineApplication.getInstance().getSessionManager().getResponseCode().observeOn(AndroidSchedulers.mainThread()).subscribe(recordState -> onRecordStateChanged(recordState)));

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        padSequenceIcon = AppHelpers.loadDrawable(R.drawable.icon_pad_sequence);
        padPausedIcon = AppHelpers.loadDrawable(R.drawable.icon_pad_paused_sequence);
        padSelectionDrawable = AppHelpers.loadDrawable(R.drawable.pad_selection);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.new_presets_indicator_text_size));
        indicatorTextSize = getResources().getDimension(R.dimen.new_presets_indicator_text_size) * 0.5f;
        bindControls();

        openPresetFromIntent(getIntent());

        if (soundEngine != null) {
            soundEngine.addListener(this);
            // Pad numbers from the engine are delivered on the main thread, since selectPad
            // redraws cells.
            subscriptions.add(
                    soundEngine.getByteEvents()
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(padNum -> onPadSelected(padNum))
            );
        }

        InsetsUtils.applyNavigationInsets(mainContent, findViewById(R.id.navigation), 0, visibility -> onNavigationVisibilityChanged(visibility));
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mainContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try {
                    PadsActivity.this.createTooltip();
                } catch (Exception ex) {
                    // no-op
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (soundEngine != null) {
            soundEngine.removeListener(this);
        }
        subscriptions.dispose();
        soundEngine.releaseRecorder();
        stopRecordBlink();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPresetFromIntent(intent);
    }

    @Override
    protected void onPause() {
        updateBannerVisibility(true);
        super.onPause();

        try {
            if (patternLoaded) {
                saveSequencerPattern();
            }
            
            if (soundEngine.hasRecorder()) {
                toggleRecord(null);
            }

            soundEngine.releaseRecorder();
            soundEngine.refreshPads();
        } catch (Exception ex) {
            AppLogger.error(TAG, String.format("Can't store sequencer pattern due reason: %s", ex), ex);
        }
        DrumPadMachineApplication.getInstance().getMusicPlayer().pause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        boolean needShowInterstitial = false;

        SessionSettings settings = DrumPadMachineApplication.getInstance().getSettings();
        boolean autoBannerShown = false;

        Intent intent = getIntent();
        if (settings.isSubscriptionFlow()) {
            needShowInterstitial = true;
            settings.setSubscriptionFlow(false);
        }

        if (intent != null && intent.hasExtra("PadsActivity.auto_hide")) {
            firstResume = false;
            autoBannerShown = true;
            needShowInterstitial = true;
            intent.removeExtra("PadsActivity.auto_hide");

            bpmLabel.postDelayed(this::onBackPressed, 800L);
        }

        settings.setLibraryEventsSuppressed(false);

        if (firstResume) {
            firstResume = false;
            needShowInterstitial = PromoHelper.showInterstitial("interstitial_pads") || needShowInterstitial;
        }

        if (!needShowInterstitial && PromoHelper.isPromotionEnabled()) {
            PromoHelper.startPromotion(this);
        }

        updateBannerVisibility(DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() || autoBannerShown);

        if (isSequencerVisible()) {
            if (soundEngine != null && !soundEngine.isSequencerRunning()) {
                soundEngine.rewindSequencer();
                soundEngine.startSequencer();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant, recording is retried with the record button as the view.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == storagePermissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleRecord(findViewById(R.id.toggleButtonRecord));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bpmLabel.setKeepScreenOn(!DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_auto_lock", false));
        DrumPadMachineApplication.getInstance().getSettings().notifyListeners();
        DrumPadMachineApplication.getInstance().getMusicPlayer().resume();
    }

    @Override
    protected void onStart() {
        boolean needReload = !soundEngine.isSoundReady();

        if (!soundEngine.isSoundReady()) {
            soundEngine.initSoundPool(this, 24);
        }

        instance = this;

        super.onStart();

        soundEngine.bindPadButtons(pads);
        if (needReload) {
            soundEngine.loadScene();
        }

        if (soundEngine.getPresetId() != null && soundEngine.getPresetId().equals("-1")) {
            if (findViewById(R.id.dev_preset_control) == null) {
                View v = getLayoutInflater().inflate(R.layout.main_activity_dev_buttons, null);
                ViewGroup v2 = findViewById(R.id.main_content);
                v2.addView(v, 1);
            }
        }

        if (currentPreset != null) {
            SessionSettings settings = DrumPadMachineApplication.getInstance().getSettings();
            String preSelectedPlacement = settings.getPlacement("pre_selected");
            // The status is read before the next line overwrites it, so the analytics events
            // report the value from before this visit.
            String status = getPresetStatus(currentPreset.getId());
            saveStatus(currentPreset.getId(), "continued");

            int lastPresetId = DrumPadMachineApplication.getAppPreferences().getInt("prefs_last_opened_preset_for_stats", -1);
            SharedPreferences.Editor editor = DrumPadMachineApplication.getAppPreferences().edit().putInt("prefs_last_opened_preset_for_stats", currentPreset.getId());
            AppHelpers.commitPreferences(editor);
            if (lastPresetId >= 0 && lastPresetId != currentPreset.getId()) {
                saveStatus(lastPresetId, "reopened");
            }

            if (!TextUtils.isEmpty(preSelectedPlacement)) {
                settings.setPlacement("pre_selected", "");
                Analytics.logEvent(
                        "preset_selected",
                        Analytics.EventParam.of("preset_id", currentPreset.getId() + ""),
                        Analytics.EventParam.of("type", getAppServices().isPresetFree(currentPreset.getId()) ? "free" : "premium"),
                        Analytics.EventParam.of("status", status),
                        Analytics.EventParam.of("placement", preSelectedPlacement)
                );
            }

            String placement = DrumPadMachineApplication.getInstance().getSettings().getPlacement("pads");
            if (TextUtils.isEmpty(placement)) {
                placement = "library";
            }
            Analytics.logEvent(
                    "preset_opened",
                    Analytics.EventParam.of("preset_id", currentPreset.getId() + ""),
                    Analytics.EventParam.of("type", getAppServices().isPresetFree(currentPreset.getId()) ? "free" : "premium"),
                    Analytics.EventParam.of("status", status),
                    Analytics.EventParam.of("placement", placement)
            );
            presetOpened = true;

            DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", "");
        }

        if (!soundEngine.hasPreset()) {
            PresetInfoDTO fallback = getAppServices().getPresetInfo(getAppServices().getCurrentPresetId());
            if (fallback != null) {
                applyPreset(fallback);
            } else {
                finish();
            }
        } else {
            if (!soundEngine.hasLoadedPads()) {
                soundEngine.reloadPreset(this);
            }
        }
    }

    @Override
    protected void onStop() {
        soundEngine.stopAll();
        primaryLayout.resetPads();
        if (sceneCount > 1) {
            secondaryLayout.resetPads();
        }
        super.onStop();

        if (soundEngine.isPatternMode()) {
            soundEngine.saveScene(this);
        }

        if (DrumPadMachineApplication.isAppActive()) {
            if (soundEngine.hasRecorder()) {
                soundEngine.releaseRecorder();
            }
            soundEngine.releaseRecorder();
            soundEngine.refreshPads();
            soundEngine.releaseSound();
        } else {
            DrumPadMachineApplication.setAppActive(true);
        }

        if (currentPreset != null && presetOpened) {
            presetOpened = false;
            Analytics.logEvent(
                    "preset_closed",
                    Analytics.EventParam.of("preset_id", currentPreset.getId() + ""),
                    Analytics.EventParam.of("type", getAppServices().isPresetFree(currentPreset.getId()) ? "free" : "premium"),
                    Analytics.EventParam.of("time_1s", (SystemClock.elapsedRealtime() - openedAt) / 1000 + ""),
                    Analytics.EventParam.of("sequencer_button", sequencerUsed ? "1" : "0"),
                    Analytics.EventParam.of("record_button", recordUsed ? "1" : "0"),
                    Analytics.EventParam.of("scene_button", sceneUsed ? "1" : "0"),
                    Analytics.EventParam.of("tutorial_button", tutorialUsed ? "1" : "0")
            );
        }
    }
    
    //endregion application lifecycle handlers

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The transparent, immersive window flags are applied again on every focus gain.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "pads"));
            setTransparentStatusBar(getWindow());
        }
    }

    /**
     * Uses the repository's current preset, not currentPreset, to choose between the BeatSchool
     * screen and the popup for a missing BeatSchool.
     */
    public void openTutorial(View view) {
        tutorialUsed = true;
        int presetId = getAppServices().getCurrentPresetId();
        Analytics.logEvent("tutorial_button_selected", Analytics.EventParam.of("preset_id", presetId + ""));
        if (getAppServices().hasBeatSchool(presetId)) {
            BeatSchoolActivity.start(this, presetId);
        } else {
            MissingBeatschoolPopup.start(this, presetId);
        }
    }

    /**
     * Rebinds the pads to the engine after a refresh and shows the pressed record icon while
     * recording; it does not move the flipper, which switchScene does.
     */
    void setSceneSide(byte side) {
        sceneSide = side;
        soundEngine.refreshPads();
        if (soundEngine.hasRecorder()) {
            ((ImageView) findViewById(R.id.toggleButtonRecordIcon)).setImageResource(R.drawable.ic_record_pressed);
        }
        soundEngine.bindPadButtons(pads);
    }

    /**
     * Only flips the flag.
     */
    public void pickPadColor(View view) {
        padColorMode = !padColorMode;
    }

    /**
     * The current pad's step array as handed in by loadStepState; null until the first call.
     */
    private boolean stepStates[];
    /**
     * Pad whose steps the sequencer shows; setStep and clearSequence send engine calls for it.
     */
    private int currentPad;

    /**
     * The array is kept by reference, not copied, so setStep writes straight into the caller's
     * array. activeStepCount is recounted here for the loaded pad.
     */
    public void loadStepState(int padNum, boolean[] stepStates) {
        // Failures while setting the colour or pattern flag, such as an out-of-range padNum, are
        // ignored so the steps still load. For [true, false, true] the count becomes 2.
        currentPad = padNum;
        try {
            cellDrawables.setColorNum(pads.get(padNum).getColorNum());
            cellDrawables.setPatternActive(soundEngine.isPadPatternOn(padNum));
        } catch (Exception e) {

        }
        // Steps set here replace whatever activeStepCount already held.
        this.stepStates = stepStates;
        activeStepCount = 0;
        for (boolean state : stepStates) {
            if (state) {
                activeStepCount++;
            }
        }

        refreshSequencerCells();
    }

    public void setSample(View view) {
        sampleMode = !sampleMode;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.enter_from_bottom, R.anim.hold);
    }

    /**
     * Flips between flipper children 0 and 1, sliding right-to-left when going to child 1 and
     * left-to-right when going back, and swaps the side icon to match.
     */
    public void switchScene(View view) {
        sceneUsed = true;
        ImageView sceneIcon = findViewById(R.id.btn_change_scene_icon);
        if (sceneToggleState == 0) {
            sceneToggleState = 1;
            scenesFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.enter_from_right));
            scenesFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.exit_to_left));
            scenesFlipper.setDisplayedChild(1);
            sceneIcon.setImageResource(R.drawable.ic_bs_side_b);
        } else {
            sceneToggleState = 0;
            scenesFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.enter_from_left));
            scenesFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.exit_to_right));
            scenesFlipper.setDisplayedChild(0);
            sceneIcon.setImageResource(R.drawable.ic_bs_side_a);
        }
    }

    /**
     * Unlike selectPad, this neither wraps the value nor redraws any cell.
     */
    public void setSelectedPad(byte selectedPad) {
        this.selectedPad = selectedPad;
    }

    public void toggleChokeMode(View view) {
        chokeMode = !chokeMode;
    }

    public void toggleLoopMode(View view) {
        loopMode = !loopMode;
    }

    /**
     * One entry point both starts and stops recording, depending on the engine's answer: 0 stores
     * the start time and updates the button, 1 releases the recorder and clears the start time, 2
     * asks for storage permission with a rationale popup when needed, 3 and 4 show storage
     * messages, and 5 is only logged. Other values do nothing.
     */
    public void toggleRecord(View view) {
        recordUsed = true;

        int recordingResult = soundEngine.startRecording(this);
        switch (recordingResult) {
            case 0:
                recordStartTime = SystemClock.elapsedRealtime();
                updateRecordButton();
                break;
            case 3:
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.ext_storage_not_available), Toast.LENGTH_LONG).show();
                updateRecordButton();
                Analytics.logHandledException(null, "recording", "write_exception", "External storage not available");
                break;
            case 1:
                soundEngine.releaseRecorder();
                updateRecordButton();
                recordStartTime = -1L;
                break;
            case 4:
                AppHelpers.showPopupForActivity(this, R.string.warning, R.string.not_enough_space_to_record,
                        -1, R.string.ok, -1, false, -1);
                Analytics.logHandledException(null, "recording", "write_exception", "Not enough space to record");
                break;
            case 5: {
                Analytics.logHandledException(null, "recording", "write_exception", null);
                break;
            }
            case 2:
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppHelpers.showPopupForActivity(this, R.string.attention,
                            R.string.permission_request_save_records, -1,
                            R.string.allow, R.string.deny, true, storagePermissionRequestCode);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                }
                break;
        }
    }

    /**
     * Public wrapper around updateRecordButton.
     */
    public void refreshRecordButton() {
        updateRecordButton();
    }

    /**
     * Recorder presence alone decides the icon, label and blink. If setting the resource throws,
     * the drawable is loaded through AppHelpers and set directly.
     */
    public void updateRecordButton() {
        if (recordIcon == null) return;
        boolean recording = soundEngine.hasRecorder();

        int resource = !recording ? R.drawable.ic_record_normal : R.drawable.ic_record_pressed;
        try {
            recordIcon.setImageResource(resource);
        } catch (Exception e) {
            AppLogger.warn(TAG, "Can't apply drawable resource for button due reason: " + e.getMessage());
            recordIcon.setImageDrawable(AppHelpers.loadDrawable(resource));
        }

        recordLabel.setText(recording ? R.string.recording : R.string.record);

        if (recording) {
            startRecordBlink();
        } else {
            stopRecordBlink();
        }
    }

    /**
     * The switch is decided by the sequencer view's current visibility, so it stays correct after
     * a configuration change rebuilds the views.
     */
    public void toggleSequenceMode(View view) {
        sequencerUsed = true;
        if (isSequencerVisible()) {
            showPadsView();
        } else {
            showSequencerView();
        }
    }

    public void toggleTouchMode(View view) {
        touchMode = !touchMode;
    }

    /**
     * The field is set only while it is still 0, so the first non-zero width wins. The rows
     * container gets twice that width, centred.
     */
    public void setSequencerWidth(int width) {
        if (sequencerWidth == 0) {
            sequencerWidth = width;
        }

        if (sequencerView != null) {
            LinearLayout scrollContainer = sequencerView.findViewById(R.id.sequencer_rows);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    2 * sequencerWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            scrollContainer.setLayoutParams(params);
            scrollContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tooltip is built only for presets that have BeatSchool content, anchored to the tutorial
     * button; any failure leaves tooltip null.
     */
    void createTooltip() {
        try {
            int presetId = getAppServices().getCurrentPresetId();
            if (getAppServices().hasBeatSchool(presetId)) {
                tooltip = new Tooltip.Builder()
                        .setContext(this)
                        .setListener(PadsActivity.this)
                        .setPrefKey("prefs_tooltip_bs_tutorial")
                        .setAnchor(tutorialButton)
                        .setText(R.string.padsScreen_tutorial_tutorialsButton)
                        .build();
            }
        } catch (Exception e) {
            // no-op
        }
    }

    /**
     * Null before bindSequencerCells has run; a position outside 0–31 throws.
     */
    public ToggleButton getCellButton(int position) {
        return this.cellButtons[position];
    }

    public Drawable getPadSelectionDrawable() {
        return padSelectionDrawable;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public float getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public Drawable getPadPausedIcon() {
        return padPausedIcon;
    }

    public Drawable getPadSequenceIcon() {
        return padSequenceIcon;
    }

    /**
     * The id extra is removed once read, so a later call with the same intent does nothing. An
     * unknown id falls back to the current preset, and nothing happens if that is unknown too. A
     * lesson push opens the lesson at once for a free preset; otherwise the id is held for
     * onDownloadResult. currentPreset is assigned only after applyPreset.
     */
    protected void openPresetFromIntent(@Nullable Intent intent) {
        if (intent == null || !intent.hasExtra("com.melvatia.drumpadmachine.extra_preset_id")) {
            return;
        }

        int id = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
        intent.removeExtra("com.melvatia.drumpadmachine.extra_preset_id");

        AppLogger.info("L" + TAG, String.format("Try to open preset with id=%s", id));
        PresetInfoDTO info = getAppServices().getPresetInfo(id);
        if (info == null) {
            info = getAppServices().getPresetInfo(getAppServices().getCurrentPresetId());
        }
        if (info == null) {
            return;
        }
        if (!soundEngine.isSoundReady()) {
            soundEngine.initSoundPool(this, 24);
        }

        autoDownload = intent.getBooleanExtra("PadsActivity.auto_download", true);

        applyPreset(info);

        if (intent.hasExtra("lesonId")) {
            if (getAppServices().isPresetFree(info.getId())) {
                AppLogger.info("PUSH_", "Launched from push need to open Beatschool");
                int lessonId = intent.getIntExtra("lesonId", -1);
                intent.removeExtra("lesonId");
                BeatSchoolActivity.startWithLesson(this, info.getId(), lessonId);
            } else {
                pendingOpenPresetId = info.getId();
            }
        }

        currentPreset = info;
    }

    /**
     * A pad counts as playing only when it is active and not driven by its pattern. Any exception,
     * such as pads not yet built, yields false.
     */
    boolean isAnyPadPlaying() {
        try {
            for (PadButton pad : pads) {
                int index = pad.getPadNum();
                if (soundEngine.isPadActive(index) && !soundEngine.isPadPatternOn(index)) {
                    AppLogger.debug(TAG, "One of pad is in play mode, need to highlight BPM icon");
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Null-safe because the sequencer view is assigned only once bindControls has run.
     */
    public boolean isSequencerVisible() {
        return sequencerView != null && sequencerView.getVisibility() == View.VISIBLE;
    }
}
