package unnamed;

public final class ControlledActor extends Actor {

    public ControlledActor(GameContext context) {
        Actor.context = context;
        // reset() uses the engine, which Actor's constructor has already created.
        reset();
    }

    public final void reset() {

        targetFrame = -1;
        stopped = false;
        started = true;
        currentState = 0;

        timer = 0.0f;

        if (speedLevel == 1) {
            currentIndex = 1;
        } else {
            currentIndex = 0;
        }

        currentIndex = 0;

        // The engine's frame and transform are set only once it is ready; otherwise only the
        // fields are reset.
        if (engine.isReady()) {
            engine.setFrame(currentIndex, 0, 0, 0, (byte) 1);

            if (facing == 1) {
                engine.setTransform(currentIndex, (byte) 2);
            }
        }
    }

    /**
     * Skill, speed and facing are set before showFrame, because showFrame picks the engine
     * transform from facing.
     */
    public final void start(int speed, int cycle, Sprite position, int frame, int mode) {

        setSkill(mode);
        setSpeedLevel(speed);
        setFacing(cycle);

        showFrame(frame, 0, position);
    }

    /**
     * Once stopped, nothing advances. Otherwise index 0 is always driven, and only frame 1 steers
     * toward targetFrame while unfinished.
     */
    public final void update(float deltaTime, long timeMs) {
        if (stopped) {
            return;
        }

        currentIndex = 0;
        timer += deltaTime;

        engine.update(timeMs, currentIndex);

        switch (currentState) {
            case 0:
                return;
            case 1:
                if (!engine.isFinished(currentIndex)) {
                    engine.moveToTarget(currentIndex, targetFrame);
                }
                break;
        }
    }
}
