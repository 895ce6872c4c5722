package unnamed;

public final class MatchStage extends Actor {

    public MatchStage(GameContext context) {
        super();
        MatchStage.context = context;
        this.reset();
    }

    /**
     * The engine setup runs only once it is ready. A facing of 1 also sets levels for the
     * current slot and for slot 0.
     */
    public final void reset() {
        this.targetFrame = -1;
        this.stopped = false;
        this.started = true;
        this.currentState = 0;
        this.timer = 0.0F;
        this.currentIndex = 0;

        if (this.engine.isReady()) {
            this.engine.setFrame(this.currentIndex, 0, 0, 0, (byte) 1);
            if (this.facing == 1) {
                this.engine.setTransform(this.currentIndex, (byte) 2);
                this.engine.setTransform(0, (byte) 1);
            }
        }

    }

    /**
     * Skill and facing are applied before showFrame runs.
     */
    public final void start(int cycle, Sprite position, int frame, int index, int mode) {
        this.setSkill(mode);
        this.setFacing(cycle);
        this.showFrame(frame, index, position);
    }

    /**
     * Does nothing once stopped. Otherwise it advances timer and engine and shifts the current
     * sprite by delta; only frames 0 and 1 react when the engine reports a change.
     */
    public final void update(float deltaTime, long timeMs, Sprite delta) {
        if (this.stopped) {
            return;
        }

        this.timer += deltaTime;
        this.engine.update(timeMs, this.currentIndex);
        Sprite position = this.engine.getPosition(this.currentIndex);
        position.translate(delta);
        this.engine.applyOffset(this.currentIndex, position);
        switch (this.currentState) {
            case 0:
                if (this.engine.isFinished(this.currentIndex)) {
                    this.showFrame(0, 0, this.alignedPosition(0, this.currentIndex));
                }
                break;

            case 1:
                if (this.engine.isFinished(this.currentIndex)) {
                    if (this.currentIndex == 0) {
                        this.showFrame(1, this.currentIndex, this.engine.getPosition(this.currentIndex));
                    } else {
                        this.showFrame(1, 0, this.alignedPosition(0, this.currentIndex));
                    }
                }
            default:
                return;
        }
    }
}
