/*
 * Acts as the ads SDK's native-ad loaded callback for one load request, holding its values as
 * final fields set once in the constructor. On each callback it builds a new
 * NativeBannerLoader.AdLoadedListener from those fields and hands it the ad. Nothing is kept
 * between callbacks apart from the shared objects the fields refer to.
 */
package ads.nativebanner;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.concurrent.atomic.AtomicBoolean;

import adsession.AdSession;

import banner4.BannerPosition;

import banner4.BannerContainer;

import ads.bannerpostbid.BannerDalvaVelParams;

/**
 * Holds every value of one load request and hands them, with the loaded ad, to
 * NativeBannerLoader.AdLoadedListener, which handles it.
 */
public final class AdLoadedListener
        implements NativeAd.OnNativeAdLoadedListener {
    public final AdSession session;
    public final NativeBannerLoader loader;
    public final BannerDalvaVelParams dalvaVelParams;
    public final double price;
    public final long startTime;
    public final String adUnitId;
    public final BannerPosition position;
    /**
     * The same AtomicBoolean instance is passed on, so any change the delegate makes to it is seen
     * by every holder of that reference.
     */
    public final AtomicBoolean finished;
    public final BannerContainer container;
    public final AdListenerProxy listenerProxy;

    /**
     * References are stored as given, with no null checks or copies, so the delegate receives
     * exactly the objects the caller supplied.
     */
    public AdLoadedListener(AdSession session,
                     NativeBannerLoader loader,
                     BannerDalvaVelParams dalvaVelParams,
                     double price,
                     long startTime, String adUnitId, BannerPosition position,
                     AtomicBoolean finished, BannerContainer container, AdListenerProxy listenerProxy) {
        this.session = session;
        this.loader = loader;
        this.dalvaVelParams = dalvaVelParams;
        this.price = price;
        this.startTime = startTime;
        this.adUnitId = adUnitId;
        this.position = position;
        this.finished = finished;
        this.container = container;
        this.listenerProxy = listenerProxy;
    }

    /**
     * A fresh delegate is built per callback, so repeated callbacks never share delegate state,
     * only the referenced objects.
     */
    @Override
    public final void onNativeAdLoaded(NativeAd ad) {
        // Fields are passed in a fixed order that must match the parameter list of
        // NativeBannerLoader.AdLoadedListener.
        new NativeBannerLoader.AdLoadedListener(this.session, this.loader, this.dalvaVelParams, this.price, this.startTime, this.adUnitId, this.position, this.finished, this.container, this.listenerProxy).onNativeAdLoaded(ad);
    }
}
