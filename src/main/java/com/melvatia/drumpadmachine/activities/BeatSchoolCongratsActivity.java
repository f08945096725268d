/*
 * Shows a completion screen for one preset and offers a list of other presets that have no
 * recorded lesson score. onCreate binds views, sets up a horizontal snapping list and calls
 * loadPreset. loadPreset fills the header texts and asks a view model to build the recommendation
 * list on a background thread. The list arrives through LiveData in showPresets. On resume, an
 * animation chain and a win sound start once, half a second later. A selected card starts an audio
 * preview after 800 ms. The next button, or a second tap on the selected card, opens that preset's
 * first lesson or its popup.
 */
package com.melvatia.drumpadmachine.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvatia.drumpadmachine.ui.RecycleViewMarginDecorator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import analytics.Analytics;
import analytics.Analytics.EventParam;

import app.ui.AppLogger;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.BaseActivity;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.adapters.CenterSnapHelper;
import com.melvatia.drumpadmachine.activities.adapters.easylisten.EasyListenPresetAdapter;
import com.melvatia.drumpadmachine.activities.adapters.easylisten.EasyListenPresetHolder;
import com.melvatia.drumpadmachine.soundengine.soundmanager.PreviewSoundManager;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolStatsDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.CircularProgressView;

import presets.PresetRepository;
import util.log.Logger2;
import playback.MediaPlayback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BeatSchoolCongratsActivity extends BaseActivity {
    /**
     * Log tag; also the prefix of the view model's log tag.
     */
    private static final String TAG = BeatSchoolCongratsActivity.class.getSimpleName();

    /**
     * Fades in with the header; its final alpha depends on forcePrompt in createEntranceAnimation.
     */
    @BindView(R.id.bgImage)
    View mBackgroundImageWin;

    @BindView(R.id.header)
    TextView mHeader;

    @BindView(R.id.bs_pack_name)
    TextView mPackName;

    @BindView(R.id.bs_lesson_tittle)
    TextView mLessonName;

    @BindView(R.id.lessons_count)
    TextView mLessonsCount;

    /**
     * Its progress is swept from 0 to the target value as the last step of the animation chain.
     */
    @BindView(R.id.progress_circular)
    CircularProgressView mCircularProgress;

    /**
     * Horizontal list of recommendations. Its adapter is only created when showPresets gets a
     * non-empty list, so getAdapter() may return null.
     */
    @BindView(R.id.list)
    RecyclerView mList;

    /**
     * Disabled while recommendations load; showPresets picks its text and click handler.
     */
    @BindView(R.id.bs_btn_next)
    Button mBtnNext;

    @BindView(R.id.progress)
    ProgressBar mProgress;

    @BindView(R.id.listLabel)
    View mListLabel;

    @BindView(R.id.root)
    View mRoot;

    /**
     * Hidden when the screen is created.
     */
    @BindView(R.id.bs_done)
    View mDone;

    /**
     * Preview player, also handed to each adapter. onCreate registers it as a settings listener;
     * onDestroy removes and stops it, and onStop also stops it.
     */
    @NonNull
    MediaPlayback soundManager = new PreviewSoundManager();

    Unbinder unbinder;

    /**
     * Centers the snapped card; given to each new adapter so holders can scroll the list through
     * it.
     */
    private CenterSnapHelper snapHelper;
    /**
     * Stays non-null from the first startAnimations call until onDestroy, which is what makes the
     * animation play only once per activity instance.
     */
    private AnimatorSet animatorSet;
    /**
     * Win sound, created in onCreate and started by startPlayback.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Kept so onDestroy can remove the delayed start if it has not run yet.
     */
    private Runnable pendingStart = null;

    PresetsViewModel presetsViewModel;

    /**
     * Tags skipped when collecting recommendations from the current preset's tags.
     */
    static HashSet<String> disabledTags = new HashSet<>(2);

    static {
        disabledTags.add("#new");
        disabledTags.add("#easyplay");
    }

    /**
     * Next-button handler used when recommendations exist; "next" is the analytics source.
     */
    private void onNextClicked(View view) {
        openNextPreset("next");
    }

    /**
     * Next-button handler used when the list is empty.
     */
    private void onLibraryClicked(View view) {
        goToLibrary();
    }

    @Keep
    public static class ItemHolder extends EasyListenPresetHolder {

        PresetInfoDTO mInfo;
        int mPosition;

        /**
         * One runnable per holder, so removing it cancels exactly the preview this holder
         * scheduled.
         */
        DelayedStart delayedStart = new DelayedStart();

        public ItemHolder(@NonNull View itemView, EasyListenPresetAdapter adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void applySelectionChanged(boolean selected) {
            // Any pending preview is cancelled first, so rebinding or deselecting never leaves an
            // earlier one queued.
            mAdapter.getRecyclerView().removeCallbacks(delayedStart);
            if (selected) {
                root.setBackgroundResource(R.drawable.bg_congrats_item);
                delayedStart.info = mInfo;
                // The preview fires after 800 ms, and only if the player is already playing by
                // then (see DelayedStart).
                mAdapter.getRecyclerView().postDelayed(delayedStart, 800L);
            } else {
                root.setBackground(null);
            }
        }

        @Override
        protected void applySoundEffects(PresetInfoDTO item) {
            MediaPlayback player = ((EasyListenPresetAdapter) mAdapter).getPreviewPlayer();

            PreviewSoundManager.PreviewInfo current = (PreviewSoundManager.PreviewInfo) player.getCurrentItem();
            // If the player's current item is this same preset, the player is stopped before the
            // base holder applies its effects.
            if (current != null) {
                if (current.Info.getId() == item.getId()) {
                    player.isPlaying();
                    player.stop();
                }
            }

            super.applySoundEffects(item);

            // Scale is forced back to 1 after the base call, so every card is drawn at normal
            // size.
            root.setScaleX(1.f);
            root.setScaleY(1.f);
        }

        @Override
        public void bindItem(PresetInfoDTO item, int position) {
            // Stored before the base bind so that selection handling and DelayedStart see the
            // current item and position.
            mInfo = item;
            mPosition = position;

            super.bindItem(item, position);

            // The highlight is reapplied on each bind because holders are recycled across
            // positions.
            applySelectionChanged(mAdapter.getSelectedPosition() == position);

            if (MediaUtils.isTablet()) {
                title.setVisibility(View.VISIBLE);
                author.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void bindItem(PresetInfoDTO item, int position, @NonNull List<Object> payload) {
            mInfo = item;
            mPosition = position;

            super.bindItem(item, position, payload);

            // Listeners are rebound with the current position. The first tap on a card selects it;
            // a tap on the already selected card opens it.
            root.setOnClickListener(v -> onItemClick(position, item, v));

            // The base preview listener is wrapped, so tapping the preview also selects and
            // centers the card before the original handler runs.
            View.OnClickListener oldPreviewClickListener = previewIndicator.getOnClickListener();
            previewIndicator.setOnClickListener((v) -> onPreviewClick(position, oldPreviewClickListener, v));

            applySelectionChanged(mAdapter.getSelectedPosition() == position);

            if (MediaUtils.isTablet()) {
                title.setVisibility(View.VISIBLE);
                author.setVisibility(View.VISIBLE);
            }
        }

        private void onItemClick(int position, PresetInfoDTO item, View listIemView) {
            if (position != mAdapter.getSelectedPosition()) {
                moveToPosition(position);
            } else {
                // "recommended" is the analytics source; pic is passed as the shared view for the
                // popup.
                openPreset(previewIndicator.getContext(), "recommended", item, pic);
            }
        }

        private void onPreviewClick(int position, View.OnClickListener clickListener, View previewView) {
            moveToPosition(position);
            if (clickListener != null) {
                clickListener.onClick(previewView);
            }
        }

        /**
         * Marks the card selected, then smoothly scrolls it to the center through the adapter's
         * snap helper.
         */
        void moveToPosition(int position) {
            EasyListenPresetAdapter adapter = (EasyListenPresetAdapter) mAdapter;
            adapter.setSelectedPosition(position);
            adapter.getSnapHelper().smoothScrollToPosition(position);
        }

        /**
         * Reads mPosition when it runs, so it uses the holder's latest bound position; info is set
         * each time the card becomes selected.
         */
        class DelayedStart implements Runnable {
            public PresetInfoDTO info;

            @Override
            public void run() {
                if (mAdapter instanceof EasyListenPresetAdapter) {
                    EasyListenPresetAdapter adapter = (EasyListenPresetAdapter) mAdapter;
                    MediaPlayback helper = adapter.getPreviewPlayer();
                    // A null player, or one that is not playing, leaves the new card silent.
                    if (helper != null && helper.isPlaying()) {
                        adapter.startPreview(mPosition, info);
                    }
                }
            }
        }
    }

    /**
     * LiveData observer, called on the main thread after the background build posts its list. An
     * empty list shows an OK button that leads to the library and creates no adapter.
     */
    private void showPresets(List<PresetInfoDTO> presets) {
        mList.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mBtnNext.setEnabled(true);

        if (presets != null && presets.size() > 0) {
            mListLabel.setVisibility(View.VISIBLE);

            mBtnNext.setText(R.string.next_pack);
            mBtnNext.setOnClickListener(this::onNextClicked);

            // The first card starts selected, so pressing next opens the first recommendation
            // unless the user picks another card.
            EasyListenPresetAdapter adapter = new EasyListenPresetAdapter<>("New", presets, BeatSchoolCongratsActivity.ItemHolder.class, R.layout.section_congrats_item);
            adapter.setSelectionEnabled(true);
            adapter.setSelectedPosition(0);
            adapter.setSnapHelper(snapHelper);
            adapter.setPreviewPlayer(soundManager);

            mList.setAdapter(adapter);
        } else {
            mListLabel.setVisibility(View.GONE);

            mBtnNext.setText(R.string.ok);
            mBtnNext.setOnClickListener(this::onLibraryClicked);
        }
    }

    /**
     * Runs from the delayed post in startAnimations and starts the sound and the animation chain
     * together.
     */
    private void startPlayback() {
        mediaPlayer.start();
        animatorSet.start();
    }

    /**
     * ObjectAnimator drives the "progress" property through reflection, so CircularProgressView
     * must keep a setProgress(int) setter. With progress 100, the ring sweeps from 0 to 100.
     */
    private Animator createProgressAnimator(int progress) {
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(mCircularProgress, "progress", 0, progress);
        progressAnimator.setDuration(getResources().getInteger(R.integer.bs_progress_animation_ms));
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return progressAnimator;
    }

    /**
     * Puts the animated views at their start state, so they are not shown at full opacity during
     * the 500 ms before the chain starts.
     */
    private void resetViews() {
        mHeader.setAlpha(0.f);
        mBackgroundImageWin.setAlpha(0.f);
        mCircularProgress.setAlpha(0.f);
        mCircularProgress.setProgress(0);
    }

    /**
     * Returns RESULT_OK with the restart flag to the activity that started this one for a result.
     */
    private void finishWithResult(boolean restart) {
        Logger2.instance.debug(TAG, "Set result...");

        Intent i = new Intent();
        i.putExtra(BeatSchoolResultPopup.EXTRA_RESULT_RESTART, restart);

        setResult(Activity.RESULT_OK, i);

        finish();
    }

    /**
     * Logs the shown event, then opens this screen for the preset id. SINGLE_TOP with
     * REORDER_TO_FRONT brings an existing instance forward, and that instance then reloads through
     * onNewIntent. A result is only requested when the context is an Activity.
     */
    public static void start(Context context, int presetid, int requestCode) {
        Analytics.logEvent("lesson_winscreen_shown", EventParam.of("preset_id", presetid + ""));

        Intent intent = new Intent(context, BeatSchoolCongratsActivity.class);
        intent.putExtra("com.melvatia.drumpadmachine.extra_preset_id", presetid);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else context.startActivity(intent);
    }

    /**
     * Does nothing after the first run. The chain is: entrance (fade in and grow to 110%), settle
     * back to 100%, then the progress sweep. The volume is lowered first, and sound and animation
     * start 500 ms later through mRoot.
     */
    private void startAnimations(int progress, boolean forcePrompt){
        if (animatorSet != null) {
            return;
        }

        resetViews();

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(createEntranceAnimation(forcePrompt), createScaleDownAnimation(), createProgressAnimator(progress));

        float reducedVolume = getReducedVolume();
        mediaPlayer.setVolume(reducedVolume, reducedVolume);

        pendingStart = this::startPlayback;
        mRoot.postDelayed(pendingStart, 500);
    }

    /**
     * All three views fade in and grow from 20% to 110% together over bs_alpha_animation_ms. With
     * forcePrompt false, the background stops at 20% alpha instead of full.
     */
    private AnimatorSet createEntranceAnimation(boolean forcePrompt) {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator fadeWin = ObjectAnimator.ofFloat(mHeader, View.ALPHA, 0f, 1f);
        Animator scaleXTitle = ObjectAnimator.ofFloat(mHeader, View.SCALE_X, 0.2f, 1.1f);
        Animator scaleYTitle = ObjectAnimator.ofFloat(mHeader, View.SCALE_Y, 0.2f, 1.1f);
        View backgroundView = mBackgroundImageWin;
        Animator fadeImage = ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 0f, forcePrompt ? 1f : 0.2f);
        Animator scaleXImage = ObjectAnimator.ofFloat(backgroundView, View.SCALE_X, 0.2f, 1.1f);
        Animator scaleYImage = ObjectAnimator.ofFloat(backgroundView, View.SCALE_Y, 0.2f, 1.1f);
        Animator fadeProgress = ObjectAnimator.ofFloat(mCircularProgress, View.ALPHA, 0f, 1f);
        Animator scaleXProgress = ObjectAnimator.ofFloat(mCircularProgress, View.SCALE_X, 0.2f, 1.1f);
        Animator scaleYProgress = ObjectAnimator.ofFloat(mCircularProgress, View.SCALE_Y, 0.2f, 1.1f);
        // Setting the duration on the set applies it to every child animator.
        animatorSet
                .setDuration(getResources().getInteger(R.integer.bs_alpha_animation_ms))
                .playTogether(fadeWin, scaleXTitle, scaleYTitle,
                        fadeImage, scaleXImage, scaleYImage,
                        fadeProgress, scaleXProgress, scaleYProgress);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * Shrinks the same three views from 110% back to 100%, with the same duration as the entrance.
     */
    private AnimatorSet createScaleDownAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        Animator scaleXTitle = ObjectAnimator.ofFloat(mHeader, View.SCALE_X, 1.1f, 1.f);
        Animator scaleYTitle = ObjectAnimator.ofFloat(mHeader, View.SCALE_Y, 1.1f, 1.f);
        View backgroundView = mBackgroundImageWin;
        Animator scaleXImage = ObjectAnimator.ofFloat(backgroundView, View.SCALE_X, 1.1f, 1.f);
        Animator scaleYImage = ObjectAnimator.ofFloat(backgroundView, View.SCALE_Y, 1.1f, 1.f);
        Animator scaleXProgress = ObjectAnimator.ofFloat(mCircularProgress, View.SCALE_X, 1.1f, 1.f);
        Animator scaleYProgress = ObjectAnimator.ofFloat(mCircularProgress, View.SCALE_Y, 1.1f, 1.f);
        animatorSet
                .setDuration(getResources().getInteger(R.integer.bs_alpha_animation_ms))
                .playTogether(scaleXTitle, scaleYTitle,
                        scaleXImage, scaleYImage,
                        scaleXProgress, scaleYProgress);

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    /**
     * Maps the music stream index to a player volume between 0 and 1: ln(index minus half the
     * index, rounded down) / ln(index). Index 10 gives skip 5, newVol 5, ln5/ln10 ≈ 0.70. Index 3
     * gives skip 1, newVol 2, ln2/ln3 ≈ 0.63.
     */
    private float getReducedVolume() {
        Logger2.instance.debug(TAG, "Getting reduced level of volume...");
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A missing AudioManager counts as index 0, which leads to full player volume.
        int currentVolumeIndex = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
        // Below three steps the log curve is undefined or zero, so the volume is left unreduced.
        if (currentVolumeIndex < 3) {
            return 1f;
        }

        double vol_range = currentVolumeIndex;
        double fraction = 0.5;
        // The cast truncates, so odd indexes keep the larger half: 7 gives skip 3 and newVol 4.
        int skipSteps = (int) (fraction * vol_range);
        int newVol = currentVolumeIndex - skipSteps;

        return (float) (Math.log(newVol) / Math.log(vol_range));
    }

    /**
     * Logs the action, then starts the first lesson if the repository reports the preset
     * available, and otherwise opens the preset popup. Returns false only when starting the lesson
     * throws, for example on an empty lesson list at get(0); openNextPreset then falls back to the
     * library.
     */
    public static boolean openPreset(@NonNull Context context, @NonNull String source, @NonNull PresetInfoDTO info, @Nullable View sharedView) {
        Analytics.logEvent("lesson_winscreen_action",
                EventParam.of("option_selected", source),
                EventParam.of("preset_id", info.getId() + ""));

        DrumPadMachineApplication dpmApp = DrumPadMachineApplication.getInstance();
        PresetRepository faceRepository = dpmApp.getSdkInitializer();
        boolean available = faceRepository.isPresetAvailable(info.getId());

        if (available) {
            try {
                MainActivityDPM.startLesson(context, info.getBeatSchoolLessons().get(0).getId(), info.getId());
                return true;
            } catch (Exception ignored) {
                return false;
            }
        } else {
            PresetPopup.startInternal(context, info, sharedView, true);
            return true;
        }
    }

    /**
     * Reads the preset id extra (-2 when absent) and looks it up. Returns null for a null intent
     * or an unknown id, and both callers then finish the activity. On success it starts the
     * recommendation load and fills the header.
     */
    PresetInfoDTO loadPreset(@Nullable Intent intent) {
        PresetInfoDTO info = null;

        if (intent != null) {
            DrumPadMachineApplication dpmApp = DrumPadMachineApplication.getInstance();
            PresetRepository faceRepository = dpmApp.getSdkInitializer();
            info = faceRepository.getPresetInfo(intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2));
            if (info == null) {
                return null;
            }

            // ViewModelProviders returns the model already stored for this activity when one
            // exists, so the factory and its tags are used only on the first call. The current
            // preset's tags are therefore set on the model here.
            presetsViewModel = new ViewModelProvider(this, new TagsViewModelFactory(info.getTags()))
                    .get(PresetsViewModel.class);
            presetsViewModel.targets = info.getTags();

            // showPresets runs when the background build posts its list.
            presetsViewModel.getPresets().observe(this, this::showPresets);

            // The spinner shows and the button stays disabled until showPresets receives the list.
            mProgress.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            mBtnNext.setEnabled(false);
            presetsViewModel.loadPresets();

            showPresetInfo(info);
        }

        return info;
    }

    void showPresetInfo(PresetInfoDTO info) {
        if (info != null) {
            // Both numbers are the lesson count, so a preset with four lessons reads 4/4.
            int lessonsCount = info.getBeatSchoolLessons().size();
            mLessonsCount.setText(String.format(Locale.US,"%d/%d", lessonsCount, lessonsCount));
            mLessonName.setText(getString(R.string.bs_lesson, "" + lessonsCount));
            mPackName.setText(info.getName());
        }
    }

    /**
     * Id of the selected card, used for analytics; -1 when there is no adapter or no item at the
     * selected position.
     */
    int getCurrentPresetId() {
        EasyListenPresetAdapter adapter = (EasyListenPresetAdapter) mList.getAdapter();
        if (adapter != null) {

            PresetInfoDTO info = adapter.getItem(adapter.getSelectedPosition());
            if (info != null) {
                return info.getId();
            }
        }

        return -1;
    }

    /**
     * Opens the preset on the selected card. The card's picture becomes the shared view when the
     * card is laid out, and the library is opened if openPreset fails.
     */
    void openNextPreset(String source) {
        EasyListenPresetAdapter adapter = (EasyListenPresetAdapter) mList.getAdapter();
        if (adapter != null) {
            int index = adapter.getSelectedPosition();
            PresetInfoDTO info = adapter.getItem(index);

            if (info != null) {
                DrumPadMachineApplication.getInstance().getSdkInitializer();

                // findViewByPosition returns null for a card that is not laid out; then no shared
                // view is passed.
                View view = mList.getLayoutManager().findViewByPosition(index);
                View shared = view != null ? view.findViewById(R.id.pic) : null;

                if (!openPreset(this, source, info, shared)) {
                     // Go to library
                     goToLibrary();
                }
            }
        }
    }

    /**
     * Finishes with restart set to true.
     */
    @OnClick
    public void backPressed(View view) {
        Logger2.instance.debug(TAG, "Button back pressed...");
        finishWithResult(true);
    }

    /**
     * Logs the library action with the selected preset id, then opens the library.
     */
    @OnClick
    void goToLibrary() {
        Analytics.logEvent("lesson_winscreen_action",
                EventParam.of("option_selected", "library"),
                EventParam.of("preset_id", getCurrentPresetId() + "")
        );
        MainActivityDPM.openLibrary(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before ButterKnife binds the fields. The list's layout manager
        // and snap helper must exist before loadPreset, whose observer later builds an adapter
        // around snapHelper.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bs_congrats);
        DrumPadMachineApplication.getInstance().getSettings().addListener(soundManager);

        unbinder = ButterKnife.bind(this);

        mDone.setVisibility(View.INVISIBLE);

        mediaPlayer = MediaPlayer.create(this, R.raw.all_lessons_completed);

        // Item margin is the card padding minus 7 dp.
        int spacing = (int) getResources().getDimension(R.dimen.bs_card_padding) - MediaUtils.dpToPx(7, this);
        mList.addItemDecoration(new RecycleViewMarginDecorator(spacing, 0));

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mList.setClipToPadding(true);
        mList.setLayoutManager(llm);

        snapHelper = new CenterSnapHelper();
        mList.setHasFixedSize(true);
        snapHelper.attachToRecyclerView(mList);

        // An unknown or missing preset ends the screen.
        PresetInfoDTO info = loadPreset(getIntent());
        if (info == null) {
            finish();
        }

        InsetsUtils.makeStatusBarTransparent(getWindow());
        InsetsUtils.applyTopMarginInset(mRoot, findViewById(R.id.navigation), 0);
    }

    @Override
    protected void onDestroy() {
        // Cancels the delayed start and the animation, stops the background executor and both
        // preview paths, then releases the sound before unbinding the views.
        if (pendingStart != null) {
            mRoot.removeCallbacks(pendingStart);
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        if (presetsViewModel != null) {
            presetsViewModel.shutdownExecutor();
        }

        // The adapter may be absent or have no player; any failure here is ignored.
        try {
            ((EasyListenPresetAdapter)mList.getAdapter()).getPreviewPlayer().stop();
        } catch (Exception ignore) {}

        DrumPadMachineApplication.getInstance().getSettings().removeListener(soundManager);
        soundManager.stop();

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reached when start() finds this activity already running; the new preset replaces the
        // header and the recommendations. The animation does not replay, because animatorSet is
        // kept.
        super.onNewIntent(intent);
        if (loadPreset(intent) == null) {
            finish();
        }
    }

    @Override
    protected void onPostResume() {
        // Called on every resume, but startAnimations only plays the first time.
        super.onPostResume();
        startAnimations(100, true);
    }

    @Override
    protected void onStop() {
        // Stops any preview while the screen is not visible.
        soundManager.stop();
        super.onStop();
    }

    /**
     * Builds the recommendation list off the main thread. loadPresets queues publishPresets on a
     * single-thread executor, which builds the list from targets and count and posts it to the
     * LiveData. The executor runs until shutdownExecutor.
     */
    private static class PresetsViewModel extends ViewModel {
        private final String logTag = TAG + "_VM";

        ExecutorService executor = Executors.newSingleThreadExecutor();
        MutableLiveData<List<PresetInfoDTO>> presets = new MutableLiveData<>();

        /**
         * Tags of the current preset; when null, only categories are used.
         */
        List<String> targets;
        /**
         * Maximum list size; the one-argument constructor sets it to 10.
         */
        int count;

        public PresetsViewModel(List<String> targets, int count) {
            this.targets = targets;
            this.count = count;
        }

        public PresetsViewModel(List<String> targets) {
            this(targets, 10);
        }

        /**
         * Looked up on each call instead of being stored.
         */
        private PresetRepository repository() {
            return DrumPadMachineApplication.getInstance().getSdkInitializer();
        }

        @NonNull
        private List<PresetInfoDTO> loadPresetsForTag(@NonNull String tag) {
            // filterAvailablePacks removes entries from the very list it receives.
            List<PresetInfoDTO> presets = filterAvailablePacks(repository().getPresetsByTag(tag));
            AppLogger.info(logTag, String.format(Locale.US, "Presets List for category '%s' contain %d presets without beatschools results", tag, presets.size()));

            return presets;
        }

        /**
         * Runs on the executor thread, hence postValue rather than setValue.
         */
        private void publishPresets() {
            presets.postValue(buildPresetList());
        }

        @NonNull
        private List<PresetInfoDTO> buildPresetList() {
            // First adds presets from every target tag not in disabledTags, with no cap, keeping
            // each id once in first-seen order. If that gives fewer than count, it tops up from
            // the categories. With count 10: 12 tag presets are trimmed to the first 10, and 6 tag
            // presets are topped up from categories.
            List<PresetInfoDTO> result = new ArrayList<>(count);
            Set<Integer> uniqIds = new HashSet<>(count);
            // Category names are compared against these localized strings.
            String categoryNew = DrumPadMachineApplication.getInstance().getString(R.string.category_new);
            String categoryOther = DrumPadMachineApplication.getInstance().getString(R.string.other);

            AppLogger.info(logTag, "Requesting target presets");
            if (targets != null) {
                AppLogger.info(logTag, String.format("Targets array is not empty: %s", targets.toString()));
                for (String target : targets) {
                    if (disabledTags.contains(target)) {
                        AppLogger.info(logTag, String.format("Tag %s is disabled, skip it", target));
                        continue;
                    }

                    for (PresetInfoDTO preset : loadPresetsForTag(target)) {
                        if (!uniqIds.contains(preset.getId())) {
                            uniqIds.add(preset.getId());
                            result.add(preset);
                        }
                    }
                }
                AppLogger.info(logTag, String.format("Extracting %s presets", result.size()));
            }

            if (result.size() < count) {
                AppLogger.info(logTag, "Extracting presets count is less than COUNT, try to load from common cats");

                List<String> cats = repository().getCategories();
                for (String cat : cats) {
                    AppLogger.info(logTag, String.format("Loading presets from '%s' category", cat));

                    // The "new" and "other" categories are never used for topping up.
                    if (categoryNew.equals(cat) || categoryOther.equals(cat)) {
                        AppLogger.info(logTag, String.format("Category '%s' is 'New' or 'Other', skip it", cat));
                        continue;
                    }


                    List<PresetInfoDTO> categoryPresets = filterAvailablePacks(repository().getPresetsByCategory(cat));
                    AppLogger.info(logTag, String.format(Locale.US, "Extracted %d presets", categoryPresets.size()));

                    for (PresetInfoDTO preset : categoryPresets) {
                        if (!uniqIds.contains(preset.getId())) {
                            uniqIds.add(preset.getId());
                            result.add(preset);
                            // Stops adding from this category once the count is reached; the final
                            // trim keeps only the first count entries.
                            if (result.size() >= count) {
                                AppLogger.info(logTag, String.format(Locale.US, "Result list contain %d presets, skip loading", result.size()));
                                break;
                            }
                        }
                    }
                }
            }

            if (result.size() > count) {
                AppLogger.info(logTag, String.format(Locale.US, "Result list contain %d presets, trim to target count = %d", result.size(), count));
                // subList returns a view of result, which is passed on as is.
                return result.subList(0, count);
            } else {
                AppLogger.info(logTag, String.format(Locale.US, "Result list contain %d presets", result.size()));
                return result;
            }
        }

        public void shutdownExecutor() {
            // Lets a queued build finish but accepts no new tasks; a later loadPresets call is
            // rejected, and its catch swallows that.
            try {executor.shutdown();} catch (Exception ignore) {}
        }

        /**
         * Removes, in place, packs that have no lessons and packs where any lesson's best score
         * exceeds 0.01, so only unplayed packs remain. A pack with lesson scores 0 and 0.5 is
         * removed when the second lesson is checked.
         */
        List<PresetInfoDTO> filterAvailablePacks(@NonNull List<PresetInfoDTO> packs) {
            Iterator<PresetInfoDTO> packIt = packs.iterator();
            while (packIt.hasNext()) {
                PresetInfoDTO pack = packIt.next();

                List<BeatSchoolDTO> lessons = pack.getBeatSchoolLessons();
                if (lessons.size() == 0) {
                    AppLogger.warn(logTag, String.format(Locale.US, "Pack with id = %d doesn't contain lessons, skip it", pack.getId()));
                    packIt.remove();
                    continue;
                }

                for (BeatSchoolDTO lesson : lessons) {
                    BeatSchoolStatsDTO stats = repository().getBeatSchoolStats(pack.getId(), lesson.getId());
                    AppLogger.warn(logTag, String.format(Locale.US, "Pack with id = %d has best score: %f", pack.getId(), stats.getBest()));
                    if (stats.getBest() > 0.01) {
                        AppLogger.warn(logTag, String.format(Locale.US, "Too much scores for pack with id = %d, skip it", pack.getId()));
                        packIt.remove();
                        break;
                    }
                }
            }
            return packs;
        }

        /**
         * Read-only view of the list for observers.
         */
        LiveData<List<PresetInfoDTO>> getPresets() {
            return presets;
        }

        /**
         * Queues one build; each call posts a fresh list to observers.
         */
        public void loadPresets() {
            try {
                executor.execute(this::publishPresets);
            } catch (Exception ignore) {

            }
        }

    }

    /**
     * PresetsViewModel has constructor arguments, so the default factory cannot build it. This
     * factory supplies the tag list.
     */
    private class TagsViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        /**
         * Tags passed to the view model the first time the provider creates it.
         */
        private List<String> tags;

        public TagsViewModelFactory(List<String> tags) {
            this.tags = tags;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Only PresetsViewModel is built; any other class gets null.
            if (modelClass == PresetsViewModel.class) {
                return (T) new PresetsViewModel(tags);
            }
            return null;
        }
    }
}
