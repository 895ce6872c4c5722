package unnamed;

public final class FrameTimer {

    private int intervalMs;
    private int frameCount;
    private long lastResetMs;
    private long lastTickMs;
    private int unitMs = 1000;
    public int deltaMs;
    public float deltaSeconds;
    public float totalSeconds;

    /**
     * Constructor
     */
    public FrameTimer() {
        // An interval of 1 makes the frame-count window 1000 ms.
        setRate(1);
        reset();
    }

    /**
     * Resets timing.
     */
    public final void reset() {
        frameCount = 0;
        lastResetMs = lastTickMs = System.currentTimeMillis();
        totalSeconds = 0;
    }

    /**
     * The interval to reset framecounter.
     *
     * @param interval
     */
    private void setRate(int interval) {
        intervalMs = unitMs * interval;
    }

    /**
     * Measures the time between this tick and the previous one and adds it
     * to the total time.
     */
    public final void tick() {
        long nowMs = System.currentTimeMillis();
        frameCount++;

        // frameCount restarts once more than intervalMs has passed since the last restart.
        if (nowMs - lastResetMs > intervalMs) {
            frameCount = 0;
            lastResetMs = nowMs;
        }

        // The first tick after reset measures from the reset time; 16 ms gives deltaSeconds 0.016.
        deltaMs = (int) (nowMs - lastTickMs);
        deltaSeconds = deltaMs * 0.001f;
        lastTickMs = nowMs;
        totalSeconds += deltaSeconds;
    }
}
