/*
 * Dagger factory that builds a BannerConfigLoader from four providers. create only stores the
 * providers, and each get call resolves all four and passes them to newInstance. Every call
 * therefore yields a new loader built from whatever the providers return at that moment.
 * newInstance can also be called directly with ready instances.
 */
package app.remoteconfig;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

import mapper.BannerMapper;

import storage.BannerStorage;

public final class BannerConfigLoaderFactory implements Factory<BannerConfigLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<BannerStorage> bannerStorageProvider;

  private final Provider<BannerMapper> bannerMapperProvider;

  public BannerConfigLoaderFactory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<BannerStorage> bannerStorageProvider,
      Provider<BannerMapper> bannerMapperProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.bannerStorageProvider = bannerStorageProvider;
    this.bannerMapperProvider = bannerMapperProvider;
  }

  public static BannerConfigLoaderFactory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<BannerStorage> bannerStorageProvider,
      Provider<BannerMapper> bannerMapperProvider) {
    return new BannerConfigLoaderFactory(contextProvider, gsonProvider, bannerStorageProvider, bannerMapperProvider);
  }

  public static BannerConfigLoader newInstance(Context context, Gson gson,
      BannerStorage bannerStorage, BannerMapper bannerMapper) {
    return new BannerConfigLoader(context, gson, bannerStorage, bannerMapper);
  }

  @Override
  public BannerConfigLoader get() {
    // Provider order must match the constructor's parameter order: context, gson, storage, mapper.
    return newInstance(contextProvider.get(), gsonProvider.get(), bannerStorageProvider.get(), bannerMapperProvider.get());
  }
}
