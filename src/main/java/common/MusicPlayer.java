package common;

import app.ui.AudioFocusManager;

import javax.inject.Inject;

/**
 * The app's audio session toward other apps: playing (start/resume) holds the audio focus, stopping or
 * pausing gives it back.
 */
public class MusicPlayer {
    private final AudioFocusManager focus;

    @Inject
    public MusicPlayer(AudioFocusManager focus) {
        this.focus = focus;
    }

    public void start() { focus.requestAudioFocus(); }

    public void resume() { focus.requestAudioFocus(); }

    public void pause() { focus.abandonAudioFocus(); }

    public void stop() { focus.abandonAudioFocus(); }
}
