package app.jaltarex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvatia.drumpadmachine.ui.PadButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The pads' step sequencer: while running it steps through 32 sixteenth notes at the tempo and plays, on
 * each step, every playing, unpaused pad whose pattern has that step on. Each step is sent to the engine's
 * byte events; the pad buttons are redrawn.
 */
class Sequencer {
    static final int STEPS = 32;
    private final SoundEngine engine;
    private final Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    ArrayList<PadSlot> pads;
    ArrayList<WeakReference<PadButton>> padButtons;
    private int bpm = 120;
    private int step;
    private int mode;
    private int playbackPad;
    private boolean running;
    private final Runnable tick = this::onStep;

    Sequencer(SoundEngine engine) {
        this.engine = engine;
    }

    void setBpm(int bpm) { if (bpm > 0) this.bpm = bpm; }

    /** A sixteenth note at the tempo, in ms. */
    long stepMillis() { return 60_000L / bpm / 4; }

    void setStep(int pad, int step, boolean on) { pads.get(pad).getPattern()[step] = on; }

    void setPlaying(boolean playing) {
        if (playing == running) return;
        running = playing;
        handler.removeCallbacks(tick);
        if (playing) handler.post(tick);
    }

    boolean isRunning() { return running; }
    void pause() { setPlaying(false); }
    void resume() { setPlaying(true); }
    void rewind() { step = 0; }

    void release() {
        running = false;
        handler.removeCallbacks(tick);
    }

    void stopPad(int pad) {
        pads.get(pad).stopPlaying();
        engine.triggerPad(pad);
    }

    void stopAll() {
        for (PadSlot pad : pads) pad.stopPlaying();
        setPlaying(false);
        rewind();
    }

    void setPlaybackPad(int pad) { playbackPad = pad; }
    void setMode(int mode) { this.mode = mode; }
    /** The pad the sequencer shows. */
    byte getState() { return (byte) playbackPad; }

    ArrayList<Integer> getPlayingPads() {
        ArrayList<Integer> playing = new ArrayList<>();
        if (pads == null) return playing;
        for (PadSlot pad : pads) if (pad.isPlaying() && pad.isPatternOn()) playing.add(pad.getPadIndex());
        return playing;
    }

    private void onStep() {
        if (!running || pads == null) return;
        for (PadSlot pad : pads) {
            if (pad.isPlaying() && pad.isPatternOn() && !pad.isPaused() && pad.getPattern()[step]) {
                engine.playPad(pad.getPadIndex(), false);
            }
        }
        engine.emitByte((byte) step);
        if (padButtons != null) {
            for (WeakReference<PadButton> button : padButtons) {
                PadButton view = button.get();
                if (view != null) view.invalidate();
            }
        }
        step = (step + 1) % STEPS;
        handler.postDelayed(tick, stepMillis());
    }
}
