// Stand-in for rx-preferences built on RxJava 3 (see RxSharedPreferences): one key of a SharedPreferences file.
package com.f2prateek.rx.preferences3;

import android.content.SharedPreferences;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

public final class Preference<T> {
    /** Turns a value into the String stored for it, and back. */
    public interface Converter<T> {
        T deserialize(String serialized);

        String serialize(T value);
    }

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

    public String key() {
        return key;
    }

    public T defaultValue() {
        return defaultValue;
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

    public boolean isSet() {
        return rx.preferences.contains(key);
    }

    public synchronized void delete() {
        rx.preferences.edit().remove(key).apply();
    }

    /** The current value, then each change. */
    public Observable<T> asObservable() {
        return values;
    }

    public Consumer<? super T> asConsumer() {
        return this::set;
    }
}
