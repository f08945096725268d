/*
 * Popup for a locked preset that offers three paths: watch a rewarded video, open the subscription
 * screen, or close. The get-sound button either shows the video at once or hides the content
 * behind a progress view for a 7-second wait. When that wait ends, it unlocks and opens an already
 * downloaded preset, starts a download dialog, or moves on to showRewardedVideo. Ad state changes
 * arrive through an Rx subscription and become result codes for onRewardedResult, which unlocks
 * the preset on success. openPresetIfReady runs on resume, after a reward and after a finished
 * download; once the preset is both downloaded and available, it opens the pads or a beat school
 * lesson and finishes.
 */
package com.melvatia.drumpadmachine.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import abtest.PopupIconsVariant;
import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import util.log.Logger2;
import presets.PresetRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import settings.SessionSettings;
import app.ui.InsetsUtils;
import app.ui.MediaUtils;

import com.melvatia.drumpadmachine.AppHelpers;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.MainActivityDPM;
import com.melvatia.drumpadmachine.PadsActivity;
import com.melvatia.drumpadmachine.PromoHelper;
import com.melvatia.drumpadmachine.R;
import com.melvatia.drumpadmachine.activities.fragments.DownloadingDialogFragment;
import com.melvatia.drumpadmachine.storage.dto.BeatSchoolDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.ui.ClickLayout;
import com.lorrafen.ads.AdsManagerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class PresetPopup extends FragmentActivity implements DownloadingDialogFragment.DownloadResultListener {

    public static final String TAG = "PresetPopup";

    @BindView(R.id.get_sound_btn)
    ClickLayout mGetSoundBtn;

    @BindView(R.id.unlock_all_btn)
    LinearLayout mUnlockAllBtn;

    @BindView(R.id.trial_label)
    TextView mTrialLabel;

    @BindView(R.id.cover)
    ImageView mCover;

    @BindView(R.id.content_frame)
    ViewGroup mContentFrame;

    @BindView(R.id.root)
    View mRoot;

    @BindView(R.id.waitProgress)
    View mProgress;

    @BindView(R.id.content)
    View mContent;

    Unbinder unbinder;

    // local state variables
    PresetInfoDTO presetInfo;

    /**
     * Ad state 4 sets this flag, and state 5 reads and resets it, so it carries completion from
     * one state event to the next.
     */
    final AtomicBoolean rewardedCompleted = new AtomicBoolean(false);

    /**
     * Taken from the intent. When true, openPresetIfReady first tries the preset's first beat
     * school lesson and falls back to the pads screen.
     */
    private boolean openBeatschool = false;

    private ResultListener resultListener;
    private DownloadingDialogFragment downloadDialog;
    CompositeDisposable disposables = new CompositeDisposable();
    PresetRepository presetRepository = DrumPadMachineApplication.getInstance().getSdkInitializer();

    /**
     * The last button chosen: "close", "video" or "premium". onDestroy reports "close" while it is
     * still empty.
     */
    private String lastAction;

    /**
     * Stays true only when the wait timed out with no cached video and the preset still had to
     * download. In that state a successful download unlocks the preset, and ad state 1 shows the
     * video.
     */
    private boolean waitingForReward = false;

    /**
     * Posted on mProgress with a 7000 ms delay by getSound and onRestart. It is removed in onStop,
     * in hideWaitingUi and in any flow that calls it.
     */
    Runnable waitTimeoutTask = PresetPopup.this::onWaitTimeout;

    // Initialize activity methods
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        InsetsUtils.makeStatusBarTransparent(getWindow());

        // Holds back the shared-element enter transition until the cover image load has been
        // requested below.
        supportPostponeEnterTransition();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_preset_popup);

        unbinder = ButterKnife.bind(PresetPopup.this);

        // presetInfo is null when the extra is missing. logAction, onWaitTimeout and
        // openPresetIfReady check for null; the other handlers assume it is set.
        presetInfo = (PresetInfoDTO) getIntent().getSerializableExtra("PresetPopup.preset_info");
        openBeatschool = getIntent().getBooleanExtra("PresetPopup.open_beatschool", false);

        mContentFrame.setClipToOutline(true);

        MediaUtils.loadPresetImageWithCallback(
                presetInfo,
                mCover,
                -1,
                -1, R.drawable.no_cover_large, com.bumptech.glide.Priority.HIGH,
                null);

        supportStartPostponedEnterTransition();

        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        SessionSettings settings = DrumPadMachineApplication.getInstance().getSettings();
        // Under the "ab_unlock_pack_on" variant the two buttons swap backgrounds only. Their
        // positions and click actions stay the same.
        if ("ab_unlock_pack_on".equals(settings.getUnlockPackVariant())) { // swap buttons
            Drawable drawable1 = mGetSoundBtn.getBackground();
            Drawable drawable2 = mUnlockAllBtn.getBackground();
            mGetSoundBtn.setBackground(drawable2);
            mUnlockAllBtn.setBackground(drawable1);
        }
        // Set icons if needed
        String variant = settings.getStringSetting(new PopupIconsVariant());
        LinearLayout getSoundParent = findViewById(R.id.get_sound_parent);
        AppCompatImageView getSoundImageView = findViewById(R.id.get_sound_icon);
        LinearLayout unlockAllParent = findViewById(R.id.unlock_all_parent);
        AppCompatImageView unlockAllImageView = findViewById(R.id.unlock_all_icon);
        // Variant comparisons ignore case. A null or unmatched variant keeps the layout's default
        // icons.
        if ("ab_ui_white_new".equalsIgnoreCase(variant)) {
            getSoundImageView.setImageResource(R.drawable.ic_premium_play_inverse);
        } else if ("ab_ui_noicons_new".equalsIgnoreCase(variant)) {
            getSoundImageView.setVisibility(View.GONE);
            getSoundParent.setGravity(Gravity.CENTER_HORIZONTAL);
            unlockAllImageView.setVisibility(View.GONE);
            unlockAllParent.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if ("ab_ui_arrows_new".equalsIgnoreCase(variant)) {
            int size = MediaUtils.dpToPx(24, this);
            getSoundImageView.setImageResource(R.drawable.ic_icov_button_arrow);
            // A single params object, resized to 24 dp square, is applied to both icons.
            ViewGroup.LayoutParams params = getSoundImageView.getLayoutParams();
            params.height = size;
            params.width = size;
            getSoundImageView.setLayoutParams(params);
            unlockAllImageView.setImageResource(R.drawable.ic_icov_button_arrow);
            unlockAllImageView.setLayoutParams(params);
        }

        // Both the ad state stream and the network check in showRewardedVideo report their results
        // through this listener.
        resultListener = PresetPopup.this::onRewardedResult;

        // State events are handled on the main thread, so onRewardedState can touch views. The
        // subscription ends when disposables is disposed in onDestroy.
        disposables.add(AdsManagerImpl.getInstance().getStateObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(PresetPopup.this::onRewardedState)
                .subscribe());

        mTrialLabel.setText(DrumPadMachineApplication.getInstance().getSettings().hasSubscriptionTrial() ?
                R.string.start_subscription : R.string.try_for_free);
    }

    @Override
    protected void onStop() {
        // Cancels a pending wait timeout while the popup is not visible. onRestart posts it again
        // if the content is still hidden.
        mProgress.removeCallbacks(waitTimeoutTask);

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Content stays hidden only while the wait timeout is pending, so schedule it again.
        if (mContent.getVisibility() == View.GONE) {
            // The wait restarts at the full 7 seconds, not at whatever time was left.
            mProgress.postDelayed(waitTimeoutTask, 7000L);
        }
    }

    @Override
    protected void onDestroy() {
        disposables.dispose();

        super.onDestroy();

        unbinder.unbind();

        // This runs after unbinding, which works because logAction reads only presetInfo and never
        // the views.
        logAction("rewarded_popup_shown", TextUtils.isEmpty(lastAction) ? "close" : lastAction);
    }

    // Activity start method
    public static void start(@NonNull Context context,
                             @NonNull PresetInfoDTO preset,
                             @Nullable View sharedImageView) {
        startInternal(context, preset, sharedImageView, false);
    }

    public static void startInternal(@NonNull Context context,
                                     @NonNull PresetInfoDTO preset,
                                     @Nullable View sharedImageView,
                                     boolean startBeatschool) {
        final Intent intent = new Intent(context, PresetPopup.class);
        // A shared-element transition needs an Activity, so with any other context the shared
        // image is ignored.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;

        intent.putExtra("PresetPopup.preset_info", preset);
        if (startBeatschool) {
            intent.putExtra("PresetPopup.open_beatschool", true);
        }

        if (sharedImageView != null && activity != null) {
            // The transition pairs sharedImageView with the view named "presetImage" in the
            // launched popup.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedImageView, "presetImage");
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    // Event handlers
    private void logAction(@NonNull String action, @NonNull String optionName) {
        // Nothing is logged when presetInfo is null.
        if (presetInfo != null) {
            Analytics.logEvent(action, Analytics.EventParam.of("preset_id", "" + presetInfo.getId()), Analytics.EventParam.of("option_selected", optionName));
        }
    }

    private void onRewardedResult(int result) {
        Logger2.instance.debug(TAG, "Receiving result from rewarded ads listener: " + result);

        // Any non-zero code first broadcasts a local download-cancelled message for this preset
        // id, before the switch handles the code.
        if (result != 0) {
            Logger2.instance.debug(TAG, "Result != RESULT_SUCCESS, send download cancelled intent message");

            Intent cancelIntent = new Intent("com.melvatia.drumpadmachine.download_cancelled");
            cancelIntent.putExtra("com.melvatia.drumpadmachine.extra_preset_id", presetInfo.getId());
            LocalBroadcastManager.getInstance(DrumPadMachineApplication.getInstance()).sendBroadcast(cancelIntent);
        }

        DrumPadMachineApplication.getInstance().getSettings();

        switch (result) {
            // Code 0 unlocks the preset. The preset opens only if it is also downloaded and the
            // activity is resumed; otherwise onPostResume or onDownloadResult opens it later.
            case 0:
                Logger2.instance.debug(TAG, "Result == RESULT_SUCCESS, unlocking preset");

                presetRepository.unlockPreset(presetInfo.getId());

                openPresetIfReady(true);
                break;
            // Code 1 comes from onRewardedState when the video ended without the completion state;
            // it is only logged.
            case 1:
                Logger2.instance.debug(TAG, "Result == RESULT_FAILED, something wrong");

                break;
            case 3:

                Logger2.instance.debug(TAG, "Result == RESULT_NO_INTERNET, just show message");

                AppHelpers.showPopupForContext(this, R.string.warning, R.string.check_connection, R.string.ok);

                break;
            // Codes 2 and 4 both show the no-video message.
            case 2:
            case 4:

                Logger2.instance.debug(TAG, "Result == RESULT_NO_VIDEO, just show message");

                AppHelpers.showPopupForContext(this, R.string.oops, R.string.no_video_ads_available, R.string.ok);

                break;
        }
    }

    private void showRewardedVideo() {
        // The wait and its timeout are cleared before any check, so the content is visible
        // whichever branch follows.
        hideWaitingUi();

        final String placement = "rewarded_premium_pack";

        Logger2.instance.debug(TAG, String.format("Request to show rewarded video for placement '%s'", placement));
        Logger2.instance.verbose(TAG, "Check if network available");

        // With no network the listener receives code 3, shown as a connection warning, and no
        // download starts.
        if (!AppHelpers.isNetworkAvailable(this)) {
            Logger2.instance.verbose(TAG, "Network check failed, skip show rewarded video");

            notifyResult(resultListener, 3);

            return;
        }

        // Schedule downloading
        if (!presetRepository.isDownloaded(presetInfo.getId())) {
            showDownloadDialog(presetInfo);
        }

        Logger2.instance.debug(TAG, "All validations passed show rewarded video to user");

        SessionSettings config = DrumPadMachineApplication.getInstance().getSettings();
        config.notifyListeners();

        if (AdsManagerImpl.getInstance().isAvailable(placement)) {
            waitingForReward = false;

            mProgress.removeCallbacks(waitTimeoutTask);
        }
    }

    private void showDownloadDialog(PresetInfoDTO preset) {
        // A dialog that is still visible is reused, so two dialogs never stack. onDownloadResult
        // clears this reference.
        if (downloadDialog == null || !downloadDialog.isVisible()) {
            downloadDialog = DownloadingDialogFragment.show2(this, preset);
        }
    }

    /**
     * Runs when the 7-second wait expires without being cancelled.
     */
    private void onWaitTimeout() {
        mContent.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

        waitingForReward = true;

        // With no cached video, a downloaded preset is unlocked and opened straight away, skipping
        // the video. A preset that is not downloaded gets a download dialog, and waitingForReward
        // stays true so onDownloadResult unlocks it. If a video is cached, or presetInfo is null,
        // the video path is taken.
        if (presetInfo != null && !PromoHelper.isRewardedVideoCached()) {
            final boolean downloaded = presetRepository.isDownloaded(presetInfo.getId());

            if (downloaded) {
                presetRepository.unlockPreset(presetInfo.getId());

                PadsActivity.start(this, presetInfo, true);

                hideWaitingUi();

                finish();
            } else {
                showDownloadDialog(presetInfo);
            }
        } else {
            showRewardedVideo();
        }
    }

    /**
     * Can be called repeatedly, because removing a task that is not posted has no effect.
     */
    void hideWaitingUi() {
        mProgress.removeCallbacks(waitTimeoutTask);

        mContent.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

        waitingForReward = false;
    }

    private void notifyResult(ResultListener resultListener, int result) {
        if (resultListener != null) resultListener.onResult(result);
    }

    private void onRewardedState(Integer state) throws Exception {
        Logger2.instance.debug(TAG, "Rewarded switched to state: " + state);

        // State 5 reports code 0 if state 4 arrived since the previous state 5, and code 1 if it
        // did not; it then resets the flag. State 1 shows the video only while waitingForReward is
        // true. Every other state is ignored.
        switch (state) {
            case 5:

                final boolean completed = rewardedCompleted.get();

                rewardedCompleted.set(false);

                Logger2.instance.debug(TAG, completed
                        ? "User successfully watch and close rewarded video, notify listener to make some rewards"
                        : "Something wrong - user just close rewarded video without completion, notify failed result");

                resultListener.onResult(completed ? 0 : 1);

                break;

            case 4:

                rewardedCompleted.set(true);

                break;

            case 1:

                if (waitingForReward) {
                    hideWaitingUi();

                    showRewardedVideo();
                }

                break;
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Handles returning to the popup after a video or a download. No lifecycle check is needed
        // because the activity is resumed at this point.
        openPresetIfReady(false);
    }

    private void openPresetIfReady(boolean needLifecycleCheck) {
        Logger2.instance.debug(TAG, String.format("Try to open preset: %s", presetInfo == null ? "null" : "" + presetInfo.getId()));
        Logger2.instance.debug(TAG, String.format("Preset downloaded: %s", presetInfo == null ? false : presetRepository.isDownloaded(presetInfo.getId())));
        Logger2.instance.debug(TAG, String.format("Preset unlocked: %s", presetInfo == null ? false : presetRepository.isPresetAvailable(presetInfo.getId())));

        // The preset must be both downloaded and available. For example, a downloaded but still
        // locked preset leaves the popup open.
        if (presetInfo != null && presetRepository.isDownloaded(presetInfo.getId()) &&
                presetRepository.isPresetAvailable(presetInfo.getId())) {
            // With the check requested, nothing opens unless the lifecycle is at least RESUMED.
            if (needLifecycleCheck && !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                Logger2.instance.debug(TAG, "Preset popup is not resumed");

                return;
            }

            // Any exception while opening the lesson is swallowed, for example an empty lesson
            // list or an element that is not a BeatSchoolDTO. The pads screen then opens instead.
            if (openBeatschool) {
                try {
                    final int bsId = ((BeatSchoolDTO) presetInfo.getBeatSchoolLessons().get(0)).getId();

                    MainActivityDPM.openBeatSchoolLesson(PresetPopup.this, bsId, presetInfo.getId());
                    finish();
                    return;
                } catch (Exception e) {
                    // ignore
                }
            }

            // Keeps the existing "pads" placement, and stores "library" when it is empty, before
            // starting the pads screen.
            String fromPlacement = DrumPadMachineApplication.getInstance().getSettings().getPlacement("pads");

            if (TextUtils.isEmpty(fromPlacement)) {
                fromPlacement = "library";
            }

            DrumPadMachineApplication.getInstance().getSettings().setPlacement("pads", fromPlacement);

            PadsActivity.start(PresetPopup.this, presetInfo, true);

            finish();
        }
    }

    @Override
    public void onDownloadResult(int productID, boolean success) {
        // Results for other product ids return early and leave the waiting state and the dialog
        // reference as they were.
        if (presetInfo.getId() != productID) return;

        if (success) {
            // The unlock happens only on the timeout path with no cached video; on the video path,
            // reward code 0 unlocks the preset instead.
            if (waitingForReward) {
                presetRepository.unlockPreset(presetInfo.getId());
            }

            openPresetIfReady(true);
        }

        // This also runs when the download fails, ending the wait and allowing showDownloadDialog
        // to create a new dialog.
        waitingForReward = false;
        downloadDialog = null;
    }

    // buttons listeners
    @OnClick(R.id.close_btn)
    void close() {
        hideWaitingUi();

        // RESULT_CANCELED is set before onBackPressed, so the caller receives a cancel.
        setResult(RESULT_CANCELED);

        lastAction = "close";

        logAction("rewarded_popup_action", lastAction);

        // Back navigation finishes the popup, and onDestroy then logs "rewarded_popup_shown" with
        // "close".
        onBackPressed();
    }

    @OnClick(R.id.get_sound_btn)
    void getSound() {
        lastAction = "video";

        logAction("rewarded_popup_action", lastAction);

        // With no cached video but a working network, the content hides behind the progress view
        // for the full 7 seconds. waitingForReward is not set until the timeout, so ad state 1
        // during the wait does not shorten it.
        if (!PromoHelper.isRewardedVideoCached()) {
            if (AppHelpers.isNetworkAvailable(this)) {
                mContent.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);

                mProgress.postDelayed(waitTimeoutTask, 7000L);
            } else {
                AppHelpers.showPopupForContext(this, R.string.warning, R.string.check_connection, R.string.ok);
            }
        } else {
            showRewardedVideo();
        }
    }

    @OnClick(R.id.unlock_all_btn)
    void unlockAll() {
        hideWaitingUi();

        lastAction = "premium";

        logAction("rewarded_popup_action", lastAction);

        // Opens the subscription screen with the "library" placement and the preset id. The popup
        // then closes, whatever the outcome on that screen.
        SubscriptionInnerActivity.startSubscriptionScreen(PresetPopup.this,
                "library", presetInfo.getId());
        finish();
    }

    /**
     * Receives the integer codes that onRewardedResult handles. Its log messages name them: 0
     * success, 1 failed, 3 no internet, and 2 or 4 no video.
     */
    interface ResultListener {
        void onResult(int result);
    }
}
