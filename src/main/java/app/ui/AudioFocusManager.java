/*
 * Tracks one audio-focus request per instance. requestAudioFocus keeps a weak reference to what
 * AppHelpers.requestAudioFocus returns, abandonAudioFocus passes that object back and drops it,
 * and focus-loss callbacks drop it so the next request asks again. All three methods synchronize
 * on the instance.
 */
package app.ui;

import android.content.Context;
import android.media.AudioManager;

import com.melvatia.drumpadmachine.AppHelpers;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import util.log.Logger2;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

	private static final String logTag = AudioFocusManager.class.getSimpleName();

	private final Context context;

	private WeakReference<Object> focusToken = null;

	@Inject
	public AudioFocusManager(Context context) {
		this.context = context;
	}

	//region TextItem

	public synchronized void abandonAudioFocus() {
		Logger2.instance.debug(logTag, "Try abandon audio focus");
		if (focusToken != null) {
			Logger2.instance.debug(logTag, "Focus token exist, release it");
			AppHelpers.abandonAudioFocus(context, focusToken.get());
			focusToken = null;
		}
	}

	public synchronized void requestAudioFocus() {
		Logger2.instance.debug(logTag, "Try to request audio focus");
		// Asks again when no token is held or its referent was already collected.
		if (focusToken == null || focusToken.get() == null) {
			Logger2.instance.debug(logTag, "Focus token exist, skip request");
			focusToken = new WeakReference<>(AppHelpers.requestAudioFocus(context, this));
		}
	}

	//endregion

	//region OnAudioFocusChangeListener

	@Override
	public synchronized void onAudioFocusChange(int state) {
		Logger2.instance.debug(logTag, "Audio focus changed to state: " + state);
		// Loss codes of AudioManager are negative, e.g. AUDIOFOCUS_LOSS is -1; gains are positive
		// and change nothing.
		if (state < 0) {
			if (focusToken != null) {
				focusToken.clear();
				focusToken = null;
			}
		}
	}

	//endregion
}
