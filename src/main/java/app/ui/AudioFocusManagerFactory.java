/*
 * Dagger factory that builds a fresh AudioFocusManager on every get(), fetching the Context from
 * the provider each time; create and newInstance are static wrappers around the constructors.
 */
package app.ui;

import android.content.Context;

import javax.inject.Provider;

public final class AudioFocusManagerFactory implements dagger.internal.Factory<AudioFocusManager> {
	private final Provider<Context> contextProvider;

	public AudioFocusManagerFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	public static AudioFocusManagerFactory create(Provider<Context> contextProvider) {
		return new AudioFocusManagerFactory(contextProvider);
	}

	public static AudioFocusManager newInstance(Context context) {
		return new AudioFocusManager(context);
	}

	@Override
	public AudioFocusManager get() {
		return newInstance(contextProvider.get());
	}
}
