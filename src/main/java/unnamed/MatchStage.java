package unnamed;

public final class MatchStage extends Actor {

    public MatchStage(GameContext context) {
        super();
        MatchStage.context = context;
        this.reset();
    }

    /**
     * The engine setup runs only once it is ready. A cycleType of 1 also sets levels for the
     * current slot and for slot 0.
     */
    public final void reset() {
        this.targetIndex = -1;
        this.stopped = false;
        this.started = true;
        this.currentFrame = 0;
        this.timer = 0.0F;
        this.currentIndex = 0;

        if (this.engine.isReady()) {
            this.engine.setFrame(this.currentIndex, 0, 0, 0, (byte) 1);
            if (this.cycleType == 1) {
                this.engine.setCycle(this.currentIndex, (byte) 2);
                this.engine.setCycle(0, (byte) 1);
            }
        }

    }

    /**
     * Mode and cycle type are applied before showFrame runs.
     */
    public final void advance(int cycle, Sprite source, int frame, int index, int mode) {
        this.setMode(mode);
        this.setCycleType(cycle);
        this.showFrame(frame, index, source);
    }

    /**
     * Does nothing once stopped. Otherwise it advances timer and engine and shifts the current
     * sprite by source; only frames 0 and 1 react when the engine reports a change.
     */
    public final void accumulate(float speed, long dt, Sprite source) {
        if (this.stopped) {
            return;
        }

        this.timer += speed;
        this.engine.update(dt, this.currentIndex);
        Sprite entry = this.engine.getPosition(this.currentIndex);
        entry.translate(source);
        this.engine.applyOffset(this.currentIndex, entry);
        switch (this.currentFrame) {
            case 0:
                if (this.engine.isFinished(this.currentIndex)) {
                    this.showFrame(0, 0, this.computeOffset(0, this.currentIndex));
                }
                break;

            case 1:
                if (this.engine.isFinished(this.currentIndex)) {
                    if (this.currentIndex == 0) {
                        this.showFrame(1, this.currentIndex, this.engine.getPosition(this.currentIndex));
                    } else {
                        this.showFrame(1, 0, this.computeOffset(0, this.currentIndex));
                    }
                }
            default:
                return;
        }
    }
}
