/*
 * Shows the result of a finished lesson and reports the player's choice back to the caller. start
 * packs stats, lesson name, preset id, an optional next lesson and a delay into the intent.
 * onCreate binds views and reads those extras, or the saved state, through applyBundle, which
 * fills texts, stars and colours and picks a sound; it then creates the media player. onPostResume
 * runs playResultAnimation once, which after the delay starts the sound and a three-step animation
 * ending in the score progress. Back, replay and next all finish with RESULT_OK and a boolean
 * restart extra.
 */
package com.melvatia.drumpadmachine.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.ui.InsetsUtils;

import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.CircularProgressView;

import beatschool.BeatSchoolUtils;

import util.log.Logger2;

import java.util.Locale;

public class BeatSchoolResultPopup extends BaseActivity {
    /**
     * Intent and bundle keys. The preset id uses a separate literal key shared by start,
     * applyBundle and writeState.
     */
    public static String EXTRA_NEXT_LESSON = "BeatSchoolResultPopup.next_lesson";
    public static String EXTRA_LESSON_NAME = "BeatSchoolResultPopup.lesson_name";
    public static String EXTRA_STATS = "BeatSchoolResultPopup.extra_stats";
    public static String EXTRA_RESULT_RESTART = "BeatSchoolResultPopup.extra_result_restart";
    public static String EXTRA_WINSCREEN_DELAY = "BeatSchoolResultPopup.winscreen_delay";

    private static String TAG = "BeatSchoolResultPopup";

    /**
     * Peak scale of the enter animation, which the scale-down step then brings back to 1.0.
     */
    private static float SCALE_FACTOR = 1.1f;
    /**
     * Fraction removed from the volume level before getReducedVolume maps it to a player gain.
     */
    private static double VOLUME_REDUCTION = 0.5;

    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.bs_done)
    View mDone;

    @BindView(R.id.progress)
    CircularProgressView mProgress;

    @BindView(R.id.header)
    TextView mHeader;

    @BindView(R.id.bgImage)
    View mBackgroundImageWin;

    @BindView(R.id.action_btn_next)
    View mBtnNext;

    @BindView(R.id.action_btn_replay)
    View mBtnReplay;

    @BindView(R.id.action_title)
    TextView mActionTitle;

    @BindView(R.id.bs_completed_title)
    TextView mBsCompletedTitle;

    @BindView(R.id.bs_last)
    TextView mLast;

    @BindView(R.id.bs_best)
    TextView mBest;

    @BindView(R.id.bs_star1)
    ImageView mStar1;

    @BindView(R.id.bs_star2)
    ImageView mStar2;

    @BindView(R.id.bs_star3)
    ImageView mStar3;

    @BindView(R.id.bs_lesson_tittle)
    TextView mLessonName;

    @BindView(R.id.bs_pack_name)
    TextView mPackName;

    /**
     * Delayed start posted by playResultAnimation; kept so onDestroy can remove it from the view's
     * queue.
     */
    private Runnable pendingRunnable = null;
    /**
     * Raw sound chosen by applyBundle from the last result; stays -1 when no stats were given.
     */
    int soundResId = -1;

    private BeatSchoolDTO lesson;
    private BeatSchoolStatsDTO stats;

    /**
     * Non-null once the animation has been built, which lets playResultAnimation run only once.
     */
    private AnimatorSet animatorSet;
    private MediaPlayer mediaPlayer;

    private Unbinder unbinder;

    // config
    private int winscreenDelay;
    /**
     * -1 means no preset; only values of 0 or more are looked up for the pack name.
     */
    private int presetId = -1;
    private String lessonName = "";

    /**
     * Launches the popup for a result; the caller reads EXTRA_RESULT_RESTART from the returned
     * intent under requestCode. lesson is optional and is left out of the intent when null.
     */
    public static void start(@NonNull Activity activity,
                             int requestCode,
                             @NonNull BeatSchoolStatsDTO stats,
                             int presetId,
                             String lessonName,
                             @Nullable BeatSchoolDTO lesson,
                             int winScreenDelay) {
        Intent i = new Intent(activity, BeatSchoolResultPopup.class);
        if (lesson != null) {
            i.putExtra(BeatSchoolResultPopup.EXTRA_NEXT_LESSON, lesson);
        }
        i.putExtra(BeatSchoolResultPopup.EXTRA_LESSON_NAME, lessonName);
        i.putExtra(EXTRA_STATS, stats);
        i.putExtra("com.melvatia.drumpadmachine.extra_preset_id", presetId);
        i.putExtra(BeatSchoolResultPopup.EXTRA_WINSCREEN_DELAY, winScreenDelay);
        // A failed launch is logged rather than thrown, so the caller continues without a result.
        try {
            activity.startActivityForResult(i, requestCode);
        } catch (Exception e) {
            Logger2.instance.errorWithThrowable(TAG, String.format("Can't start activity due reason: %s", e.toString()), e);
        }
    }

    private Animator createProgressAnimator(int value) {
        // Animates the circular progress from 0 to value through its progress property.
        // onPostResume passes the last result times 100, so 0.73 arrives as 73.
        ObjectAnimator progressAnim = ObjectAnimator.ofInt(mProgress, "progress", 0, value);
        progressAnim.setDuration(getResources().getInteger(R.integer.bs_progress_animation_ms));
        progressAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        return progressAnim;
    }

    /**
     * Puts the animated views in their pre-enter state, so nothing of them shows during the delay
     * before the animation starts.
     */
    private void resetViews() {
        mHeader.setAlpha(0.0f);
        mBackgroundImageWin.setAlpha(0.0f);
        mProgress.setAlpha(0.0f);
        mProgress.setProgress(0);
    }

    /**
     * Applies an intent's extras or a saved bundle to the screen; a null bundle returns without
     * change. Both the stats and the next lesson are optional.
     */
    private void applyBundle(@Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        stats = (BeatSchoolStatsDTO) bundle.getSerializable(EXTRA_STATS);
        if (bundle.containsKey(EXTRA_NEXT_LESSON)) {
            // A next lesson enables the action title and labels it with that lesson's name;
            // without one the title is disabled.
            lesson = (BeatSchoolDTO) bundle.getSerializable(EXTRA_NEXT_LESSON);
            mActionTitle.setEnabled(true);
            mActionTitle.setText(getString(R.string.bs_lesson, lesson.getName()));
        } else {
            mActionTitle.setEnabled(false);
        }
        if (stats != null) {
            mLast.setText(BeatSchoolUtils.formatResult(stats.getLast()));
            // Best is stored as a fraction and shown times 100, so 0.85 formats as 85; Locale.US
            // keeps the decimal separator fixed.
            mBest.setText(String.format(Locale.US, getString(R.string.best_result), stats.getBest() * 100));
            boolean activeLesson;
            // Stars for the last run set the look of this screen, while stars for the best run
            // decide which buttons appear.
            final int stars = BeatSchoolUtils.calculateStars(stats.getLast());
            final int starsBest = BeatSchoolUtils.calculateStars(stats.getBest());
            // Any star at all counts as a pass, giving gold progress, the congrats texts and the
            // completion sound. Zero stars gives red progress, the retry texts and the other
            // sound.
            activeLesson = stars > 0;

            if (activeLesson) {
                ((ImageView) mBackgroundImageWin).setImageResource(R.drawable.bg_bs_complete_active);
                mProgress.setProgressColor(Color.parseColor("#FDC319"));
                mHeader.setText(R.string.congrats);
                mBsCompletedTitle.setText(R.string.lesson_completed);
                //noinspection ResourceType
                soundResId = R.raw.lesson_completed;
            } else {
                ((ImageView) mBackgroundImageWin).setImageResource(R.drawable.bg_bs_complete_inactive);
                mHeader.setText(R.string.oops);
                mBsCompletedTitle.setText(R.string.you_can_do_better);
                mProgress.setProgressColor(Color.parseColor("#ff5377"));
                //noinspection ResourceType
                soundResId = R.raw.oops;
            }
            // Star n is filled when stars exceeds n-1, so 2 stars fill the first two and leave the
            // third empty.
            mStar1.setImageResource(stars > 0 ? R.drawable.ic_star_yellow_filled : R.drawable.ic_star_yellow_empty);
            mStar2.setImageResource(stars > 1 ? R.drawable.ic_star_yellow_filled : R.drawable.ic_star_yellow_empty);
            mStar3.setImageResource(stars > 2 ? R.drawable.ic_star_yellow_filled : R.drawable.ic_star_yellow_empty);

            // Configure buttons
            mBtnNext.setVisibility(View.GONE);
            // With no star ever earned, only replay is offered and the title reads replay. Once
            // the best run has a star, next is shown and replay uses the alternate handler; both
            // replay handlers call replay.
            if (starsBest == 0) {
                mActionTitle.setText(R.string.replay);
                mBtnReplay.setOnClickListener((v) -> onReplayClicked(v));
            } else {
                mBtnReplay.setOnClickListener((v) -> onReplayAltClicked(v));
                mBtnNext.setVisibility(View.VISIBLE);
                mBtnNext.setOnClickListener((v) -> onNextClicked(v));
            }
        }
        if (bundle.containsKey(EXTRA_LESSON_NAME)) {
            // A missing string value falls back to empty, which writeState then stores.
            lessonName = bundle.getString(EXTRA_LESSON_NAME, "");
            mLessonName.setText(getString(R.string.bs_lesson, lessonName));
        }

        if (bundle.containsKey("com.melvatia.drumpadmachine.extra_preset_id")) {
            presetId = bundle.getInt("com.melvatia.drumpadmachine.extra_preset_id", -1);
            if (presetId >= 0) {
                // The pack name comes from the preset info held by the application; when no info
                // is found, the text keeps its layout value.
                PresetInfoDTO dpmPreset = DrumPadMachineApplication.getInstance()
                        .getSdkInitializer().getPresetInfo(presetId);
                if (dpmPreset != null) {
                    mPackName.setText(dpmPreset.getName());
                }
            }
        }
        // getInt gives 0 when the key is absent, as in a bundle written by writeState, so the
        // delay is then zero.
        winscreenDelay = bundle.getInt(EXTRA_WINSCREEN_DELAY);
    }

    /**
     * Saves what applyBundle needs to rebuild the screen after recreation. A null lesson or stats
     * is left out, matching the optional keys applyBundle reads.
     */
    private void writeState(@Nullable Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (lesson != null) {
            bundle.putSerializable(EXTRA_NEXT_LESSON, lesson);
        }
        if (stats != null) {
            bundle.putSerializable(EXTRA_STATS, stats);
        }
        bundle.putString(EXTRA_LESSON_NAME, lessonName);
        bundle.putInt("com.melvatia.drumpadmachine.extra_preset_id", presetId);
    }

    /**
     * Every exit path returns RESULT_OK; only the restart flag tells the caller whether to replay
     * (true) or go on (false). Back also counts as replay.
     */
    private void finishWithResult(boolean isReplay) {
        Logger2.instance.debug(TAG, "Set result...");
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_RESTART, isReplay);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * onPostResume calls this on every resume, so the early return keeps a later resume from
     * rebuilding or restarting the animation. i is the progress target in percent.
     */
    private void playResultAnimation(int i) {
        if (animatorSet != null) {
            return;
        }
        resetViews();

        animatorSet = new AnimatorSet();
        // The steps run one after another: views fade in and grow from 0.2 to SCALE_FACTOR, settle
        // back to 1.0, then the progress fills.
        animatorSet.playSequentially(
                createEnterAnimatorSet(),
                createScaleDownAnimatorSet(),
                createProgressAnimator(i));

        float volume = getReducedVolume();
        if (mediaPlayer != null) {
            // The gain is set before playback starts, since the player is only started by the
            // delayed runnable.
            mediaPlayer.setVolume(volume, volume);
        }
        // Start playback and animations after the win-screen delay
        pendingRunnable = () -> startPlayback();
        // Posting on a view runs the start on the UI thread after winscreenDelay milliseconds.
        mBsCompletedTitle.postDelayed(pendingRunnable, winscreenDelay);
    }

    /**
     * All nine property animators share one duration and interpolator set on the set, so header,
     * background and progress move in step.
     */
    private AnimatorSet createEnterAnimatorSet() {
        AnimatorSet enterAlpha = new AnimatorSet();
        enterAlpha.setDuration(getResources().getInteger(R.integer.bs_alpha_animation_ms))
                .playTogether(
                        ObjectAnimator.ofFloat(mHeader, View.ALPHA, 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(mHeader, View.SCALE_X, 0.2f, SCALE_FACTOR),
                        ObjectAnimator.ofFloat(mHeader, View.SCALE_Y, 0.2f, SCALE_FACTOR),
                        ObjectAnimator.ofFloat(mBackgroundImageWin, View.ALPHA, 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(mBackgroundImageWin, View.SCALE_X, 0.2f, SCALE_FACTOR),
                        ObjectAnimator.ofFloat(mBackgroundImageWin, View.SCALE_Y, 0.2f, SCALE_FACTOR),
                        ObjectAnimator.ofFloat(mProgress, View.ALPHA, 0.0f, 1.0f),
                        ObjectAnimator.ofFloat(mProgress, View.SCALE_X, 0.2f, SCALE_FACTOR),
                        ObjectAnimator.ofFloat(mProgress, View.SCALE_Y, 0.2f, SCALE_FACTOR));
        enterAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
        return enterAlpha;
    }

    /**
     * Returns each view from the SCALE_FACTOR peak reached by the enter step to normal size, over
     * the same duration.
     */
    private AnimatorSet createScaleDownAnimatorSet() {
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setDuration(getResources().getInteger(R.integer.bs_alpha_animation_ms))
                .playTogether(
                        // Scale down header.
                        ObjectAnimator.ofFloat(mHeader, View.SCALE_X, SCALE_FACTOR, 1.0f),
                        ObjectAnimator.ofFloat(mHeader, View.SCALE_Y, SCALE_FACTOR, 1.0f),
                        // Scale down background.
                        ObjectAnimator.ofFloat(mBackgroundImageWin, View.SCALE_X, SCALE_FACTOR, 1.0f),
                        ObjectAnimator.ofFloat(mBackgroundImageWin, View.SCALE_Y, SCALE_FACTOR, 1.0f),
                        // Scale down progress.
                        ObjectAnimator.ofFloat(mProgress, View.SCALE_X, SCALE_FACTOR, 1.0f),
                        ObjectAnimator.ofFloat(mProgress, View.SCALE_Y, SCALE_FACTOR, 1.0f));
        scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
        return scaleDown;
    }

    /**
     * Reads the current music stream level, not its maximum, and turns it into a player gain from
     * 0 to 1 that grows more slowly than the level. Without an audio manager the level stays 0 and
     * the fixed fraction is used. Level 3 gives 3 - 1 = 2, so ln 2 / ln 3 ≈ 0.63.
     */
    private float getReducedVolume() {
        Logger2.instance.debug(TAG, "Getting reduced level of volume...");
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVol = 0;
        if (audioManager != null) {
            maxVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // Levels 2 and below have no usable log ratio, so they take the plain reduced fraction.
        if (maxVol <= 2) {
            return (float) (1 - VOLUME_REDUCTION);
        }
        // Maps the halved level through a log ratio. Level 10 gives ln(5)/ln(10) ≈ 0.70.
        return Float.valueOf((float) (Math.log(maxVol - (int) (VOLUME_REDUCTION * maxVol)) / Math.log(maxVol)));
    }

    /**
     * Bound by the view binding to the back view; it finishes as a replay request.
     */
    @OnClick(R.id.bs_back)
    public void backPressed(View view) {
        Logger2.instance.debug(TAG, "Button back pressed...");
        finishWithResult(true);
    }

    @OnClick(R.id.go_to_lib)
    void goToLibrary() {
        Logger2.instance.debug(TAG, "Button go to library pressed...");
        // Opens the library from this activity without finishing it or setting a result.
        MainActivityDPM.showLibrary(this);
    }

    private void onReplayClicked(View view) {
        replay();
    }

    private void onReplayAltClicked(View view) {
        replay();
    }

    private void onNextClicked(View view) {
        nextLesson();
    }

    // method to start playback and animations
    private void startPlayback() {
        // Runs from the posted runnable. Both checks cover a player that MediaPlayer.create could
        // not build and an animation already cleared in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /**
     * Return complete code to win activity to load next lesson
     */
    void nextLesson() {
        Logger2.instance.debug(TAG, "Button next lesson pressed...");
        finishWithResult(false);
    }

    void replay() {
        Logger2.instance.debug(TAG, "Button replay pressed...");
        finishWithResult(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before resetViews and applyBundle touch them, and applyBundle must
        // run before the player is created because it picks soundResId.
        setContentView(R.layout.activity_bs_result);
        unbinder = ButterKnife.bind(this);

        // Hide the "Done" view.
        mDone.setVisibility(View.INVISIBLE);
        resetViews();

        // A saved state takes precedence over the launch intent, since it carries the values
        // written by writeState; onRestoreInstanceState later applies the same bundle again.
        Bundle bundle = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
        applyBundle(bundle);
        mediaPlayer = MediaPlayer.create(this, soundResId);

        InsetsUtils.makeStatusBarTransparent(getWindow());
        InsetsUtils.applyTopMarginInset(mRoot, findViewById(R.id.navigation), 0);
    }

    @Override
    protected void onDestroy() {
        // The pending start is removed first so it cannot reach the player after release. This
        // must happen before unbind clears mBsCompletedTitle.
        if (pendingRunnable != null) {
            mBsCompletedTitle.removeCallbacks(pendingRunnable);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates texts and buttons from the new intent; the player and an already built animation
        // stay as they were.
        applyBundle(intent.getExtras());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Converts the last result fraction to whole percent for the progress by truncating, so
        // 0.739 becomes 73.
        playResultAnimation((int) (stats.getLast() * 100));
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle inState) {
        super.onRestoreInstanceState(inState);
        // Runs after onCreate has already applied the same bundle, so the screen is set a second
        // time from identical values.
        applyBundle(inState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Appends the popup's own values after the framework has saved the view state.
        writeState(outState);
    }
}
