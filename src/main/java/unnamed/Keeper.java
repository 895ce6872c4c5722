package unnamed;

/**
 * The wicket-keeper. Shaped like MatchStage: frame code 0 stands (animation 0, looping), codes 1
 * and 2 are the moves toward the ball (animations 1 to 3), which hold their last frame.
 */
public final class Keeper extends Actor {

    public Keeper(GameContext context) {
        Actor.context = context;
        reset();
    }

    /**
     * The engine's frame and transform are set only once it is ready.
     */
    public final void reset() {
        targetFrame = -1;
        stopped = false;
        started = true;
        currentState = 0;
        timer = 0.0f;
        currentIndex = 0;

        if (engine.isReady()) {
            engine.setFrame(currentIndex, 0, 0, 0, (byte) 1);
        }
    }

    /**
     * Skill and facing are set before showFrame, which picks the engine transform from
     * facing.
     */
    public final void start(int cycle, Sprite position, int frame, int index, int mode) {
        setSkill(mode);
        setFacing(cycle);
        showFrame(frame, index, position);
    }

    /**
     * Does nothing once stopped. Otherwise advances the animation and shifts the keeper by the
     * scroll delta; standing restarts when its animation ends.
     */
    public final void update(float deltaTime, long timeMs, Sprite delta) {
        if (stopped) {
            return;
        }

        timer += deltaTime;
        engine.update(timeMs, currentIndex);

        Sprite position = engine.getPosition(currentIndex);
        position.translate(delta);
        engine.applyOffset(currentIndex, position);

        if (currentState == 0 && engine.isFinished(currentIndex)) {
            showFrame(0, currentIndex, position);
        }
    }

    /**
     * True once the keeper's animation data is loaded, so it can be moved.
     */
    public final boolean isReady() {
        return engine.isReady();
    }
}
