/*
 * Dagger factory that builds SessionSettingsImpl from a provided Context. Nothing is cached here:
 * every get call asks the provider for a Context and returns a new instance with its own in-memory
 * state.
 */
package settings;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionSettingsFactory implements Factory<SessionSettingsImpl> {
    private final Provider<Context> contextProvider;

    public SessionSettingsFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static SessionSettingsFactory create(Provider<Context> provider) {
        return new SessionSettingsFactory(provider);
    }

    public static SessionSettingsImpl newInstance(Context context) {
        return new SessionSettingsImpl(context);
    }

    @Override
    public SessionSettingsImpl get() {
        return newInstance(contextProvider.get());
    }
}
