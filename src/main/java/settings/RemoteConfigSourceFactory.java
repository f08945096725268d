/*
 * Dagger factory that builds a FirebaseRemoteConfigSource from a provided Context. get creates a
 * fresh instance on every call, so each one parses the defaults again and registers its own
 * CrashReporter subscription.
 */
package settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteConfigSourceFactory implements Factory<FirebaseRemoteConfigSource> {
    private final Provider<Context> contextProvider;

    public RemoteConfigSourceFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static RemoteConfigSourceFactory create(Provider<Context> provider) {
        return new RemoteConfigSourceFactory(provider);
    }

    public static FirebaseRemoteConfigSource newInstance(Context context) {
        return new FirebaseRemoteConfigSource(context);
    }

    @Override
    public FirebaseRemoteConfigSource get() {
        return newInstance(contextProvider.get());
    }
}
