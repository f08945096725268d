/*
 * MoPub banner adapter that loads an Ogury banner view sized to the slot MoPub offers.
 * checkAndInitializeSdk starts the Presage SDK with the asset key. load creates the
 * OguryBannerAdView, attaches bannerCallback, picks a fixed Ogury size that fits the requested
 * width and height, and starts loading with the ad unit id. The callback relays SDK events to
 * MoPub's load and interaction listeners, getAdView hands that same view to MoPub, and
 * onInvalidate destroys it.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.utils.ConfigurationUtils;
import com.mopub.mobileads.utils.OguryMediationUtils;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;
import com.ogury.ed.OguryBannerCallback;

import io.presage.Presage;

/**
 * The Ogury banner ad.
 */
public class PresageMoPubEventBanner extends BaseAd {

    private OguryBannerAdView bannerAdView;

    @Override
    protected String getAdNetworkId() {
        return "";
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean checkAndInitializeSdk(Activity activity, AdData data) throws Exception {
        OguryMediationUtils.setMediationSettings(activity.getApplicationContext());

        String assetKey = ConfigurationUtils.getAssetKey(data.getExtras());
        if (!TextUtils.isEmpty(assetKey)) {
            Presage.getInstance().start(assetKey, activity.getApplicationContext());
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected View getAdView() {
        // Null until load reaches the step that creates the view.
        return bannerAdView;
    }

    @Override
    protected void load(Context context, AdData dataObj) throws Exception {

        if (dataObj.getExtras().isEmpty()) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }

        String assetKey = ConfigurationUtils.getAdUnitId(dataObj.getExtras());
        if (!TextUtils.isEmpty(assetKey)) {
            bannerAdView = new OguryBannerAdView(context, null);
            bannerAdView.setCallback(bannerCallback);

            if (dataObj.getExtras().isEmpty()) {
                mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }

            // A slot that fits neither Ogury size fails the load as no fill before any size is set
            // on the view.
            OguryBannerAdSize bannerSize = selectAdSize(dataObj.getAdWidth(), dataObj.getAdHeight());
            if (bannerSize == null) {
                mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }

            bannerAdView.setAdSize(bannerSize);
            bannerAdView.setAdUnit(assetKey);
            bannerAdView.loadAd();
        } else {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected void onInvalidate() {
        if (bannerAdView != null) {
            // Guarded because load may have failed before it created the view.
            bannerAdView.destroy();
        }
    }

    /**
     * Load outcomes go to mLoadListener, onAdError included. Impressions and clicks go to
     * mInteractionListener, and onAdDisplayed reports only an impression.
     */
    private OguryBannerCallback bannerCallback = new OguryBannerCallback() {
        @Override
        public void onAdLoaded() {
            mLoadListener.onAdLoaded();
        }

        @Override
        public void onAdNotLoaded() {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdNotAvailable() {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }

        @Override
        public void onAdDisplayed() {
            mInteractionListener.onAdImpression();
        }

        @Override
        public void onAdError(int i) {
            mLoadListener.onAdLoadFailed(ErrorHandler.translateErrorCode(i));
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdClicked() {
            mInteractionListener.onAdClicked();
        }
    };

    /**
     * Automatically select between the small banner and MPU.
     */
    private OguryBannerAdSize selectAdSize(int bannerWidth, int bannerHeight) {
        // The small banner is tried first, but the fit test's height ranges for the two sizes do
        // not overlap, 50 to 74 and 250 to 374. Examples: 320x50 gives the small banner. 300x250
        // fails the small banner on width and fits the MPU. 320x100 fits neither and gives null.
        OguryBannerAdSize size = OguryBannerAdSize.SMALL_BANNER_320x50;
        if (fitsSize(size, bannerWidth, bannerHeight)) {
            return size;
        }

        size = OguryBannerAdSize.MPU_300x250;
        if (fitsSize(size, bannerWidth, bannerHeight)) {
            return size;
        }

        return null;
    }

    private boolean fitsSize(OguryBannerAdSize size, int bannerWidth, int bannerHeight) {
        // A slot fits when it is at least the ad size in both dimensions and shorter than 1.5
        // times the ad height. Example for the 320x50 banner: heights 50 through 74 pass, and 75
        // fails because 75 < 75 is false.
        return bannerHeight >= size.getHeight() && bannerWidth >= size.getWidth() && bannerHeight < 1.5f * size.getHeight();
    }
}
