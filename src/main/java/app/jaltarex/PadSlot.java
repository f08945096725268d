package app.jaltarex;

/**
 * One pad of the engine: the sample loaded for it (SoundPool sound id and its source), the stream it last
 * started, pitch, choke group, loop and stop-on-release flags, and its 32-step sequencer pattern.
 */
class PadSlot {
    private static final int FADE_STEP_MS = 25;
    private final int padIndex;
    private final SoundEngine engine;
    private int soundId = -1;
    private int sampleId;
    private String fileName;
    private int streamId = -1;
    private short pitch;
    private int choke;
    private int volume = 125;
    private boolean stopOnRelease, looped, loopMode, patternOn, paused, playing, armed;
    private boolean[] pattern = new boolean[32];

    PadSlot(int padIndex, SoundEngine engine) {
        this.padIndex = padIndex;
        this.engine = engine;
    }

    int getPadIndex() { return padIndex; }

    void setStopOnRelease(boolean stopOnRelease) { this.stopOnRelease = stopOnRelease; }
    void setLooped(boolean looped) { this.looped = looped; }
    void setLoopMode(boolean loopMode) { this.loopMode = loopMode; }
    void setChoke(int choke) { this.choke = choke; }
    int getChokeGroup() { return choke; }
    void setVolume(int volume) { this.volume = volume; }

    short getPitch() { return pitch; }
    void setPitch(short pitch) { this.pitch = pitch; }
    void disablePitchMode() { pitch = 0; }
    /** Each pitch step is a semitone: rate 2^(pitch/12), within SoundPool's 0.5..2. */
    float getPlaybackRate() { return (float) Math.max(0.5, Math.min(2.0, Math.pow(2, pitch / 12.0))); }

    /** The sample is a loop (played until stopped when the pad is held in loop mode). */
    boolean isSilenced() { return looped; }
    boolean isLoopEnabled() { return looped || loopMode; }
    boolean isLooping() { return playing && isLoopEnabled(); }

    void setSoundId(int soundId, int resourceId) { this.soundId = soundId; this.sampleId = resourceId; this.fileName = null; }
    void setSoundPath(int soundId, String path) { this.soundId = soundId; this.fileName = path; }
    int getSoundId() { return soundId; }
    int getSampleId() { return sampleId; }
    String getFileName() { return fileName; }
    boolean isActive() { return soundId > 0; }

    int getStreamId() { return streamId; }
    void setStreamId(int streamId) { this.streamId = streamId; armed = true; }
    /** The interval of the fade-out steps of the pad's stream: stop-on-release pads fade at once. */
    int getStepInterval() { return stopOnRelease ? 1 : FADE_STEP_MS; }
    /** The stream is being faded: the pad sounds no more until it is played again. */
    void markTriggered() { armed = false; }
    boolean isArmed() { return armed; }

    void setPattern(boolean[] steps) { pattern = steps; }
    boolean[] getPattern() { return pattern; }
    void setPatternOn(boolean patternOn) { this.patternOn = patternOn; }
    boolean isPatternOn() { return patternOn; }
    boolean hasPattern() { return patternOn; }

    void startPlaying() { playing = true; }
    void stopPlaying() { playing = false; }
    boolean isPlaying() { return playing; }
    void togglePause() { paused = !paused; }
    boolean isPaused() { return paused; }
}
