/*
 * MoPub banner adapter for an Ogury thumbnail ad. The SDK shows the thumbnail on the activity
 * while MoPub holds a zero-sized placeholder view. checkAndInitializeSdk starts the Presage SDK
 * with the asset key and turns off MoPub's automatic tracking. load reads placement, size and
 * activity-filter settings from the ad extras, builds the dummy view and an OguryThumbnailAd, and
 * starts loading. MoPub attaches the dummy view, and its attach callback is what shows the
 * thumbnail. Ogury callbacks are relayed to the load and interaction listeners, and onInvalidate
 * drops both references.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.LifecycleListener;
import com.mopub.mobileads.utils.ConfigurationUtils;
import com.mopub.mobileads.utils.ConversionUtils;
import com.mopub.mobileads.utils.OguryDummyBannerView;
import com.mopub.mobileads.utils.OguryMediationUtils;
import com.mopub.mobileads.utils.OguryThumbnailConfig;
import com.mopub.mobileads.utils.ViewAttachedCustomCallback;
import com.ogury.ed.OguryAdClickCallback;
import com.ogury.ed.OguryThumbnailAd;
import com.ogury.ed.OguryThumbnailAdCallback;
import com.ogury.ed.OguryThumbnailGravity;

import io.presage.Presage;
import io.presage.common.AdConfig;

/**
 * The Ogury thumbnail ad banner.
 */
public class OguryThumbnailAdCustomEventBanner extends BaseAd {

    private OguryDummyBannerView dummyBannerView;
    private OguryThumbnailAd thumbnailAd;

    /**
     * Thumbnail Ad callback
     */
    private OguryThumbnailAdCallback thumbnailCallback = new OguryThumbnailAdCallback() {
        @Override
        public void onAdLoaded() {
            if (mLoadListener != null) {
                mLoadListener.onAdLoaded();
            }
        }

        @Override
        public void onAdNotLoaded() {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdAvailable() {
        }

        @Override
        public void onAdNotAvailable() {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void onAdDisplayed() {
            if (mInteractionListener != null) {
                mInteractionListener.onAdImpression();
                mInteractionListener.onAdShown();
            }
        }

        @Override
        public void onAdError(int error) {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(ErrorHandler.translateErrorCode(error));
            }
        }

        @Override
        public void onAdClosed() {
        }
    };

    /**
     * Click call back
     */
    private OguryAdClickCallback clickCallback = new OguryAdClickCallback() {
        @Override
        public void onAdClicked() {
            if (mInteractionListener != null) {
                mInteractionListener.onAdClicked();
            }
        }
    };

    /**
     * Placement is chosen in this order. A non-empty gravity wins and uses xMargin and yMargin.
     * Otherwise any nonzero leftMargin or topMargin uses absolute margins. Otherwise the SDK's
     * default position is used. Example: empty gravity, left 0 and top 20 give show(activity, 0,
     * 20). gravity must name an OguryThumbnailGravity constant, or valueOf throws
     * IllegalArgumentException. The Activity cast relies on load having rejected non-Activity
     * contexts.
     */
    private ViewAttachedCustomCallback createViewAttachedCallback(Context context, OguryThumbnailConfig thumbnailConfig) {
        return new ViewAttachedCustomCallback() {
            @Override
            public void onViewAttached() {
                // If the ad was invalidated before the view attached, nothing is shown.
                if (thumbnailAd != null) {
                    if (!thumbnailConfig.gravity.isEmpty()) {
                        thumbnailAd.show((Activity) context, OguryThumbnailGravity.valueOf(thumbnailConfig.gravity),
                                thumbnailConfig.xMargin, thumbnailConfig.yMargin);
                    } else if (thumbnailConfig.leftMargin != 0 || thumbnailConfig.topMargin != 0) {
                        thumbnailAd.show((Activity) context, thumbnailConfig.leftMargin, thumbnailConfig.topMargin);
                    } else {
                        thumbnailAd.show((Activity) context);
                    }
                }
            }
        };
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        return "";
    }

    /**
     * Check and initialize sdk
     */
    @Override
    protected boolean checkAndInitializeSdk(Activity activity, AdData data) {
        OguryMediationUtils.setMediationSettings(activity.getApplicationContext());

        // The Ogury callbacks report impressions and clicks to the interaction listener instead.
        setAutomaticImpressionAndClickTracking(false);
        String assetKey = ConfigurationUtils.getAssetKey(data.getExtras());
        // An empty or missing asset key returns false without starting the SDK.
        if (!TextUtils.isEmpty(assetKey)) {
            Presage.getInstance().start(assetKey, activity.getApplicationContext());
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns the dummy view for this thumbnail implementation.
     */
    @Override
    protected View getAdView() {
        // Null until load passes its checks and finds an ad unit id. The view is zero-sized and
        // serves only to learn when MoPub attaches it.
        return dummyBannerView;
    }

    /**
     * Parses an extra as int, falling back to the default value.
     */
    private int parseIntOrDefault(Object extra, int defaultValue) {
        // String.valueOf turns a missing extra into "null", which fails to parse like any other
        // non-integer, so every such case yields defaultValue. Examples: "12" gives 12, a missing
        // extra gives 0, "12.5" gives 0.
        try {
            return Integer.parseInt(String.valueOf(extra));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Load the basic Ogury Thumbnail
     */
    @Override
    public void load(Context context, AdData dataObj) {
        // The thumbnail is shown on an Activity, so any other context fails as a configuration
        // error before anything is created.
        if (!(context instanceof Activity)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        if (dataObj.getExtras().isEmpty()) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        OguryThumbnailConfig thumbnailConfig = new OguryThumbnailConfig();
        thumbnailConfig.maxWidth = parseIntOrDefault(dataObj.getExtras().get("max_width"), 0);
        thumbnailConfig.maxHeight = parseIntOrDefault(dataObj.getExtras().get("max_height"), 0);
        thumbnailConfig.leftMargin = parseIntOrDefault(dataObj.getExtras().get("left_margin"), 0);
        thumbnailConfig.topMargin = parseIntOrDefault(dataObj.getExtras().get("top_margin"), 0);
        thumbnailConfig.xMargin = parseIntOrDefault(dataObj.getExtras().get("x_margin"), 0);
        thumbnailConfig.yMargin = parseIntOrDefault(dataObj.getExtras().get("y_margin"), 0);

        if (dataObj.getExtras().containsKey("gravity")) {
            thumbnailConfig.gravity = (String) dataObj.getExtras().get("gravity");
        }

        if (dataObj.getExtras().containsKey("log_whitelisted_activities")) {
            // Boolean.valueOf returns true only for "true" in any letter case; any other text
            // gives false.
            thumbnailConfig.logWhiteListedActivities = Boolean.valueOf((String) dataObj.getExtras().get("log_whitelisted_activities"));
        }

        Class[] blackList = null;
        String[] whiteList = null;
        Class[] blackListFragments = null;
        String[] whiteListFragments = null;

        // Each list extra is split on commas without trimming, so "a, b" keeps a leading space on
        // the second entry. The activity and fragment blacklists become Class objects through
        // ConversionUtils, while the whitelists stay as package-name strings. A missing extra
        // counts as empty and is skipped.
        if (!TextUtils.isEmpty((CharSequence) dataObj.getExtras().get("blacklist"))) {
            blackList = ConversionUtils.convertStringToClass(((String) dataObj.getExtras().get("blacklist")).split(","));
        }

        if (!TextUtils.isEmpty((CharSequence) dataObj.getExtras().get("whitelist"))) {
            whiteList = ((String) dataObj.getExtras().get("whitelist")).split(",");
        }

        if (!TextUtils.isEmpty((CharSequence) dataObj.getExtras().get("blacklist_fragments"))) {
            blackListFragments = ConversionUtils.convertStringToClass(((String) dataObj.getExtras().get("blacklist_fragments")).split(","));
        }

        if (!TextUtils.isEmpty((CharSequence) dataObj.getExtras().get("whitelist_fragments"))) {
            whiteListFragments = ((String) dataObj.getExtras().get("whitelist_fragments")).split(",");
        }

        if (dataObj.getExtras().isEmpty()) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }

        // The ad unit id read here is separate from the asset key used to start the SDK; if it is
        // empty, the load fails as no fill.
        String assetKey = ConfigurationUtils.getAdUnitId(dataObj.getExtras());

        if (!TextUtils.isEmpty(assetKey)) {
            AdConfig adConfig = new AdConfig(assetKey);

            dummyBannerView = new OguryDummyBannerView(context);
            // Zero width and height keep the placeholder from taking any space in the banner
            // container.
            dummyBannerView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            dummyBannerView.setViewAttachedCustomCallback(createViewAttachedCallback(context, thumbnailConfig));

            thumbnailAd = new OguryThumbnailAd(context, adConfig);
            if (blackList != null && blackList.length > 0) {
                thumbnailAd.setBlackListActivities(blackList);
            }

            if (whiteList != null && whiteList.length > 0) {
                thumbnailAd.setWhiteListPackages(whiteList);
            }

            if (whiteListFragments != null && whiteListFragments.length > 0) {
                thumbnailAd.setWhiteListFragmentPackages(whiteListFragments);
            }

            if (blackListFragments != null && blackListFragments.length > 0) {
                thumbnailAd.setBlackListFragments(blackListFragments);
            }

            // Uses the Activity the ad was loaded with.
            if (thumbnailConfig.logWhiteListedActivities) {
                thumbnailAd.logWhiteListedActivities((Activity) context);
            }

            thumbnailAd.setCallback(thumbnailCallback);
            thumbnailAd.setOnAdClickedCallback(clickCallback);

            // The sized load is used whenever either limit is nonzero, with the other passed as 0.
            // Example: max_width 180 and no max_height give load(180, 0).
            if (thumbnailConfig.maxHeight == 0 && thumbnailConfig.maxWidth == 0) {
                thumbnailAd.load();
            } else {
                thumbnailAd.load(thumbnailConfig.maxWidth, thumbnailConfig.maxHeight);
            }

        } else {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected void onInvalidate() {
        // Clearing thumbnailAd also makes a later attach callback do nothing.
        thumbnailAd = null;
        dummyBannerView = null;
    }
}
