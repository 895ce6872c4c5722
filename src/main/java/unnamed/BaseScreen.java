package unnamed;

/**
 * All hooks are empty, so subclasses override only the ones they need. listener and session are
 * static and shared by every screen.
 */
public abstract class BaseScreen {

    public Settings settings;
    public static InputController listener;
    public static Object session;
    public boolean active;
    public int frameCounter;

    public BaseScreen() {
        this.active = true;
        this.settings = new Settings();
        this.frameCounter = 0;
    }

    public void onStart() {
    }

    public void onKey(int key) {
    }

    public void onFocusChanged(boolean nowFocused) {
    }

    public void onVisibilityChanged(boolean nowVisible) {
    }

    public void onResume() {
    }

    public void onSuspend() {
    }

    /**
     * Key events are dropped while no listener is set.
     */
    public static void notifyListener(int index, boolean force) {
        if (listener != null) {
            listener.setHold(index, force);
        }
    }

    public static Object getSession() {
        return session;
    }
}
