/*
 * Builds the application's services by hand and passes them to
 * DrumPadMachineApplication_MembersInjector, which sets the Application's fields. The builder
 * takes the Application singleton as context. inject creates each service and wires the shared
 * ones (settings, database, executor, Gson, banner storage and mapper) into several consumers.
 * Each inject call builds a new set, so calling it twice gives the Application a second, separate
 * set.
 */
package consent.gdpr.analytics;

import android.content.Context;

import com.google.gson.Gson;
import com.melvatia.drumpadmachine.DrumPadMachineApplication;
import com.melvatia.drumpadmachine.DrumPadMachineApplication_MembersInjector;
import com.melvatia.drumpadmachine.storage.DPMDataBase;

import app.billing5.SubscriptionManager;
import app.presets.PresetFileService;
import app.remoteconfig.BannerConfigLoaderFactory;
import app.remoteconfig.PresetConfigLoaderFactory;
import app.ui.AudioFocusManagerFactory;
import banner2.BannerLoaderFactory;
import common.MusicPlayer;
import executors.BackgroundExecutor;
import mapper.BannerMapper;
import mapper.PresetMapper;
import presets.PresetDataManager;
import presets.PresetManager;
import presets.PresetStorage;
import repository.BannerRepository;
import retrofit2.Retrofit;
import settings.RemoteConfigSourceFactory;
import settings.SessionSettings;
import settings.SessionSettingsFactory;
import storage.BannerStorage;

/**
 * The app's dependency graph, written by hand from the *Factory classes (what Dagger would generate for
 * AppComponent): one instance of each service for the process, built on first inject.
 */
public final class AppComponents implements AppComponent {
    private final Context context;
    /**
     * These fields are filled by inject, not the constructor, so they stay null until it runs.
     */
    private SessionSettings settings;
    private DPMDataBase database;
    private BackgroundExecutor executor;
    private Gson gson;

    private AppComponents(Context context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public AppComponent build() {
            return new AppComponents(DrumPadMachineApplication.getInstance());
        }
    }

    @Override
    public void inject(DrumPadMachineApplication app) {
        gson = new Gson();
        executor = new BackgroundExecutor();
        settings = SessionSettingsFactory.newInstance(context);
        // in place before PresetManager's constructor starts the presets config download, which reads it
        DrumPadMachineApplication_MembersInjector.injectSettings(app, settings);
        // database and executor go both to PresetManager and to the Application, so both hold the
        // same instances.
        database = DPMDataBase.create(context);
        PresetStorage presetStorage = new PresetStorage(context, gson,
                PresetConfigLoaderFactory.newInstance(context, gson, new storage.PresetStorage(context), new PresetMapper()));
        // One BannerStorage and one BannerMapper are shared by the banner config loader and the
        // banner loader, so both work on the same storage.
        BannerStorage bannerStorage = new BannerStorage(context);
        BannerMapper bannerMapper = new BannerMapper();

        // Java arguments are positional, so this order must match injectMembers' parameter order.
        DrumPadMachineApplication_MembersInjector.injectMembers(app, settings,
                new PresetManager(context, settings, presetStorage, gson, database, executor),
                new PresetDataManager(),
                new SubscriptionManager(context, settings),
                new Retrofit.Builder().baseUrl("https://content-cdn.example/").build().create(PresetFileService.class),
                database, executor,
                RemoteConfigSourceFactory.newInstance(context),
                new MusicPlayer(AudioFocusManagerFactory.newInstance(context)),
                BannerLoaderFactory.newInstance(new BannerRepository(context), bannerStorage, bannerMapper,
                        BannerConfigLoaderFactory.newInstance(context, gson, bannerStorage, bannerMapper), settings));
    }
}
