/*
 * Keeps a fixed array of screens and forwards key presses, suspend and resume to whichever one is
 * selected. initScreens must run before anything else, setScreen fills the slots, and a queued
 * index waits in nextIndex. The next update call performs the switch: it notifies the outgoing
 * screen, may drop it, selects and prepares the incoming one, and may start its timer. When
 * nothing is queued, update instead fires onTimer on the selected screen once the wall-clock
 * deadline has passed.
 */
package unnamed;

/**
 * Routes input to one selected screen from a fixed array. Screen switches are queued with
 * setPending or queueSwitch and applied on the next update. Until then, key, suspend and activate
 * calls are ignored.
 */
public final class InputController {

    /**
     * Stays null until initScreens runs, and most methods return early while it is null.
     */
    private BaseScreen[] screens = null;
    /**
     * -1 means no screen is selected; it changes only in update.
     */
    private int selected = -1;
    /**
     * -1 means no switch is queued; any value of 0 or more blocks input until update applies it.
     */
    private int nextIndex = -1;
    /**
     * Whether the incoming screen gets onFrame and a started timer when the switch is applied.
     */
    private boolean armTimer;
    /**
     * Absolute time in milliseconds, or -1 when stopped; it starts at 0 but is only read once a
     * screen is selected.
     */
    private long deadline;

    public InputController() {
    }

    /**
     * Only the first call allocates. Later calls keep the existing array and leave the static
     * controller and session unchanged.
     */
    public final void initScreens(int count, Object session) {
        if (this.screens == null) {
            BaseScreen.controller = this;
            BaseScreen.session = session;
            this.screens = new BaseScreen[count];
        }
    }

    public final void setScreen(int index, BaseScreen item, Settings cfg) {
        if (this.screens == null || item == null || index < 0 || index >= this.screens.length) {
            return;
        }
        // Setting the same screen again is a no-op, so it is not released.
        if (item.equals(this.screens[index])) {
            return;
        }
        // A replaced screen gets onRelease before it is dropped.
        if (this.screens[index] != null) {
            this.screens[index].onRelease();
            this.screens[index] = null;
        }
        this.screens[index] = item;
        if (cfg != null) {
            item.settings.copyFrom(cfg);
        }
    }

    /**
     * Same effect as queueSwitch; calling either again before update overwrites the earlier
     * request.
     */
    public final void setPending(int index, boolean force) {
        this.nextIndex = index;
        this.armTimer = force;
    }

    public final int getSelected() {
        if (this.screens != null && this.selected >= 0) {
            return this.selected;
        }
        return -1;
    }

    public final void queueSwitch(int index, boolean force) {
        this.nextIndex = index;
        this.armTimer = force;
    }

    public final void pressKey(int keyCode) {
        if (this.screens == null || this.nextIndex >= 0 || this.selected < 0 || this.screens[this.selected] == null) {
            return;
        }
        // The bit index is keyCode minus 48, so keyCode 50 sets bit 2.
        this.screens[this.selected].heldKeys |= 1 << keyCode - 48;
        // If onKey throws, the exception is printed and the held bit stays set.
        try {
            this.screens[this.selected].onKey(keyCode);
        } catch (Exception e) {
            System.out.println(" keyperssedwwwwwwwwwwww");
        }

    }

    public final void releaseKey(int keyCode) {
        if (this.screens == null || this.nextIndex >= 0 || this.selected < 0 || this.screens[this.selected] == null) {
            return;
        }
        // Clears the bit that pressKey set for the same keyCode.
        this.screens[this.selected].heldKeys &= ~(1 << keyCode - 48);
    }

    public final void suspend() {
        if (this.screens == null || this.nextIndex >= 0 || this.selected < 0 || this.screens[this.selected] == null) {
            return;
        }
        // The timer is stopped first; activate restarts it only when tickOnActivate is set.
        this.stopTimer();
        this.screens[this.selected].onLeave(true);
    }

    public final void activate() {
        if (this.screens == null || this.nextIndex >= 0 || this.selected < 0 || this.screens[this.selected] == null) {
            return;
        }
        this.screens[this.selected].onEnter(true);
        if (this.screens[this.selected].settings.resetOnEnter) {
            this.screens[this.selected].heldKeys = 0;
            this.screens[this.selected].active = true;
        }
        if (this.screens[this.selected].settings.tickOnActivate) {
            this.screens[this.selected].onFrame();
            this.startTimer();
        }
    }

    public final void update() {
        if (this.screens == null) {
            return;
        }
        if (this.nextIndex >= 0) {
            // Stopping first keeps the outgoing screen's deadline from firing on the incoming one.
            this.stopTimer();
            // The outgoing screen is notified if notifySwitch is set. With dropOnLeave set, it also
            // gets onRelease and its slot is emptied.
            if (this.selected >= 0 && this.screens[this.selected] != null) {
                if (this.screens[this.selected].settings.notifySwitch) {
                    this.screens[this.selected].onLeave(false);
                }
                if (this.screens[this.selected].settings.dropOnLeave) {
                    this.screens[this.selected].onRelease();
                    this.screens[this.selected] = null;
                }
            }
            // If the target is out of range or empty, selected is left as it was, and that slot
            // may now be null if it was dropped.
            if (this.nextIndex < this.screens.length && this.screens[this.nextIndex] != null) {
                // selected must be set before startTimer, which reads timeStep from the selected
                // screen.
                this.selected = this.nextIndex;
                if (this.screens[this.nextIndex].settings.resetOnEnter) {
                    this.screens[this.nextIndex].heldKeys = 0;
                    this.screens[this.nextIndex].active = true;
                }
                if (this.screens[this.nextIndex].settings.notifySwitch) {
                    this.screens[this.nextIndex].onEnter(false);
                }
                if (this.armTimer) {
                    this.screens[this.nextIndex].onFrame();
                    this.startTimer();
                }
            }
            // Clearing the request re-enables input for the new screen.
            this.nextIndex = -1;
        } else if (this.selected >= 0 && this.deadline >= 0L) {
            long now = System.currentTimeMillis();
            // The difference turns negative once the deadline has passed, e.g. deadline 1000 and
            // now 1001 give -1.
            if (this.deadline - now < 0L) {
                this.screens[this.selected].onTimer();
                // With repeatTimer set, the timer is re-armed after onFrame; otherwise it stops
                // after one onTimer.
                if (this.screens[this.selected].settings.repeatTimer) {
                    try {
                        this.screens[this.selected].onFrame();
                        this.startTimer();
                    } catch (Exception e) {
                        System.out.println(" here in the PL list ");
                    }
                } else {
                    this.stopTimer();
                }
            }

        }
    }

    private void startTimer() {
        // For example, now 5000 and timeStep 40 give deadline 5040.
        this.deadline = System.currentTimeMillis() + this.screens[this.selected].settings.timeStep;
    }

    private void stopTimer() {
        // -1 fails the deadline >= 0 check in update, so no onTimer fires.
        this.deadline = -1L;
    }

}
