/*
 * Runs one beat-school lesson on two switchable drum-pad scenes. In listen mode it plays the
 * lesson's pattern back on the pads; in play mode it records the user's taps and scores them. An
 * RxJava interval ticks MAX_STEP_MS times per sequencer step, and handlePlaybackTick uses it to
 * drive the progress bar and, in tour mode, to flash or hold pads and flip to the scene that holds
 * them. In play mode the timer starts only on the first tap, and onPadAction logs each press
 * offset and hold time into recordedTaps. When the timer completes, showLessonResult scores the
 * attempt, saves progress, logs analytics and starts the end animation, whose callback classes
 * call onEndAnimationDone; pendingStats carries the result across ads, recreation and onResume
 * until the result popup appears.
 */
package com.melvatia.drumpadmachine.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.jaltarex.SoundEngine;
import app.ui.AppLogger;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import analytics.Analytics;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.DownloadingPresetPopup;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.PromoHelper;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.PadDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.DrumpadLayout;
import com.melvatia.drumpadmachine.ui.PadButton;
import com.melvatia.drumpadmachine.ui.tooltip.TooltipView;

import beatschool.BeatSchoolUtils;

import progress.LessonProgress;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import util.log.Logger2;

/**
 * Implements TooltipView.TooltipListener so the tutorial tooltips built here report their
 * dismissal back to onTooltipDismissed.
 */
public class BeatSchoolLessonActivity extends BaseActivity implements TooltipView.TooltipListener {

    static final String TAG = "BeatSchoolLessonActivity";

    /**
     * Timer ticks and progress units per sequencer step: progress runs from 0 to
     * sequencerSize*100, a tick t maps to step t/100, and step work is done only on ticks that are
     * multiples of 100.
     */
    private static final int MAX_STEP_MS = 100;
    /**
     * The same keys are used for the launch intent extras, the saved instance state and the bundle
     * built in onActivityResult, so restoreState can read any of them.
     */
    private static final String EXTRA_LESSON = "BeatSchoolLessonActivity.extra_lesson";
    private static final String EXTRA_PRESET_ID = "BeatSchoolLessonActivity.extra_preset_id";
    private static final String EXTRA_FUTURE_STAT = "BeatSchoolLessonActivity.extra_future_stat";
    /**
     * TOUR_MODE plays the pattern on the pads by itself with both drumpads in demo mode; PLAY_MODE
     * waits for the user's taps and scores them.
     */
    private static final int PLAY_MODE = 1;
    private static final int TOUR_MODE = 0;

    /**
     * Current tutorial tooltip: step one is anchored to the listen button after the first layout,
     * and step two to the lesson button after a listen run ends.
     */
    private TooltipView tooltip;

    @BindView(R.id.animation)
    ImageView mAnimaView;

    @BindView(R.id.change_scene)
    View mChangeScene;

    @BindView(R.id.fade)
    View mFade;

    @BindView(R.id.flipper)
    ViewFlipper mFlipper;

    @BindView(R.id.lesson)
    View mLessonBtn;

    @BindView(R.id.lesson_title)
    TextView mLessonTitle;

    @BindView(R.id.play_label)
    TextView mPLayLabel;

    @BindView(R.id.pack_name)
    TextView mPackName;

    @BindView(R.id.preview)
    View mPreview;

    @BindView(R.id.preview_icon)
    AppCompatImageView mPreviewIcon;

    @BindView(R.id.preview_label)
    TextView mPreviewLabel;

    @BindView(R.id.progress)
    ProgressBar mProgress;
    BeatSchoolDTO lesson;
    int presetId;
    Unbinder unbinder;
    @BindView(R.id.root)
    View root;
    /**
     * Shown when the next step the user must tap lies on the other scene; hidden when the scene is
     * switched or playback stops.
     */
    View tapMarker;
    DrumpadLayout sceneADrumpad;
    DrumpadLayout sceneBDrumpad;
    /**
     * Scene A's buttons followed by scene B's, each numbered by its index through setPadNum, so
     * the integer pad ids from the lesson index this list directly.
     */
    ArrayList<PadButton> padButtons;

    /**
     * Shared by the result popup and the congrats screen; onActivityResult handles only this code
     * and passes every other code to super.
     */
    private int requestCode = 1;
    /**
     * Set by LessonEndAnimationCallback so that onDestroy can cancel a running end animation.
     */
    AnimatorSet endAnimation = null;
    private SoundEngine audioEngine = new SoundEngine();
    CompositeDisposable uiSubscriptions = new CompositeDisposable();
    /**
     * Registered only when the preset still has to be downloaded; broadcasts for other presets are
     * ignored, and only a successful load sets up the sound.
     */
    private final BroadcastReceiver presetLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int presetId = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -1);
            boolean resultSuccess = intent.getBooleanExtra("resultSuccess", false);
            if (BeatSchoolLessonActivity.this.presetId != presetId)
                return;
            if (resultSuccess) {
                onLessonLoaded();
            }
        }
    };
    /**
     * Counts the attempts reported in lesson_finished; it grows on each startNewAttempt and is
     * reset when onActivityResult moves to the next lesson.
     */
    int attemptCount = 0;
    /**
     * Usage flags reported in the lesson_failed, lesson_finished and lesson_closed events;
     * resetFlags clears them after each end animation.
     */
    boolean listenedFlag = false;
    boolean playedFlag = false;
    boolean sceneSwitchedFlag = false;
    boolean padTappedFlag = false;
    /**
     * Elapsed-realtime value taken at the last startPlayback, or -1 before that; the time_1s
     * analytics value is measured from it.
     */
    long practiceStartMillis = -1;
    private int playMode = TOUR_MODE;
    private int currentScene = 0;
    private CompositeDisposable playbackSubscriptions = new CompositeDisposable();
    /**
     * For each pad id, the taps of the current attempt as PadDTOs built from the press offset and
     * the hold time. startPlayback clears it and computeLessonStats scores it.
     */
    HashMap<Integer, ArrayList<PadDTO>> recordedTaps = new HashMap<>();
    /**
     * Press offsets, measured from the first tap, for pads that are pressed but not yet released;
     * a release without an entry here is not recorded.
     */
    SparseArray<Long> pressStartTimes = new SparseArray<>();
    /**
     * Default used until restoreState reads the preset's tempo; it sets the timer period in
     * startPlaybackTimer.
     */
    int tempo = 120;
    /**
     * In play mode, the index of the next step to scan when looking for pads to mark;
     * startPlayback sets it just past the first step that has pads.
     */
    int sequencerStep = 0;
    /**
     * Elapsed-realtime value of the attempt's first tap, or -1 until then; the first press starts
     * the timer, and all recorded offsets are measured from it.
     */
    long firstTapMillis = -1;
    private final SoundEngine.EngineListener engineListener = new SoundEngine.EngineListener() {
        @Override
        public void onSamplesLoaded() {
            // Waits 100 ms after the samples load before enabling the controls; the null checks
            // cover views that are no longer bound.
            mPreview.postDelayed(() -> enablePreviewControls(), 100);
        }

        private void enablePreviewControls() {
            if (mPreview != null) {
                mPreview.setEnabled(true);
            }
            if (mLessonBtn != null) {
                mLessonBtn.setEnabled(true);
            }
        }

        @Override
        public void onPresetFallback(int presetId) {
            AppHelpers.showPopupWithOptions(BeatSchoolLessonActivity.this, R.string.error, R.string.preset_corrupted_please_redownload, -1, R.string.ok, R.string.cancel, false, -1);
        }

        @Override
        public void onStateChanged() {
            // no-op
        }

        @Override
        public void onPadChanged(int padIdx) {
            // Each pad change from the engine resumes the application's music player.
            DrumPadMachineApplication.getInstance().getMusicPlayer().resume();
        }
    };
    DrumpadLayout.PadActionListener padActionListener = this::onPadAction;
    /**
     * Set when a lesson loads for a user without billing who has finished the tutorial, or when
     * the result popup returns OK; onResume clears it when it shows the interstitial.
     */
    boolean showInterstitialOnResume = false;
    /**
     * Delayed end-animation trigger used below API 28, kept so that resetEndAnimation and
     * onDestroy can remove it before it runs.
     */
    private Runnable animationRunnable = null;
    /**
     * A result whose popup has not been shown yet. While it is set, back presses are ignored and
     * it is saved in the instance state; onResume shows the popup and clears it.
     */
    BeatSchoolStatsDTO pendingStats = null;
    private static int ANIMATION_DELAY_MS = 1000;

    /**
     * Called on the main thread for each timer tick. Every tick moves the progress bar, but pads
     * and scenes change only on whole steps: tick 300 handles step 3, while tick 350 only updates
     * progress.
     */
    private void handlePlaybackTick(long stepIdx){
        mProgress.setProgress((int) stepIdx);
        if (stepIdx % MAX_STEP_MS != 0) return;
        int idx = (int) (stepIdx / MAX_STEP_MS);
        HashMap<Integer, PadDTO>  newPads = getPadsAtStep(idx, true);
        for (Map.Entry<Integer, PadDTO> padEntry : newPads.entrySet()) {
            int padId = padEntry.getKey(); PadDTO pad = padEntry.getValue();
            if (padId < 0 || pad == null) continue;
            PadButton button = padButtons.get(padId);
            if(button != null && playMode == TOUR_MODE){
                // Zero-duration pads flash once. Held pads match on every step from start to
                // end-1, so a pad with start 4 and end 7 is pressed at step 4 and released at step
                // 6.
                if(pad.getDuration() == 0){ button.flash();}
                else{
                    if(pad.getStart() == idx){button.press();}
                    else if(pad.getEnd()-1 == idx){button.release();}
                }
            }
        }
        // The scene follows the pads only in tour mode; in play mode the user switches scenes,
        // helped by tapMarker.
        if(playMode == TOUR_MODE) { showSceneForPads(newPads); }
    }

    /**
     * Swaps in the animation-list drawable and starts it; resetPreviewIcon puts the static icon
     * back when the preview is touched or an attempt starts.
     */
    private void playPreviewAnimation() {
        if (mPreviewIcon != null) {
            mPreviewIcon.setImageResource(R.drawable.bs_play_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) mPreviewIcon.getDrawable();
            if (frameAnimation != null) {
                frameAnimation.start();
            }
        }
    }

    /**
     * The bottom panel is hidden when billing is available and shown otherwise. The flag chooses
     * between hiding and showing the "lesson" banner, and onPause passes true to hide it while
     * paused.
     */
    private void updateBannerState(boolean isPremiumUser) {
        Logger2.instance.debug(TAG, String.format("Check banner state, premium: %s", isPremiumUser + ""));
        FrameLayout bottomPanel = (FrameLayout) findViewById(R.id.bottomPanel);
        int visibility = DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() ? View.GONE : View.VISIBLE;
        if (bottomPanel.getVisibility() != visibility) {
            bottomPanel.setVisibility(visibility);
        }
        if (isPremiumUser) {
            PromoHelper.hideBanner(bottomPanel);
        } else {
            PromoHelper.showBanner("lesson", bottomPanel);
        }
    }

    /**
     * Returns the screen to its idle state. resetScene also asks the engine to refresh its pads.
     * clear() rather than dispose() leaves playbackSubscriptions usable for the next
     * startPlaybackTimer.
     */
    private void stopPlayback(boolean resetScene) {
        tapMarker.setVisibility(View.GONE);
        sequencerStep = 0;
        if(resetScene)audioEngine.refreshPads();
        mPreview.setSelected(false);
        mPreviewLabel.setText(R.string.listen);
        mLessonBtn.setSelected(false);
        mPLayLabel.setText(R.string.play);
        playbackSubscriptions.clear();
        mProgress.setProgress(0);
        // Resetting to -1 makes the next press in play mode start the timer again.
        firstTapMillis = -1;
        if (padButtons != null) {
            for (PadButton button : padButtons) {
                // Hides every tap marker and releases any pad that tour playback left pressed.
                button.setTapMarketVisible(0);
                button.release();
            }
        }
    }

    private void resetFlags() {
        listenedFlag = false;
        playedFlag = false;
        sceneSwitchedFlag = false;
        padTappedFlag = false;
        practiceStartMillis = -1;
    }

    /**
     * Reached through onPlaybackComplete when the timer finishes. The end of a listen run leads
     * straight into a new play attempt, while the end of a play run scores it and starts the win
     * or lose animation.
     */
    private void showLessonResult(boolean allEvents) {
        mFlipper.setKeepScreenOn(false);
        // The engine's pads are refreshed only when the run being stopped was not a play attempt.
        stopPlayback(playMode != PLAY_MODE);
        if (playMode == TOUR_MODE) {
            // On the first listen run, the step-two tooltip is shown; its tutorial tag makes its
            // dismissal mark the tutorial as complete.
            if(!DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_tooltip_bs_complite", false)){
                this.tooltip = new TooltipView.TooltipBuilder()
                    .withContext(this)
                    .withListener((TooltipView.TooltipListener) this)
                    .withPosition(4)
                    .withAnchor(mLessonBtn)
                    .withText(R.string.beatschool_tutorial_step2)
                    .build();
                this.tooltip.setTag(R.id.tag_bs_tutorial, true);
            }
            startNewAttempt();
        } else if (playMode == PLAY_MODE) {
            BeatSchoolStatsDTO stats = computeLessonStats();
            // Progress uses the best score: with zero stars the current lesson stays saved,
            // otherwise the next lesson is saved. Passing the last lesson leaves the saved
            // progress as it was.
            if (BeatSchoolUtils.getStarCount(stats.getBest()) == 0) LessonProgress.saveCurrentLesson(presetId, lesson.getId());
            else {
                BeatSchoolDTO nextLesson = findNextLesson();
                if (nextLesson != null) {LessonProgress.saveCurrentLesson(presetId, nextLesson.getId());}
            }
            // Whether the attempt failed or finished depends on the stars of the last score, not
            // the best one.
            if (BeatSchoolUtils.getStarCount(stats.getLast()) == 0) {
                Analytics.logEvent("lesson_failed",
                    Analytics.EventParam.of("preset_id", presetId + ""),
                    Analytics.EventParam.of("lesson_id", lesson.getId() + ""),
                    Analytics.EventParam.of("time_1s", elapsedSeconds()),
                    Analytics.EventParam.of("listen_button", listenedFlag ? "1" : "0"),
                    Analytics.EventParam.of("play_button", playedFlag ? "1" : "0"),
                    Analytics.EventParam.of("scene_button", sceneSwitchedFlag ? "1" : "0"),
                    Analytics.EventParam.of("result", BeatSchoolUtils.formatResult(stats.getLast())));
            } else {
                Analytics.sendCounterEvent("counter_bs_leson", lesson.getOrderBy() + 1);
                Analytics.logEvent("lesson_finished",
                    Analytics.EventParam.of("preset_id", presetId + ""),
                    Analytics.EventParam.of("lesson_id", lesson.getId() + ""),
                    Analytics.EventParam.of("time_1s", elapsedSeconds()),
                    Analytics.EventParam.of("listen_button", listenedFlag ? "1" : "0"),
                    Analytics.EventParam.of("play_button", playedFlag ? "1" : "0"),
                    Analytics.EventParam.of("scene_button", sceneSwitchedFlag ? "1" : "0"),
                    Analytics.EventParam.of("result", BeatSchoolUtils.formatResult(stats.getLast())),
                    Analytics.EventParam.of("attempts", attemptCount + ""));
            }

            // Clears any leftover animation state before showing the image and the fade overlay.
            resetEndAnimation();
            mAnimaView.setVisibility(View.VISIBLE);
            mFade.setVisibility(View.VISIBLE);
            int resource = R.raw.loose_emo;
            if (BeatSchoolUtils.getStarCount(stats.getLast()) > 0) {
                resource = R.raw.win_emo;
            }
            LessonEndAnimationCallback callback = new LessonEndAnimationCallback(this, stats);
            // Set before the animation runs, so back presses are blocked and the result survives
            // recreation until the popup is shown.
            pendingStats = stats;
            try {
                // From API 28, MediaUtils plays the animated image and reports to the callback.
                // Older versions report the start at once and the end after ANIMATION_DELAY_MS
                // through a posted runnable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    MediaUtils.loadAnimatedImage(mAnimaView, resource, callback);
                } else {
                    callback.onAnimationStart2(null);
                    animationRunnable = () -> runEndAnimation(callback);
                    mAnimaView.postDelayed(animationRunnable, ANIMATION_DELAY_MS);
                }
            } catch (IOException e) {
                Logger2.instance.errorWithThrowable(TAG, "Can't launch animation due reason: " + e.getMessage(), e);
                if (mAnimaView.getVisibility() == View.GONE) {
                    mAnimaView.setVisibility(View.VISIBLE);
                }
                // If loading fails, the callback's end is still called, so the flow reaches the
                // result popup.
                callback.onAnimationEnd2(null);
            }
        }
    }

    /**
     * Scales the image up to 1.1 over 100 ms, then shrinks it to 0.1 and fades it out over 400 ms,
     * 500 ms in all. resetEndAnimation restores alpha and scale before the next use.
     */
    final AnimatorSet buildEndAnimation() {
        AnimatorSet endAnimSet = new AnimatorSet();
        AnimatorSet preAnimSet = new AnimatorSet();
        preAnimSet.setDuration(100)
            .playTogether(
                ObjectAnimator.ofFloat(mAnimaView, View.SCALE_X, 1, 1.1f),
                ObjectAnimator.ofFloat(mAnimaView, View.SCALE_Y, 1, 1.1f));
        AnimatorSet mainAnimSet = new AnimatorSet();
        mainAnimSet.setDuration(400)
            .playTogether(ObjectAnimator.ofFloat(mAnimaView, View.SCALE_X, 1.1f, 0.1f),
                ObjectAnimator.ofFloat(mAnimaView, View.SCALE_Y, 1.1f, 0.1f),
                ObjectAnimator.ofFloat(mAnimaView, View.ALPHA, 1, 0));
        endAnimSet.playSequentially(preAnimSet, mainAnimSet);
        return endAnimSet;
    }

    private String elapsedSeconds() {
        // Formats MediaUtils.elapsedSeconds, from practiceStartMillis to now, as an integer string
        // for analytics.
        return ((int) MediaUtils.elapsedSeconds(practiceStartMillis, SystemClock.elapsedRealtime(), 1)) + "";
    }

    /**
     * Parses the lesson's pad keys to ints and skips any key that does not parse; it returns an
     * empty list when the lesson has no pads. Only these pads are passed to applyPreset.
     */
    private List<Integer> getPadIds() {
        HashMap<String, List<PadDTO>> pads = lesson.getPads();
        if (pads != null) {
            List<Integer> ids = new ArrayList<>(pads.size());
            for (String key : pads.keySet()) {
                try {
                    int padIndex = Integer.valueOf(key);
                    ids.add(padIndex);
                } catch (Exception e) {}
            }
            return ids;
        }
        return new ArrayList<>();
    }

    @NonNull
    private HashMap<Integer, PadDTO> getPadsAtStep(int idx, boolean isHold) {
        HashMap<Integer, PadDTO>  newPads = new HashMap<>();
        if (lesson.getPads() != null) {
            for (Map.Entry<String, List<PadDTO>> entry : lesson.getPads().entrySet()) {
                int padId = MediaUtils.parseIntOrDefault(entry.getKey(), -1);
                if (entry.getValue() == null) continue;
                for (PadDTO pad : entry.getValue()) {
                    boolean found = false;
                    if(isHold && pad.getDuration() > 0){found = pad.getStart() <= idx && pad.getEnd() > idx;}
                    else{found = pad.getStart() == idx;}
                    if (found) {newPads.put(padId, pad); break;}
                }
            }
        }
        return newPads;
    }

    /**
     * Expects drumpad, then rows, then cells whose first child is a PadButton; any other view
     * fails the cast. Selection is disabled on each button.
     */
    private ArrayList<PadButton> collectPadButtons(ViewGroup drumpadView) {
        ArrayList<PadButton> padButtons = new ArrayList<>();
        for (int i = 0; i < drumpadView.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) drumpadView.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                PadButton button = (PadButton) ((ViewGroup) row.getChildAt(j)).getChildAt(0);
                button.setSelectionDisabled(true);
                padButtons.add(button);
            }
        }
        return padButtons;
    }

    private int countActivePads() {
        int activePads = 0;
        // Counts the held buttons across both scenes.
        for (PadButton button : padButtons) {if (button.isHeld())activePads++;}
        return activePads;
    }

    /**
     * Scores recordedTaps against the lesson's reference pattern. The object returned by
     * updateBeatSchoolStats is what callers read for the best and last scores.
     */
    private BeatSchoolStatsDTO computeLessonStats() {
        double score = BeatSchoolUtils.computeScore(BeatSchoolUtils.getReferencePattern(getAppServices().getPresetInfo(presetId), lesson), this.recordedTaps);
        BeatSchoolStatsDTO stats = getAppServices().getBeatSchoolStats(presetId, lesson.getId());
        stats.setLast(score);
        return getAppServices().updateBeatSchoolStats(stats.getPresetId(), stats.getLessonId(), score);
    }

    final void onEndAnimationDone(BeatSchoolStatsDTO stats) {
        // When an interstitial is shown, pendingStats stays set so that onResume shows the popup
        // after the ad; otherwise the popup is shown now. In both cases the screen returns to tour
        // mode.
        if (PromoHelper.showInterstitial("interstitial_level_finished")) {}
        else {
            showResultPopup(stats);
            pendingStats = null;
        }
        resetFlags();
        playMode = TOUR_MODE;
    }

    /**
     * True only when the pad keys include an id of 11 or less and one above 11. Keys {"2","14"}
     * give true, {"0","5"} give false, and unparsable keys are ignored.
     */
    private boolean hasBothSceneSides() {
        boolean leftSide = false;
        boolean rightSide = false;
        if (lesson != null && lesson.getPads() != null) {
            for (String key : lesson.getPads().keySet()) {
                try {
                    int padIdx = Integer.valueOf(key);
                    if (padIdx > 11) {rightSide = true;}
                    if (padIdx <= 11) {leftSide = true;}
                } catch (Exception e) {}
            }
            return leftSide && rightSide;
        }
        return false;
    }

    /**
     * Prepares an attempt without starting the timer, which waits for the first tap. Example:
     * steps 0 and 1 are empty and step 2 has pads. The loop sets progress to 0, then 100, marks
     * step 2 and sets sequencerStep to 3; the first tap then reads idx 1 and starts the timer at
     * tick 100.
     */
    private void startPlayback() {
        playedFlag = true;
        practiceStartMillis = SystemClock.elapsedRealtime();
        mLessonBtn.setSelected(true);
        setPlayMode(PLAY_MODE);
        for(int i = 0; i < lesson.getSequencerSize(); i++){
            HashMap<Integer,PadDTO> padsAtStep = getPadsAtStep(i, false);
            if(padsAtStep.size() > 0){
                showSceneForPads(padsAtStep);
                markPadsTapMarker(padsAtStep);
                sequencerStep = i+1;
                break;
            }
            else{mProgress.setProgress(i*MAX_STEP_MS);}
        }
        // Drops the taps of the previous attempt.
        recordedTaps.clear();
    }

    private boolean isLastLesson() {
        return findNextLesson() == null;
    }

    /**
     * Used below API 28 to skip straight to the callback's end, which builds and starts the
     * shrink-and-fade set.
     */
    private static void runEndAnimation(MediaUtils.AnimationListener callback) {
        callback.onAnimationEnd2(null);
    }

    /**
     * Completion handler of the timer's Observable; the throws clause fits the RxJava Action
     * signature.
     */
    private void onPlaybackComplete() throws Exception { showLessonResult(false);}

    /**
     * Only logs; the subscription ends, and showLessonResult is not called on error.
     */
    private static void onPlaybackError(Throwable throwable) throws Exception {
        AppLogger.errorWithThrowable(TAG, String.format("Something wrong: %s", throwable.getMessage()), throwable);
    }

    /**
     * Action 0 is a press and 1 a release. Touches are recorded only in play mode, and the step
     * index is read from the progress bar.
     */
    private void onPadAction(int padId, int action) {
        AppLogger.debug(TAG, String.format("Pad action: idx=%s, action=%s", padId, action));
        PadButton button = padButtons.get(padId);
        if (button != null && button.isEnabled()) {
            int idx = mProgress.getProgress() / MAX_STEP_MS;
            if (playMode == PLAY_MODE) {
                padTappedFlag = true;
                long ts = SystemClock.elapsedRealtime();
                switch (action) {
                    case 0: // pad pressed
                        padButtons.get(padId).setTapMarketVisible(0);
                        // The first press of an attempt starts the timer from the step the
                        // progress bar shows, and offsets are measured from this moment.
                        if(firstTapMillis < 0){
                            firstTapMillis = ts;
                            mPLayLabel.setText(R.string.playing);
                            startPlaybackTimer(idx);
                        }
                        // Stores the press offset; the first press is stored as 0.
                        pressStartTimes.put(padId, ts - firstTapMillis);
                        // When no pad is reported held, scans forward to the next step that has
                        // pads, marks those pads, and shows tapMarker if they lie on the other
                        // scene.
                        if (countActivePads() == 0) {
                            while (sequencerStep < lesson.getSequencerSize()) {
                                HashMap<Integer,PadDTO> padsAtStep = getPadsAtStep(sequencerStep, false);
                                if(padsAtStep.size() > 0){
                                    markPadsTapMarker(padsAtStep);
                                    int scene = getSceneForPads(padsAtStep);
                                    if (scene >= 0 && currentScene != scene) {tapMarker.setVisibility(View.VISIBLE);}
                                    sequencerStep++;
                                    break;
                                }
                                sequencerStep++;
                            }
                        }
                        break;

                    case 1: // pad released
                        // The default of -1 means no press was recorded for this pad, so the
                        // release is ignored.
                        long downTimeMillis = pressStartTimes.get(padId, -1l);
                        if(downTimeMillis >= 0){
                            ArrayList<PadDTO> durations = recordedTaps.get(padId);
                            if(durations == null){
                                durations = new ArrayList<>();
                                recordedTaps.put(padId, durations);
                            }
                            // Example: a press at offset 500 ms released 200 ms later records a
                            // PadDTO built from 500 and 200; both values are cast to int.
                            durations.add(new PadDTO((int)downTimeMillis, (int)(ts - firstTapMillis - downTimeMillis)));
                            pressStartTimes.remove(padId);
                        }
                        break;
                }
            }
        }
    }

    private void onBackClick(View view) {onBackPressed();}

    private void onPreviewClick(View view) {onPreviewStart();}

    /**
     * Returns false so the click listener still fires after the icon reset.
     */
    private boolean onPreviewTouch(View view, MotionEvent motionEvent) {
        resetPreviewIcon();
        return false;
    }

    private void onLessonButtonClick(View view) {startNewAttempt();}

    private void applyNavigationPadding(int navHeight) {
        if (tooltip != null && tooltip.isShown()) {
            // Adds 4 dp to the navigation height as the tooltip's extra vertical padding, then
            // repositions it; applied only while a tooltip is showing.
            this.tooltip.setExtraPaddingY(MediaUtils.dpToPx(4, getApplicationContext()) + navHeight);
            this.tooltip.reposition();
        }
    }

    private static boolean isBannerPlacementsKey(String key) throws Exception {
        // Filters session changes down to the one key that holds banner placements.
        return "ISessionSettings.SETT_BANNER_PLACEMENTS".equals(key);
    }

    private void onBannerSettingChanged(String key) throws Exception {updateBannerVisibility();}

    /**
     * Starts the lesson screen. preset_selected is logged only when startActivity does not throw;
     * a failure is logged and not rethrown.
     */
    public static void launch(@NonNull Context context, @NonNull BeatSchoolDTO lesson, int presetId) {
        Intent intent = new Intent(context, BeatSchoolLessonActivity.class);
        intent.putExtra(EXTRA_LESSON, lesson);
        intent.putExtra(EXTRA_PRESET_ID, presetId);
        try {
            context.startActivity(intent);
            Analytics.logEvent("preset_selected",
                Analytics.EventParam.of("preset_id", presetId + ""),
                Analytics.EventParam.of("type", DrumPadMachineApplication.getInstance().getSdkInitializer().isPresetFree(presetId) ? "free" : "premium"),
                Analytics.EventParam.of("status", PadsActivity.getPresetStatus(presetId)),
                Analytics.EventParam.of("placement", "lessons_list"));
        } catch (Exception e) {
            AppLogger.error(TAG, String.format("Can't launch activity due reason: %s", e.getMessage()));
        }
    }

    /**
     * Shows the tap marker on each pad of the step, skipping negative ids and null entries.
     */
    private void markPadsTapMarker(@Nullable HashMap<Integer, PadDTO> padsAtStep) {
        if (padsAtStep != null && padsAtStep.size() > 0) {
            for (Map.Entry<Integer, PadDTO> padEntry : padsAtStep.entrySet()) {
                if (padEntry.getKey() < 0) continue;
                PadButton button = padButtons.get(padEntry.getKey());
                PadDTO pad = padEntry.getValue();
                if (button != null && pad != null) {button.setTapMarketVisible(1);}
            }
        }
    }

    /**
     * Emits ticks from startStep*100 up to (sequencerSize+1)*100 - 1. With 16 steps and startStep
     * 0, it emits 0..1699 while the bar's max is 1600, so completion comes one step after the bar
     * fills. Clearing first leaves only one timer running.
     */
    private void startPlaybackTimer(int startStep) {
        playbackSubscriptions.clear();
        final int endTimeMills = (lesson.getSequencerSize() + 1) * MAX_STEP_MS;
        // The tick period is in microseconds. If getStepDuration returned 125, a tick would last
        // 125*1000/100 = 1250 µs, and 100 ticks would make 125 ms per step; the integer division
        // truncates.
        final int stepMs = BeatSchoolUtils.getStepDuration(this.tempo) * 1000 / MAX_STEP_MS;
        playbackSubscriptions.add(Observable.intervalRange(startStep * MAX_STEP_MS, endTimeMills - startStep * MAX_STEP_MS, 0, stepMs, TimeUnit.MICROSECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                time -> handlePlaybackTick(time),
                BeatSchoolLessonActivity::onPlaybackError,
                this::onPlaybackComplete));
    }

    /**
     * Returns the first lesson, in list order, whose orderBy is greater than the current one, or
     * null when there is none or the preset is not found.
     */
    @Nullable
    private BeatSchoolDTO findNextLesson() {
        PresetInfoDTO preset = getAppServices().getPresetInfo(presetId);
        if(lesson != null && preset != null && preset.getBeatSchool() != null) {
            List<BeatSchoolDTO> lessons = preset.getBeatSchoolLessons();
            for(BeatSchoolDTO l : lessons){if(l.getOrderBy() > lesson.getOrderBy())return l;}
        }
        return null;
    }

    /**
     * Stops and unloads any samples before loading the preset for the lesson's pads only, then
     * switches to the scene that holds those pads.
     */
    private void onLessonLoaded() {
        audioEngine.stopAll();
        audioEngine.unloadAllSamples();
        audioEngine.applyPreset(this, presetId, getPadIds());
        updateScene(lesson.getPads() != null ? lesson.getPads().keySet() : null);
        if(!DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable() && DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_tooltip_bs_complite", false)){
            showInterstitialOnResume = true;
        }
    }

    /**
     * Removes a pending delayed trigger and restores the image's visibility, alpha and scale, so a
     * new end animation starts from scratch.
     */
    private void resetEndAnimation() {
        mAnimaView.setImageDrawable(null);
        if (animationRunnable != null) {
            mAnimaView.removeCallbacks(animationRunnable);
            animationRunnable = null;
        }
        mFade.setVisibility(View.GONE);
        mAnimaView.setVisibility(View.GONE);
        mAnimaView.setAlpha(1f);
        mAnimaView.setScaleX(1f);
        mAnimaView.setScaleY(1f);
    }

    /**
     * Serves the launch extras, the saved state and the next-lesson bundle from onActivityResult.
     * The buttons stay disabled until the engine reports that its samples have loaded.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPreview.setEnabled(false);
            mLessonBtn.setEnabled(false);
            if (savedInstanceState.containsKey(EXTRA_FUTURE_STAT)) {
                pendingStats = (BeatSchoolStatsDTO) savedInstanceState.getSerializable(EXTRA_FUTURE_STAT);
                // Removed from the bundle after reading, so a later read of the same bundle does
                // not pick it up again.
                savedInstanceState.remove(EXTRA_FUTURE_STAT);
            }
            if (savedInstanceState.containsKey(EXTRA_LESSON)) {lesson = (BeatSchoolDTO) savedInstanceState.getSerializable(EXTRA_LESSON);}
            if (savedInstanceState.containsKey(EXTRA_PRESET_ID)) {presetId = savedInstanceState.getInt(EXTRA_PRESET_ID);}
            PresetInfoDTO preset = getAppServices().getPresetInfo(presetId);
            if (preset != null) {
                mPackName.setText(preset.getName());
                tempo = preset.getTempo();
            }
            if (lesson != null && lesson.getPads() != null) {
                mLessonTitle.setText(BeatSchoolUtils.getLessonTitle(lesson));
                // Each step takes MAX_STEP_MS units of progress, matching the tick values of
                // startPlaybackTimer.
                mProgress.setMax(lesson.getSequencerSize() * MAX_STEP_MS);
                audioEngine.bindPadButtons(padButtons);
                // A downloaded preset is set up at once; otherwise presetLoadedReceiver waits for
                // the download popup's load broadcast.
                if (getAppServices().isDownloaded(presetId)) {
                    Analytics.logEvent("preset_opened",
                        Analytics.EventParam.of("preset_id", presetId + ""),
                        Analytics.EventParam.of("type", getAppServices().isPresetFree(presetId) ? "free" : "premium"),
                        Analytics.EventParam.of("status", PadsActivity.getPresetStatus(presetId)),
                        Analytics.EventParam.of("placement", "tutorial"));
                    onLessonLoaded();
                } else {
                    LocalBroadcastManager.getInstance(this).registerReceiver(presetLoadedReceiver, new IntentFilter("com.melvatia.drumpadmachine.load-preset"));
                    DownloadingPresetPopup.show(this, presetId, false);
                }
                // When the stored best score is below roughly 0.0001, the preview icon animates;
                // otherwise the lesson opens in play mode.
                if (DrumPadMachineApplication.getInstance().getSdkInitializer().getBeatSchoolStats(presetId, lesson.getId()).getBest() < 9.999999747378752e-05) {
                    playPreviewAnimation();
                } else {
                    setPlayMode(PLAY_MODE);
                }
                // Scene switching is enabled only when the lesson uses pads on both sides.
                mChangeScene.setEnabled(hasBothSceneSides());
            }
        }
        // Runs even when there is no bundle.
        audioEngine.refreshPads();
    }

    private void saveState(Bundle outState) {
        if (lesson != null) {
            outState.putSerializable(EXTRA_LESSON, lesson);
            outState.putInt(EXTRA_PRESET_ID, presetId);
        }
        // The pending result is saved so that onResume can still show its popup after recreation.
        if (pendingStats != null) {outState.putSerializable(EXTRA_FUTURE_STAT, pendingStats);}
    }

    private void setPlayMode(int mode) {
        // Both drumpads are set again even when the mode has not changed; demo mode is on only in
        // tour mode.
        if (playMode != mode) {playMode = mode;}
        sceneADrumpad.setDemoMode(this.playMode == TOUR_MODE);
        sceneBDrumpad.setDemoMode(this.playMode == TOUR_MODE);
    }

    /**
     * Passes isBillingAvailable() as updateBannerState's premium flag.
     */
    private void updateBannerVisibility() {updateBannerState(DrumPadMachineApplication.getInstance().getSettings().isBillingAvailable());}

    private void showResultPopup(BeatSchoolStatsDTO stats) {
        int best = BeatSchoolUtils.getStarCount(stats.getBest());
        // The congrats screen opens only after the last lesson with at least one star in the best
        // score; otherwise the result popup opens with the next lesson, which may be null.
        if (isLastLesson() && best >= 1) {BeatSchoolCongratsActivity.start(this, presetId, this.requestCode);}
        else {BeatSchoolResultPopup.start(this, this.requestCode, stats, presetId, lesson.getName(), findNextLesson(), 500);}
    }

    /**
     * Each attempt is logged and counted, stops any playback with a scene refresh, then prepares a
     * new play run.
     */
    private void startNewAttempt() {
        Analytics.logEvent("lesson_start",
            Analytics.EventParam.of("preset_id", presetId + ""),
            Analytics.EventParam.of("lesson_id", lesson.getId() + ""));
        resetPreviewIcon();
        attemptCount++;
        stopPlayback(true);
        startPlayback();
    }

    /**
     * Listen run: tour mode, and the timer starts at tick 0 at once instead of waiting for a tap.
     */
    private void onPreviewStart() {
        listenedFlag = true;
        stopPlayback(true);
        mPreview.setSelected(true);
        setPlayMode(TOUR_MODE);
        startPlaybackTimer(0);
        mPreviewLabel.setText(R.string.listening);
    }

    /**
     * Only an animating drawable is replaced, so a static icon is left alone.
     */
    private void resetPreviewIcon () {
        if (mPreviewIcon != null) {
            if (mPreviewIcon.getDrawable() instanceof AnimationDrawable) {
                mPreviewIcon.setImageResource(R.drawable.ic_bs_auto);
            }
        }
    }

    /**
     * Converts the integer keys to strings so the same scene rule as for lesson keys applies.
     */
    int getSceneForPads(@Nullable HashMap<Integer, PadDTO> padsAtStep) {
        Set<String> padIds = new HashSet<>();
        if (padsAtStep != null) {
            for (Integer padID : padsAtStep.keySet()) {padIds.add(padID + "");}
        }
        return getSceneForPadIds(padIds);
    }

    /**
     * The first parsable non-negative id in the set's iteration order decides the scene: ids above
     * 11 give 1, ids from 0 to 11 give 0. {"3"} gives 0, {"15"} gives 1, and none gives -1. With a
     * HashSet, a step holding pads of both scenes can give either.
     */
    int getSceneForPadIds(@Nullable Set<String> padIds) {
        if (padIds != null) {
            for (String padIdStr : padIds) {
                int padId = MediaUtils.parseIntOrDefault(padIdStr, -1);
                if (padId > 11) {return 1;}
                if (padId >= 0) {return 0;}
            }
        }
        return -1;
    }

    void showSceneForPads(@Nullable HashMap<Integer, PadDTO> padsAtStep) {
        Set<String> padIds = new HashSet<>();
        if (padsAtStep != null) {
            for (Integer padID : padsAtStep.keySet()) {padIds.add(padID + "");}
        }
        updateScene(padIds);
    }

    /**
     * Switching toggles between the two scenes, so one call reaches the target; null, empty or
     * unresolved sets change nothing.
     */
    void updateScene(@Nullable Set<String> padIds) {
        if (padIds != null && padIds.size() > 0) {
            int scene = getSceneForPadIds(padIds);
            if (scene >= 0 && this.currentScene != scene) {switchScene();}
        }
    }

    /**
     * Only the step-two tooltip carries the tutorial tag, so dismissing the step-one tooltip does
     * not mark the tutorial complete.
     */
    @Override
    @SuppressLint("CommitPrefEdits")
    public void onTooltipDismissed(TooltipView tooltip) {
        if (this.tooltip != null) {this.tooltip.setVisibility(View.GONE);}
        if (tooltip.getTag(R.id.tag_bs_tutorial) != null) {
            AppHelpers.commitPreferences(DrumPadMachineApplication.getAppPreferences().edit().putBoolean("prefs_tooltip_bs_complite", true));
        }
    }

    @OnClick(R.id.done)
    void done() {
        DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", "lessons_list");
        PadsActivity.startWithCurrentPreset(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                showInterstitialOnResume = true;
                boolean retry = data.getExtras().getBoolean(BeatSchoolResultPopup.EXTRA_RESULT_RESTART, true);
                BeatSchoolDTO nextLesson = findNextLesson();
                if (retry || nextLesson == null) {startNewAttempt();}
                else {
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_PRESET_ID, this.presetId);
                    bundle.putSerializable(EXTRA_LESSON, nextLesson);
                    // Loads the next lesson in place through the same path as a launch, with a
                    // fresh attempt count.
                    restoreState(bundle);
                    attemptCount = 0;
                }
            }
        } else {super.onActivityResult(requestCode, resultCode, data);}
    }

    @Override
    public void onBackPressed() {
        if (tooltip != null && tooltip.getVisibility() == View.VISIBLE) {this.tooltip.dismiss();}
        else {if (pendingStats != null) {return;}
            super.onBackPressed();
            DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", "tutorial");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.unbinder = ButterKnife.bind(this);

        getLayoutInflater().inflate(R.layout.drumpad_scene_container, mFlipper);
        sceneADrumpad = (DrumpadLayout) ((ViewGroup)mFlipper.getChildAt(0)).getChildAt(0);
        getLayoutInflater().inflate(R.layout.drumpad_scene_container, mFlipper);
        sceneBDrumpad = (DrumpadLayout) ((ViewGroup)mFlipper.getChildAt(1)).getChildAt(0);

        padButtons = collectPadButtons(sceneADrumpad);
        sceneADrumpad.setPadButtons(padButtons);
        sceneADrumpad.setOnPadActionListener(this.padActionListener);
        sceneADrumpad.setDemoMode(true);

        ArrayList<PadButton> additionalPadButtons = collectPadButtons(sceneBDrumpad);
        sceneBDrumpad.setPadButtons(additionalPadButtons);
        sceneBDrumpad.setDemoMode(true);
        sceneBDrumpad.setOnPadActionListener(padActionListener);

        // Scene B's buttons are appended after scene A's. The >11 rule in getSceneForPadIds
        // matches this numbering when scene A holds 12 pads.
        padButtons.addAll(additionalPadButtons);

        for (int i = 0; i < padButtons.size(); i++) { padButtons.get(i).setPadNum(i);}

        findViewById(R.id.bs_back).setOnClickListener(view -> onBackClick(view));

        // The listen and lesson buttons start disabled and are enabled by the engine listener once
        // the samples have loaded.
        mPreview.setEnabled(false);
        mPreview.setOnClickListener(view -> onPreviewClick(view));
        mPreview.setOnTouchListener((view, motionEvent) -> onPreviewTouch(view, motionEvent));

        mLessonBtn.setEnabled(false);
        mLessonBtn.setOnClickListener(view -> onLessonButtonClick(view));
        tapMarker = findViewById(R.id.tap_marker);
        audioEngine.addListener(engineListener);
        if(!audioEngine.isSoundReady()){audioEngine.initSoundPool(this, 24);}
        // Intent extras on first launch, the saved state on recreation.
        restoreState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
        InsetsUtils.setTopInsetListener(
            root, findViewById(R.id.navigation), 0, (navHeight) -> applyNavigationPadding(navHeight));
        // Removes itself on the first layout, so the step-one tooltip is built once, after its
        // anchor has a position; exceptions while building it are ignored.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                try{
                    if(!DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_tooltip_bs_complite", false)){
                        tooltip = new TooltipView.TooltipBuilder()
                            .withContext(BeatSchoolLessonActivity.this)
                            .withListener(BeatSchoolLessonActivity.this)
                            .withPosition(4)
                            .withAnchor(mPreview)
                            .withText(R.string.beatschool_tutorial_step1)
                            .build();
                    }
                }
                catch(Exception exc){}
            }
        });
        // Refreshes the banner whenever the banner-placement setting changes during the session.
        uiSubscriptions.add(DrumPadMachineApplication.getInstance().getSettings().observeSessionChanges()
            .filter(key -> isBannerPlacementsKey(key))
            .subscribe(key -> onBannerSettingChanged(key)));
    }

    @Override
    protected void onDestroy() {
        Analytics.logEvent("lesson_closed",
            Analytics.EventParam.of("preset_id", presetId + ""),
            Analytics.EventParam.of("lesson_id", lesson.getId() + ""),
            Analytics.EventParam.of("time_1s", elapsedSeconds()),
            Analytics.EventParam.of("listen_button", listenedFlag ? "1" : "0"),
            Analytics.EventParam.of("play_button", playedFlag ? "1" : "0"),
            Analytics.EventParam.of("scene_button", sceneSwitchedFlag ? "1" : "0"),
            Analytics.EventParam.of("pad_first_tap", padTappedFlag ? "1" : "0"));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(presetLoadedReceiver);
        audioEngine.releaseSound();
        audioEngine.removeListener(engineListener);
        if (animationRunnable != null) {
            mAnimaView.removeCallbacks(animationRunnable);
            animationRunnable = null;
        }
        AnimatorSet animationToDispose = endAnimation;
        this.endAnimation = null;
        // The field is cleared before the cancel, so nothing can start the same set again.
        if(animationToDispose != null){animationToDispose.cancel();}
        unbinder.unbind();
        super.onDestroy();
        // Disposed after super, and neither container can take new subscriptions after this.
        playbackSubscriptions.dispose();
        uiSubscriptions.dispose();
    }

    @Override
    protected void onPause() {
        updateBannerState(true);
        DrumPadMachineApplication.getInstance().getMusicPlayer().pause();
        super.onPause();
        stopPlayback(false);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        updateBannerVisibility();
        // A play mode with no selected lesson button means no attempt is prepared, as after
        // onPause or a restore in play mode.
        if (playMode == PLAY_MODE && !mLessonBtn.isSelected()) {startPlayback();}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // On recreation, restoreState runs here as well, after the run from onCreate.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetEndAnimation();
        mFlipper.setKeepScreenOn(!DrumPadMachineApplication.getAppPreferences().getBoolean("prefs_auto_lock", false));
        if (pendingStats != null) {
            showResultPopup(pendingStats);
            pendingStats = null;
        } else if (showInterstitialOnResume) {
            showInterstitialOnResume = false;
            PromoHelper.showInterstitial("interstitial_level_started");
        }
        DrumPadMachineApplication.getInstance().getMusicPlayer().resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState(outState);
    }

    @Override
    protected void onStop() {super.onStop();}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Analytics.logEvent("screen_opened", Analytics.EventParam.of("placement", "lesson"));
            PadsActivity.setTransparentStatusBar(getWindow());
        }
    }

    /**
     * updateScene calls this too, so automatic scene changes also set the scene_button flag.
     */
    @OnClick(R.id.reload) void switchScene() {
        sceneSwitchedFlag = true;
        switchScene(mPreview);
    }

    /**
     * Toggles between scene 0 and scene 1 with a slide matching the direction and swaps the side
     * icon; a visible tap marker is hidden first.
     */
    public void switchScene(View view) {
        if(tapMarker.getVisibility() == View.VISIBLE){tapMarker.setVisibility(View.GONE);}
        android.widget.ImageView sceneIcon = (android.widget.ImageView) findViewById(R.id.bs_change_scene_icon);
        if(currentScene == 0) {
            currentScene = 1;
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_from_right));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_to_left));
            mFlipper.setDisplayedChild(1);
            sceneIcon.setImageResource(R.drawable.ic_bs_side_b);
        } else {
            currentScene = 0;
            mFlipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_from_left));
            mFlipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_to_right));
            mFlipper.setDisplayedChild(0);
            sceneIcon.setImageResource(R.drawable.ic_bs_side_a);
        }
    }
}
