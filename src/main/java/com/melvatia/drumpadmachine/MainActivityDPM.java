package com.melvatia.drumpadmachine;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import analytics.Analytics;

import butterknife.BindView;
import butterknife.Unbinder;

import com.melvatia.drumpadmachine.activities.fragments.PositionListener;
import com.melvatia.drumpadmachine.fcm.PushHelper;
import com.melvatia.drumpadmachine.storage.dto.CategoryInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.utils.NetworkStateReceiver;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ui.AppLogger;
import app.ui.MediaUtils;

import java.util.List;

import np.dcc.protect.EntryPoint;

import presets.PresetRepository;

import settings.SessionSettings;

public class MainActivityDPM extends BaseActivity implements PositionListener {
    private static final String TAG = "MainActivityDPM";
    private static final String PROMO_ACTION;

    static {
        EntryPoint.stub(20);
        // The value is built from the simple class name ("MainActivityDPM.PROMO"), so renaming the
        // class changes the action string.
        PROMO_ACTION = MainActivityDPM.class.getSimpleName() + ".PROMO";
    }

    /**
     * Buttons for navigation from this activity
     */
    @BindView
    protected BottomNavigationView mNavigationView;

    @BindView
    FrameLayout mBanner;

    @BindView
    ImageView mSoundBarPic;
    @BindView

    TextView mSoundBarAuthor;
    @BindView

    TextView mSoundBarTitle;
    @BindView
    View mSoundBarAction;
    @BindView
    View mProgressIndicator;

    @BindView
    View mRoot;

    private native SessionSettings J();

    private native void F(boolean downloading, int percent);
    private native void i0(PresetInfoDTO info);
    private native void j0(Activity activity);

    private native FrameLayout H();

    private native FrameLayout L();

    public native void E(Configuration newConfig);
    private native void l0(String... files);

    private native String I(int id);

    private native void G(BottomNavigationView view);

    protected native void K(Intent intent);

    private native void M();

    public native void h0(CategoryInfoDTO item);

    protected native void g0(int index);

    protected static native PresetRepository p();
    private native void m0();

    public native void f0();

    public native void k0();

    private native void d0();

    private native void e0(int buttonId);

    native void c0();

    public static native void Z(Context context, int from, int to);

    public static native void a0(Context context);

    public static native void b0(Context context, int progress);

    public static native void n0();

    @Override
    public native void h(int position);

    // Butterknife requirement to unbind views
    private Unbinder unbinder;

    /**
     * Badge to show on navigation
     */
    private com.google.android.material.badge.a_2 navigationBadge;

    ov.a_2 disposables = new ov.a_2();

    /**
     * Starts at 0. Count and setting refreshes pass it to g0.
     */
    private int currentNavIndex = 0;

    androidx.appcompat.app.c_2 activeDialog = null;

    NetworkStateReceiver networkStateReceiver = null;

    ConnectivityManager.NetworkCallback networkCallback = null;

    /**
     * M() runs on both the success and the error path. Only a successful load reaches i0.
     */
    private void showLoadedPreset(PresetInfoDTO info) throws Exception {
        AppLogger.debug(PushHelper.getNameTag(TAG), String.format("PresetInfo loaded successfull, show preset to user"));
        M();

        i0(info);
    }

    private void onPresetLoadError(Throwable e) throws Exception {
        AppLogger.error(PushHelper.getNameTag(TAG), String.format("Can't receive preset info due reason: %s", e), e);
        M();
    }

    private void showPacks() {
        MediaUtils.checkSupportRequestUpdates(this);
    }

    private void showLibrary() {
        MediaUtils.checkSupportRequestUpdates(this);
    }

    // Handles a selection in the bottom navigation
    private boolean onNavItemSelected(MenuItem item) {
        // The "more" item calls e0(2) and h(0). Packs calls e0(3). Any other id falls through to
        // e0(0). The update checks are posted to the navigation view, so they run after this
        // selection handler returns.
        switch (item.getItemId()) {
            case R.id.menu_more:
                Analytics.logEventImmediately("app_settings_click");
                e0(2);
                h(0);
                break;
            case R.id.menu_packs: {
                e0(3);
                mNavigationView.post(this::showPacks);
                break;
            }
            default:
                e0(0);
                mNavigationView.post(this::showLibrary);
                break;
        }

        // Always returns true, so every item is accepted as the selection.
        return true;
    }

    private void onPresetsChanged(@NonNull List<PresetInfoDTO> dtos) throws Exception {
        c0();
    }

    /**
     * The count value is ignored. A refresh happens only while the activity is at least RESUMED,
     * so events that arrive in the background are dropped.
     */
    private void refreshOnCount(Integer count) throws Exception {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            g0(currentNavIndex);
    }

    /**
     * Only these two exact event names match. Any other name returns false.
     */
    private static boolean isSessionSettingEvent(String event) throws Exception {
        return "ISessionSettings.SETT_BANNER_PLACEMENTS".equals(event)
                || "ISessionSettings.SETT_AB_TEST_GROUP_CHANGED".equals(event);
    }

    private void refreshOnSettingChanged(String event) throws Exception {
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
            g0(currentNavIndex);
    }

    private static void refreshSessionData() {
        DrumPadMachineApplication.getInstance().getSessionManager().refresh();
    }

    /**
     * "pads" placement is set to "toolbar" before start4. After start4 returns, it is set to
     * "pre_selected".
     */
    private void onPresetClicked(PresetInfoDTO preset, View v) {
        J().setPlacement("pads", "toolbar");
        PadsActivity.start4(this, preset.getId(), false);
        J().setPlacement("pre_selected", "toolbar");
    }

    /**
     * Accepts every view, including null.
     */
    private static boolean acceptView(View view) {
        return true;
    }

    private BroadcastReceiver presetDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing id extra gives -2, which is passed to getPreset unchanged. The receiver
            // returns early if no preset comes back.
            int id = intent.getIntExtra("com.melvatia.drumpadmachine.extra_preset_id", -2);
            AppLogger.debug(TAG, String.format("Hanle intent that preset with id=%s was downloaded", id + ""));
            PresetInfoDTO preset = p().getPreset(id);

            if (preset == null)
                return;

            boolean success = intent.getBooleanExtra("resultSuccess", false);

            // Reacts only to the preset whose id matches J().getLastSessionId(). Broadcasts for
            // any other preset are ignored.
            if (J().getLastSessionId() != preset.getId())
                return;

            if (success && p().isPresetDownloaded(preset.getId())) {
                AppLogger.debug(TAG, String.format("Preset with id=%s downloaded successfully, propose to open it", preset.getId()));

                // Falls back to "library" only when no "pads" placement is set, so a "toolbar"
                // placement from a click is kept.
                if (TextUtils.isEmpty(J().getPlacement("pads")))
                    J().setPlacement("pads", "library");

                PadsActivity.start4(MainActivityDPM.this, preset.getId(), true);

                // Resetting to -1 means a repeated broadcast for the same preset no longer matches
                // and does not open it again.
                J().setLastSessionId(-1);
            }
        }
    };

    @Override
    protected native void onStart();

    @Override
    protected native void onResume();

    @Override
    protected native void onPause();

    @Override
    protected native void onPostResume();

    @Override
    protected native void onDestroy();

    @Override
    protected native void onStop();

    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    /**
     * The progress indicator is shown whenever a fragment pauses and hidden when one resumes, so
     * the last event decides what is visible.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            mProgressIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            mProgressIndicator.setVisibility(View.GONE);
        }

    };

    /**
     * These static dispatchers let outside callers reach the private handlers. The try/catch
     * versions rethrow the original exception without wrapping it.
     */
    public static void dispatchPresetClick(MainActivityDPM target, PresetInfoDTO dto, View view) {
        target.onPresetClicked(dto, view);
    }

    public static boolean dispatchNavItem(MainActivityDPM target, MenuItem item) {
        return target.onNavItemSelected(item);
    }

    public static void dispatchCount(MainActivityDPM target, Integer count) {
        try {
            target.refreshOnCount(count);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchSettingChanged(MainActivityDPM target, String name) {
        try {
            target.refreshOnSettingChanged(name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchPresetsChanged(MainActivityDPM target, List<PresetInfoDTO> dtos) {
        try {
            target.onPresetsChanged(dtos);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchPresetLoaded(MainActivityDPM target, PresetInfoDTO info) {
        try {
            target.showLoadedPreset(info);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void dispatchPresetLoadError(MainActivityDPM target, Throwable e) {
        try {
            target.onPresetLoadError(e);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean acceptAll(View view) {
        return acceptView(view);
    }

    public static void refreshSession() {
        refreshSessionData();
    }

    public static boolean checkSessionSettingEvent(String name) {
        try {
            return isSessionSettingEvent(name);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure, the cast checks nothing at runtime and the original throwable is
        // thrown unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(...)".
        throw (T) thrown;
    }
}
