package unnamed;

/**
 * context is static, and the constructor builds the engine from it, so it must be set before any
 * actor is constructed.
 */
public class Actor {

    public Actor2 engine;
    public float timer;
    public int skill;
    public int speedLevel;
    public int currentState;
    public int facing;
    public int targetFrame;
    public int currentIndex;
    public boolean stopped;
    public boolean started;
    public static GameContext context;

    /**
     * Indices start at -1 and skill at 2 until a subclass or setter changes them.
     */
    public Actor() {
        engine = new Actor2(context);
        timer = 0.0f;
        skill = 2;
        speedLevel = 0;
        currentState = 0;
        facing = 0;
        targetFrame = -1;
        currentIndex = -1;
        stopped = false;
        started = false;
    }

    public final void deactivate() {
        engine.stop();
    }

    public final void activate() {
        engine.start();
    }

    /**
     * Wraps the coordinates in a new Sprite on every call.
     */
    public final void moveTo(int nextState, int nextIndex, int newX, int newY) {

        Sprite offset = new Sprite();

        offset.x = newX;
        offset.y = newY;

        showFrame(nextState, nextIndex, offset);
    }

    public final void showFrame(int state, int index, Sprite position) {

        currentState = state;
        currentIndex = index;

        // Only the index reaches the engine; the state is kept locally in currentState.
        engine.showAt(currentIndex, 0, position.x, position.y);

        // facing 1 selects engine transform 2; any other value selects transform 1.
        if (facing == 1) {
            engine.setTransform(currentIndex, (byte) 2);
        } else {
            engine.setTransform(currentIndex, (byte) 1);
        }
    }

    /**
     * Returns null when either index is empty. Otherwise shifts the sprite from
     * engine.getPosition(oldAnim) by the bounds difference; x shifts only when facing is 0.
     * Bounds x of 10 and 4 move x by -6.
     */
    public final Sprite alignedPosition(int newAnim, int oldAnim) {

        if (engine.isEmpty(newAnim) || engine.isEmpty(oldAnim)) {
            return null;
        }

        int dx = 0;
        int dy = 0;

        int newFrameCount = engine.getFrameCount(newAnim);
        int oldFrame = engine.getCurrentFrame(oldAnim);
        Sprite position = engine.getPosition(oldAnim);
        Rect newPose = engine.getBounds(newAnim, newFrameCount);
        Rect oldPose = engine.getBounds(oldAnim, oldFrame);

        dx = newPose.x - oldPose.x;
        dy = newPose.y - oldPose.y;

        if (facing == 0) {
            position.x -= dx;
        }

        position.y -= dy;

        return position;
    }

    public final void setPosition(int newX, int newY) {

        Sprite offset = new Sprite();

        offset.set(newX, newY);
        engine.applyOffset(currentIndex, offset);
    }

    public final void setSkill(int nextMode) {

        // Only skills 0 to 2 are accepted; other values keep the previous skill.
        if ((nextMode < 0) || (nextMode > 2)) {
            return;
        }

        skill = nextMode;
    }

    /**
     * This setter and the two below ignore negative values and keep the old one.
     */
    public final void setSpeedLevel(int nextSpeed) {

        if (nextSpeed < 0) {
            return;
        }

        speedLevel = nextSpeed;
    }

    public final void setFacing(int nextCycle) {

        if (nextCycle < 0) {
            return;
        }

        facing = nextCycle;
    }

    public final void setCurrentState(int nextState) {

        if (nextState < 0) {
            return;
        }

        currentState = nextState;
    }

    public final void setEnabled(boolean enabled) {
        engine.enabled = enabled;
    }

    public final boolean isEnabled() {
        return engine.enabled;
    }

    public final int getFrame() {
        return engine.getCurrentFrame(currentIndex);
    }

    public final Sprite getPosition() {
        return engine.getPosition(currentIndex);
    }

    public final boolean isFinished() {
        return engine.isFinished(currentIndex);
    }

    /**
     * With the default targetFrame of -1, this is true only while the engine's current frame is -1.
     */
    public final boolean isAtTarget() {
        return engine.getCurrentFrame(currentIndex) == targetFrame;
    }

    /**
     * Does nothing until started is set.
     */
    public final void draw() {
        if (started) {
            engine.refresh(currentIndex);
        }
    }
}
