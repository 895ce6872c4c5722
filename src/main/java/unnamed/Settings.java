package unnamed;

public final class Settings {

    public long timeStep;
    public boolean paused;
    public boolean soundOn;
    public boolean vibrationOn;
    public boolean debugMode;
    public boolean animated;

    public Settings() {

        // Every field gets a default here, so a fresh Settings is usable without copyFrom.
        timeStep = 10;

        paused = false;
        soundOn = true;
        vibrationOn = true;
        debugMode = false;
        animated = true;
    }

    /**
     * Copies every field; a new field must be added here too, or copies will keep its default.
     */
    public final void copyFrom(Settings src) {
        this.timeStep = src.timeStep;
        this.paused = src.paused;
        this.soundOn = src.soundOn;
        this.vibrationOn = src.vibrationOn;
        this.debugMode = src.debugMode;
        this.animated = src.animated;
    }
}
