package unnamed;

/**
 * Instructions for the ball's next bounce (Projectile.shot, a delivery's swing). While guided is
 * false the bounce is a plain damped one and the other fields are not read.
 */
public final class Position {

    // Playback speed of the flight; Projectile clamps it to 3..6.
    public float speed;
    // Heading offset, scaled by the launch angle when the bounce is taken.
    public float heading;
    // Launch angle of the new arc.
    public float angle;
    // Launch speed of the new arc; 0.59 or less keeps the ball down.
    public float power;
    public boolean guided;

    public Position() {
        reset();
    }

    /**
     * Projectile resets the shot after each guided bounce, so guided must end false here.
     */
    public final void reset() {
        speed = 0.0f;
        heading = 0.0f;
        angle = 0.0f;
        power = 0.0f;
        guided = false;
    }

    public final void copyFrom(Position p) {
        speed = p.speed;
        heading = p.heading;
        angle = p.angle;
        power = p.power;
        guided = p.guided;
    }
}
