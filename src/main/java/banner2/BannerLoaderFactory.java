/*
 * Dagger factory that builds a BannerLoader from five Providers. create only wraps the providers;
 * each get() call asks every provider for a value and passes them to newInstance in the
 * constructor's argument order, producing a separate BannerLoader each time.
 */
package banner2;

import app.remoteconfig.BannerConfigSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import mapper.BannerMapper;

import repository.BannerRepository;

import settings.SessionSettings;

import storage.BannerStorage;

public final class BannerLoaderFactory implements Factory<BannerLoader> {
    private final Provider<BannerRepository> bannerRepositoryProvider;
    private final Provider<BannerStorage> presetsProvider;
    private final Provider<BannerMapper> configProvider;
    private final Provider<BannerConfigSource> purchaseProvider;
    private final Provider<SessionSettings> schedulerProvider;

    public BannerLoaderFactory(Provider<BannerRepository> bannerRepositoryProvider, Provider<BannerStorage> presetsProvider,
                               Provider<BannerMapper> configProvider, Provider<BannerConfigSource> purchaseProvider, Provider<SessionSettings> schedulerProvider) {
        this.bannerRepositoryProvider = bannerRepositoryProvider;
        this.presetsProvider = presetsProvider;
        this.configProvider = configProvider;
        this.purchaseProvider = purchaseProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static BannerLoaderFactory create(
            Provider<BannerRepository> bannerRepositoryProvider, Provider<BannerStorage> presetsProvider,
            Provider<BannerMapper> configProvider, Provider<BannerConfigSource> purchaseProvider,
            Provider<SessionSettings> schedulerProvider) {
        return new BannerLoaderFactory(bannerRepositoryProvider, presetsProvider, configProvider, purchaseProvider, schedulerProvider);
    }

    /**
     * Builds a loader from ready dependencies; the argument order matches the BannerLoader
     * constructor, with the mapper third and the config source fourth, so swapping them here would
     * mismatch types.
     */
    public static BannerLoader newInstance(BannerRepository bannerRepository, BannerStorage presetsRepository,
                                           BannerMapper configSource, BannerConfigSource purchaseSource, SessionSettings scheduler) {
        return new BannerLoader(bannerRepository, presetsRepository, configSource, purchaseSource, scheduler);
    }

    /**
     * Each call builds a new BannerLoader, so its disposable field, which limits getBanners to one
     * running merge, is not shared with loaders from other calls.
     */
    @Override
    public BannerLoader get() {
        return newInstance(
                bannerRepositoryProvider.get(),
                presetsProvider.get(),
                configProvider.get(),
                purchaseProvider.get(),
                schedulerProvider.get());
    }
}
