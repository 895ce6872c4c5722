/*
 * Holds six screen options with fixed defaults: a time step of 10, a non-repeating timer, switch
 * notification, tick on activate and reset on enter turned on, and drop on leave turned off.
 * copyFrom overwrites all six from another instance.
 */
package unnamed;

public final class Settings {

    public long timeStep;
    public boolean repeatTimer;
    public boolean notifySwitch;
    public boolean tickOnActivate;
    public boolean dropOnLeave;
    public boolean resetOnEnter;

    public Settings() {

        timeStep = 10;

        repeatTimer = false;
        notifySwitch = true;
        tickOnActivate = true;
        dropOnLeave = false;
        resetOnEnter = true;
    }

    public final void copyFrom(Settings src) {
        this.timeStep = src.timeStep;
        this.repeatTimer = src.repeatTimer;
        this.notifySwitch = src.notifySwitch;
        this.tickOnActivate = src.tickOnActivate;
        this.dropOnLeave = src.dropOnLeave;
        this.resetOnEnter = src.resetOnEnter;
    }
}
