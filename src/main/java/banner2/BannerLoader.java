package banner2;

import app.remoteconfig.BannerConfigSource;
import app.ui.AppLogger;

import com.melvatia.drumpadmachine.storage.dto.BannerInfoListDTO;

import javax.inject.Inject;

import lv.r_2;

import mapper.BannerMapper;

import ov.b_2;

import repository.BannerRepository;

import settings.SessionSettings;

import storage.BannerStorage;

/**
 * getBanners starts one combined load of four sources but hands back the presets storage result,
 * not the combined one.
 */
public class BannerLoader implements BannerSource {
    protected static final String TAG = "c";

    private final SessionSettings scheduler;

    private BannerRepository bannerRepository;
    private BannerStorage presetsRepository;
    private BannerConfigSource purchaseSource;
    private BannerMapper configSource;

    private b_2 disposable;

    @Inject
    public BannerLoader(BannerRepository bannerRepository, BannerStorage presetsRepository,
                        BannerMapper configSource, BannerConfigSource purchaseSource, SessionSettings scheduler) {
        this.bannerRepository = bannerRepository;
        this.presetsRepository = presetsRepository;
        this.configSource = configSource;
        this.purchaseSource = purchaseSource;
        this.scheduler = scheduler;
    }

    /**
     * Leaves the result unused; callers read banners from presetsRepository.c() instead.
     */
    private static void onBannersLoaded(BannerInfoListDTO result) throws Exception {
    }

    private void logLoadError(Throwable error) {
        // Load errors are only logged, so getBanners still returns the storage result.
        AppLogger.error(TAG, String.format("Unhandled error while loading presets info: %s", error.getMessage()), error);
    }

    @Override
    public r_2<BannerInfoListDTO> getBanners() {
        // All four sources are built on every call, even when no new load is started and they go
        // unused.
        r_2<BannerInfoListDTO> presetsDataSource = presetsRepository.getData().w();
        r_2<BannerInfoListDTO> premiumDataSource = purchaseSource.c();
        r_2<BannerInfoListDTO> bannersDataSource = bannerRepository.c();
        r_2<BannerInfoListDTO> remoteDataSource = configSource.c();

        // start loading only when no load is running
        if (disposable == null || disposable.f()) {
            // Keeping the handle lets the next call skip starting a second load.
            disposable = r_2.n(
                    presetsDataSource,
                    remoteDataSource,
                    premiumDataSource,
                    bannersDataSource
            ).L().r(BannerLoader::onBannersLoaded, this::logLoadError);
        }
        return presetsRepository.c();
    }
}
