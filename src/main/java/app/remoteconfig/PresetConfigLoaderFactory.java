/*
 * Dagger factory that builds a PresetConfigLoader from four providers. create only stores the
 * providers, and each get call resolves all four and hands them to newInstance. Every call
 * therefore returns a new loader built from whatever the providers give at that moment.
 * newInstance can also be used directly with ready instances.
 */
package app.remoteconfig;

import android.content.Context;

import com.google.gson.Gson;

import javax.inject.Provider;

import dagger.internal.Factory;

import mapper.PresetMapper;

import storage.PresetStorage;

public final class PresetConfigLoaderFactory implements Factory<PresetConfigLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<PresetStorage> presetStorageProvider;

  private final Provider<PresetMapper> presetMapperProvider;

  public PresetConfigLoaderFactory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<PresetStorage> presetStorageProvider,
      Provider<PresetMapper> presetMapperProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.presetStorageProvider = presetStorageProvider;
    this.presetMapperProvider = presetMapperProvider;
  }

  public static PresetConfigLoaderFactory create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<PresetStorage> presetStorageProvider,
      Provider<PresetMapper> presetMapperProvider) {
    return new PresetConfigLoaderFactory(contextProvider, gsonProvider, presetStorageProvider, presetMapperProvider);
  }

  public static PresetConfigLoader newInstance(Context context, Gson gson,
      PresetStorage presetStorage, PresetMapper presetMapper) {
    return new PresetConfigLoader(context, gson, presetStorage, presetMapper);
  }

  @Override
  public PresetConfigLoader get() {
    // Provider order must match the constructor's parameter order: context, gson, storage, mapper.
    return newInstance(contextProvider.get(), gsonProvider.get(), presetStorageProvider.get(), presetMapperProvider.get());
  }
}
