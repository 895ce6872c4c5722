package unnamed;

/**
 * Routes input to one selected screen from a fixed array. Screen switches are queued with
 * setPending or setHold and applied on the next update. Until then, key, fire and activate calls
 * are ignored.
 */
public final class InputController {

    private BaseScreen[] items = null;
    private int selected = -1;
    private int nextIndex = -1;
    private boolean repeat;
    private long deadline;

    public InputController() {
    }

    /**
     * Only the first call allocates. Later calls keep the existing array and leave the static
     * listener and session unchanged.
     */
    public final void initItems(int count, Object session) {
        if (this.items == null) {
            BaseScreen.listener = this;
            BaseScreen.session = session;
            this.items = new BaseScreen[count];
        }
    }

    public final void setItem(int index, BaseScreen item, Settings cfg) {
        if (this.items == null || item == null || index < 0 || index >= this.items.length) {
            return;
        }
        // Setting a screen equal to the current one keeps it and skips copying cfg.
        if (item.equals(this.items[index])) {
            return;
        }
        // A replaced screen gets onStart before it is dropped.
        if (this.items[index] != null) {
            this.items[index].onStart();
            this.items[index] = null;
        }
        this.items[index] = item;
        if (cfg != null) {
            item.settings.copyFrom(cfg);
        }
    }

    public final void setPending(int index, boolean force) {
        this.nextIndex = index;
        this.repeat = force;
    }

    public final int getSelected() {
        if (this.items != null && this.selected >= 0) {
            return this.selected;
        }
        return -1;
    }

    public final void setHold(int index, boolean force) {
        this.nextIndex = index;
        this.repeat = force;
    }

    public final void pressKey(int keyCode) {
        if (this.items == null || this.nextIndex >= 0 || this.selected < 0 || this.items[this.selected] == null) {
            return;
        }
        // Keys '0' (48) to '9' (57) map to bits 0 to 9. Java uses only the low five bits of a
        // shift count, so '*' (42) gives a count of -6 and sets bit 26.
        this.items[this.selected].frameCounter |= 1 << keyCode - 48;
        // Errors from onKey are logged and not rethrown.
        try {
            this.items[this.selected].onKey(keyCode);
        } catch (Exception e) {
            System.out.println(" keyperssedwwwwwwwwwwww");
        }

    }

    public final void releaseKey(int keyCode) {
        if (this.items == null || this.nextIndex >= 0 || this.selected < 0 || this.items[this.selected] == null) {
            return;
        }
        this.items[this.selected].frameCounter &= ~(1 << keyCode - 48);
    }

    public final void fire() {
        if (this.items == null || this.nextIndex >= 0 || this.selected < 0 || this.items[this.selected] == null) {
            return;
        }
        this.stopTimer();
        this.items[this.selected].onFocusChanged(true);
    }

    public final void activate() {
        if (this.items == null || this.nextIndex >= 0 || this.selected < 0 || this.items[this.selected] == null) {
            return;
        }
        this.items[this.selected].onVisibilityChanged(true);
        if (this.items[this.selected].settings.animated) {
            this.items[this.selected].frameCounter = 0;
            this.items[this.selected].active = true;
        }
        if (this.items[this.selected].settings.vibrationOn) {
            this.items[this.selected].onResume();
            this.startTimer();
        }
    }

    public final void update() {
        if (this.items == null) {
            return;
        }
        if (this.nextIndex >= 0) {
            this.stopTimer();
            // The outgoing screen is notified if soundOn is set. With debugMode set, it also gets
            // onStart and its slot is emptied.
            if (this.selected >= 0 && this.items[this.selected] != null) {
                if (this.items[this.selected].settings.soundOn) {
                    this.items[this.selected].onFocusChanged(false);
                }
                if (this.items[this.selected].settings.debugMode) {
                    this.items[this.selected].onStart();
                    this.items[this.selected] = null;
                }
            }
            // An out-of-range or empty target is dropped. selected keeps its old value, even if
            // that slot was just emptied.
            if (this.nextIndex < this.items.length && this.items[this.nextIndex] != null) {
                this.selected = this.nextIndex;
                if (this.items[this.nextIndex].settings.animated) {
                    this.items[this.nextIndex].frameCounter = 0;
                    this.items[this.nextIndex].active = true;
                }
                if (this.items[this.nextIndex].settings.soundOn) {
                    this.items[this.nextIndex].onVisibilityChanged(false);
                }
                if (this.repeat) {
                    this.items[this.nextIndex].onResume();
                    this.startTimer();
                }
            }
            this.nextIndex = -1;
        } else if (this.selected >= 0 && this.deadline >= 0L) {
            long now = System.currentTimeMillis();
            if (this.deadline - now < 0L) {
                this.items[this.selected].onSuspend();
                // With paused set, the timer is re-armed after onResume; otherwise it stops after
                // one onSuspend.
                if (this.items[this.selected].settings.paused) {
                    try {
                        this.items[this.selected].onResume();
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
        // Deadline in milliseconds: with timeStep 500, the first update at least 500 ms later
        // fires it.
        this.deadline = System.currentTimeMillis() + this.items[this.selected].settings.timeStep;
    }

    private void stopTimer() {
        this.deadline = -1L;
    }

}
