// Stand-in for rx-preferences built on RxJava 3 (the code's R8-renamed `yn` package; the served rx-preferences
// 2.0.1 is RxJava 2 only): SharedPreferences values as Preference objects whose asObservable() emits the current
// value, then each change.
package com.f2prateek.rx.preferences3;

import android.content.SharedPreferences;

import io.reactivex.rxjava3.core.Observable;

public final class RxSharedPreferences {
    final SharedPreferences preferences;
    final Observable<String> keyChanges;

    private RxSharedPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        this.keyChanges = Observable.<String>create(emitter -> {
            SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> {
                if (key != null) emitter.onNext(key);
            };
            emitter.setCancellable(() -> preferences.unregisterOnSharedPreferenceChangeListener(listener));
            preferences.registerOnSharedPreferenceChangeListener(listener);
        }).share();
    }

    public static RxSharedPreferences create(SharedPreferences preferences) {
        return new RxSharedPreferences(preferences);
    }

    /**
     * No null check on the key or default here, whereas rx-preferences rejects a null key or
     * default with an exception.
     */
    public Preference<Boolean> getBoolean(String key, Boolean defaultValue) {
        return new Preference<>(this, key, defaultValue, p -> p.getBoolean(key, defaultValue),
                (e, v) -> e.putBoolean(key, v));
    }

    public Preference<String> getString(String key) {
        return getString(key, "");
    }

    public Preference<String> getString(String key, String defaultValue) {
        return new Preference<>(this, key, defaultValue, p -> p.getString(key, defaultValue),
                (e, v) -> e.putString(key, v));
    }
}
