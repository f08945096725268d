package com.melvatia.drumpadmachine;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lorrafen.ads.AdsManagerImpl;
import com.lorrafen.ads.LorrafenAds;
import com.melvatia.drumpadmachine.storage.dto.PresetInfoDTO;
import com.melvatia.drumpadmachine.storage.dto.PresetListDTO;
import com.melvatia.drumpadmachine.storage.dto.SampleInfoDTO;

import java.util.zip.ZipInputStream;

import app.jaltarex.JaltaRex;
import banner4.BannerPosition;
import rate.RateManager;
import util.log.Logger2;

/**
 * The app's promotion helper: ads on and off, banners, interstitials, rewarded video, rate prompt and
 * cross-promotion, plus the preset built into the app (its info and its kit of raw sounds).
 */
public final class PromoHelper {
    private static final String TAG = "PromoHelper";
    private static final String REWARDED_PLACEMENT = "rewarded";
    private static final String PROMO_PLACEMENT = "promo_main";
    private static final int[] BUILT_IN_PADS = {R.raw.pad_01, R.raw.pad_02, R.raw.pad_03, R.raw.pad_04, R.raw.pad_05, R.raw.pad_06,
            R.raw.pad_07, R.raw.pad_08, R.raw.pad_09, R.raw.pad_10, R.raw.pad_11, R.raw.pad_12, R.raw.pad_13, R.raw.pad_14,
            R.raw.pad_15, R.raw.pad_16, R.raw.pad_17, R.raw.pad_18, R.raw.pad_19, R.raw.pad_20, R.raw.pad_21, R.raw.pad_22,
            R.raw.pad_23, R.raw.pad_24};

    private PromoHelper() {}

    public static void enableAds() {
        AdsManagerImpl.getInstance().setAdsDisabled(false);
    }

    public static void disableAds() {
        AdsManagerImpl.getInstance().setAdsDisabled(true);
    }

    public static void showBanner(String placement, FrameLayout container) {
        AdsManagerImpl.getInstance().showInContainer(placement, BannerPosition.BOTTOM, container);
    }

    public static void hideBanner(FrameLayout container) {
        AdsManagerImpl.getInstance().destroyBanner();
        container.removeAllViews();
    }

    /** Shows an interstitial when one can be shown at this placement; true when it is shown. */
    public static boolean showInterstitial(String placement) {
        return AdsManagerImpl.getInstance().isAvailable2(placement) && AdsManagerImpl.getInstance().isBlocked(placement);
    }

    /** The rate prompt when it is due, else an interstitial. */
    public static void showRateOrInterstitial(String placement) {
        if (!RateManager.getInstance().tryShowRate())
            showInterstitial(placement);
    }

    public static void requestRateDialog(Activity activity) {
        RateManager.getInstance().tryShowRate();
    }

    public static boolean isRewardedVideoCached() {
        return AdsManagerImpl.getInstance().canShow(REWARDED_PLACEMENT);
    }

    public static boolean isPromotionEnabled() {
        return DrumPadMachineApplication.getInstance().getSettings().isPromoEnabled()
                && AdsManagerImpl.getInstance().isAvailable2(PROMO_PLACEMENT);
    }

    /** Shows the cross-promotion once per session. */
    public static void startPromotion(Activity activity) {
        DrumPadMachineApplication.getInstance().getSettings().setPromoEnabled(false);
        showInterstitial(PROMO_PLACEMENT);
    }

    /** The info of the preset built into the app, from the bundled presets config. */
    public static PresetInfoDTO getPresetInfo() {
        try (ZipInputStream zip = new ZipInputStream(DrumPadMachineApplication.getInstance().getResources().openRawResource(R.raw.presets_config_v12_light))) {
            zip.getNextEntry();
            PresetListDTO config = new Gson().fromJson(AppHelpers.readStream(zip), PresetListDTO.class);
            return config.getPresets().get(RemoteConfig.defaultPresetId);
        } catch (Exception e) {
            Logger2.INSTANCE.error(TAG, "Can't read the built-in preset: " + e.getMessage());
            return null;
        }
    }

    /** The kit of the built-in preset: its pads play the app's raw sounds. */
    public static JaltaRex createPreset(int presetId) {
        PresetInfoDTO info = getPresetInfo();
        int pads = BUILT_IN_PADS.length;
        byte[] colors = new byte[pads];
        boolean[] stopOnRelease = new boolean[pads], looped = new boolean[pads];
        int[] chokes = new int[pads], volumes = new int[pads];
        for (int i = 0; i < pads; i++) {
            SampleInfoDTO sample = info == null ? null : info.getFiles().get(i + 1);
            colors[i] = AppHelpers.colorCodeByName(sample == null ? "yellow" : sample.getColor());
            stopOnRelease[i] = sample != null && sample.getStopOnRelease() == 1;
            looped[i] = sample != null && sample.isLooped();
            chokes[i] = sample == null ? 0 : sample.getChoke();
            volumes[i] = 125;
        }
        return new JaltaRex(info == null ? "Built-in" : info.getName(), "" + presetId, BUILT_IN_PADS.clone(), colors,
                stopOnRelease, looped, chokes, volumes, info == null ? 120 : info.getTempo());
    }
}
