// Stand-in for rx-preferences built on RxJava 3 (see RxSharedPreferences): one key of a SharedPreferences file.
package com.f2prateek.rx.preferences3;

import android.content.SharedPreferences;

import io.reactivex.rxjava3.core.Observable;

public final class Preference<T> {
    interface Reader<T> {
        T read(SharedPreferences preferences);
    }

    interface Writer<T> {
        void write(SharedPreferences.Editor editor, T value);
    }

    private final RxSharedPreferences rx;
    private final String key;
    private final T defaultValue;
    private final Reader<T> reader;
    private final Writer<T> writer;
    private final Observable<T> values;

    Preference(RxSharedPreferences rx, String key, T defaultValue, Reader<T> reader, Writer<T> writer) {
        this.rx = rx;
        this.key = key;
        this.defaultValue = defaultValue;
        this.reader = reader;
        this.writer = writer;
        this.values = rx.keyChanges.filter(key::equals).startWithItem(key).map(k -> get());
    }

    /** The stored value, or the default when none is stored. */
    public synchronized T get() {
        return rx.preferences.contains(key) ? reader.read(rx.preferences) : defaultValue;
    }

    /** Stores the value; null removes it. */
    public synchronized void set(T value) {
        SharedPreferences.Editor editor = rx.preferences.edit();
        if (value == null) editor.remove(key);
        else writer.write(editor, value);
        editor.apply();
    }

    /** The current value, then each change. */
    public Observable<T> asObservable() {
        return values;
    }
}
