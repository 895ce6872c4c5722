/*
 * An Actor with a float position and start point that moves in two steps. setStart records the
 * point and marks the actor started without touching the engine. commitMove then shows the current
 * state and index at that point through the engine and zeroes both timers. update advances the
 * engine each frame and, once the animation finishes, shows it again at the engine's own position.
 */
package unnamed;

public final class MovingActor extends Actor {

    public Vec2 position;
    public Vec2 startPoint;
    public float bodyWidth = 12.0f;
    public float bodyHeight = 20.0f;
    public float elapsed = 0.0f;
    /**
     * totalTime, runs, runOut and runSpeed are static, so every MovingActor shares them.
     */
    public static float totalTime = 0.0f;
    public float timeRunning = 0.0f;
    public static int runs = 0;
    public static boolean runOut = false;
    public static int runSpeed = 25;

    public MovingActor(GameContext context) {
        Actor.context = context;
        this.position = new Vec2();
        this.startPoint = new Vec2();
    }

    public final void setStart(float nx, float ny, int frame, int nextIndex) {
        this.position.x = nx;
        this.position.y = ny;
        this.startPoint.x = nx;
        this.startPoint.y = ny;
        this.elapsed = 0.0f;
        currentState = frame;
        currentIndex = nextIndex;
        started = true;
    }

    public final void commitMove(int frame, int nextIndex) {
        currentState = frame;
        currentIndex = nextIndex;
        // Float coordinates are truncated toward zero here, so 3.9 becomes 3.
        engine.showAt(currentState, currentIndex, (int) this.position.x, (int) this.position.y);
        this.elapsed = 0.0f;
        this.timeRunning = 0.0f;
    }

    public final void update(long timeMs) {
        engine.update(timeMs, currentIndex);
        if (engine.isFinished(currentIndex)) {
            moveTo(currentState, currentIndex, this.getPosition().x, this.getPosition().y);
        }
    }
}
