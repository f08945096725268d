package playback;

/** Events of a MediaPlayback. */
public interface MediaEventListener {
    void onPrepared();

    void onStart();

    void onProgress(long position, long total);

    void onComplete();

    void onStop();

    /** isPrepare: the error came while preparing the item. */
    void onError(int errorCode, boolean isPrepare);
}
