/*
 * Starts a background merge of four banner sources and returns the banner stream from
 * BannerStorage. getBanners subscribes to the merged observables at most once at a time, keeping
 * that subscription in a field, and returns presetsRepository.asSingle() whether or not a merge
 * was started.
 */
package banner2;

import app.remoteconfig.BannerConfigSource;
import app.ui.AppLogger;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import javax.inject.Inject;

import io.reactivex.rxjava3.core.Observable;

import mapper.BannerMapper;

import io.reactivex.rxjava3.disposables.Disposable;

import repository.BannerRepository;

import settings.SessionSettings;

import storage.BannerStorage;

public class BannerLoader implements BannerSource {
    protected static final String TAG = "c";

    private final SessionSettings scheduler;

    private BannerRepository bannerRepository;
    private BannerStorage presetsRepository;
    private BannerConfigSource purchaseSource;
    private BannerMapper configSource;

    /**
     * Holds the running merge subscription; while it is not disposed, later getBanners calls start
     * no new merge.
     */
    private Disposable disposable;

    @Inject
    public BannerLoader(BannerRepository bannerRepository, BannerStorage presetsRepository,
                        BannerMapper configSource, BannerConfigSource purchaseSource, SessionSettings scheduler) {
        this.bannerRepository = bannerRepository;
        this.presetsRepository = presetsRepository;
        this.configSource = configSource;
        this.purchaseSource = purchaseSource;
        this.scheduler = scheduler;
    }

    private static void onBannersLoaded(BannerInfoListDTO result) throws Exception {
    }

    /**
     * Error handler for the merge; logs the error's message together with the throwable.
     */
    private void logLoadError(Throwable error) {
        AppLogger.error(TAG, String.format("Unhandled error while loading presets info: %s", error.getMessage()), error);
    }

    @Override
    public Observable<BannerInfoListDTO> getBanners() {
        // All four source observables are built on every call, even when the check below skips
        // subscribing to them.
        Observable<BannerInfoListDTO> presetsDataSource = presetsRepository.getData().toObservable();
        Observable<BannerInfoListDTO> premiumDataSource = purchaseSource.asSingle();
        Observable<BannerInfoListDTO> bannersDataSource = bannerRepository.getLocalBanners();
        Observable<BannerInfoListDTO> remoteDataSource = configSource.asSingle();

        // start loading only when no load is running
        if (disposable == null || disposable.isDisposed()) {
            disposable = Observable.merge(
                    presetsDataSource,
                    remoteDataSource,
                    premiumDataSource,
                    bannersDataSource
            ).subscribe(BannerLoader::onBannersLoaded, this::logLoadError);
        }
        return presetsRepository.asSingle();
    }
}
