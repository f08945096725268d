package com.melvatia.drumpadmachine.soundengine.soundmanager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AppLogger;

/** A sound manager whose items stream from a URL: a source that cannot be loaded is reported as an error (-1). */
public abstract class RemoteSoundManager<T> extends BaseSoundManager<T> {

    protected void notifyLoadFailed(@Nullable String url, @NonNull Throwable throwable) {
        AppLogger.error(logTag, String.format("Can't load %s: %s", url, throwable), throwable);
        notifyError(-1);
    }
}
