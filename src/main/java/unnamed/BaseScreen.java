package unnamed;

/**
 * All hooks are empty, so subclasses override only the ones they need. controller and session are
 * static and shared by every screen.
 */
public abstract class BaseScreen {

    public Settings settings;
    public static InputController controller;
    public static Object session;
    public boolean active;
    public int heldKeys;

    public BaseScreen() {
        this.active = true;
        this.settings = new Settings();
        this.heldKeys = 0;
    }

    public void onRelease() {
    }

    public void onKey(int key) {
    }

    public void onLeave(boolean nowFocused) {
    }

    public void onEnter(boolean nowVisible) {
    }

    public void onFrame() {
    }

    public void onTimer() {
    }

    /**
     * Switch requests are dropped while no controller is set.
     */
    public static void switchTo(int index, boolean force) {
        if (controller != null) {
            controller.queueSwitch(index, force);
        }
    }

    public static Object getSession() {
        return session;
    }
}
