/*
 * Copies the dependencies supplied by the graph into the application's fields. injectMembers sets
 * all ten fields in one call, and injectSettings sets settings alone.
 */
package com.melvatia.drumpadmachine;

import com.melvatia.drumpadmachine.storage.DPMDataBase;

import app.billing5.BillingService;
import app.presets.PresetFileService;
import banner2.BannerSource;
import common.MusicPlayer;
import executors.BackgroundExecutor;
import presets.PresetDataManager;
import presets.PresetRepository;
import settings.RemoteConfigSource;
import settings.SessionSettings;

/** Sets the Application's @Inject fields (what Dagger generates beside an injected class). */
public final class DrumPadMachineApplication_MembersInjector {
    private DrumPadMachineApplication_MembersInjector() {}

    public static void injectSettings(DrumPadMachineApplication app, SessionSettings settings) {
        app.settings = settings;
    }

    public static void injectMembers(DrumPadMachineApplication app, SessionSettings settings, PresetRepository presets,
                                     PresetDataManager dataManager, BillingService billing, PresetFileService fileService,
                                     DPMDataBase database, BackgroundExecutor executor, RemoteConfigSource remoteConfig,
                                     MusicPlayer musicPlayer, BannerSource banners) {
        app.settings = settings;
        // Field names differ from the parameter types: the PresetRepository goes to
        // sdkInitializer, the BillingService to sessionManager, the PresetFileService to
        // configProvider, the RemoteConfigSource to startupHelper and the BannerSource to
        // presetManager.
        app.sdkInitializer = presets;
        app.dataManager = dataManager;
        app.sessionManager = billing;
        app.configProvider = fileService;
        app.database = database;
        app.backgroundExecutor = executor;
        app.startupHelper = remoteConfig;
        app.musicPlayer = musicPlayer;
        app.presetManager = banners;
    }
}
