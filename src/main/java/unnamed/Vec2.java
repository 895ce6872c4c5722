/*
 * Mutable two-component float vector; its operations change this instance in place and return
 * nothing, and the no-argument constructor starts at zero.
 */
package unnamed;

public final class Vec2 {

    public float x;
    public float y;

    public final void setZero() {
        x = 0.0f;
        y = 0.0f;
    }

    public Vec2() {
        setZero();
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final void set(float nx, float ny) {
        this.x = nx;
        this.y = ny;
    }

    public final void copyFrom(Vec2 v) {
        this.x = v.x;
        this.y = v.y;
    }

    public final void add(Vec2 v) {
        this.x += v.x;
        this.y += v.y;
    }

    public final void subtract(Vec2 v) {
        this.x -= v.x;
        this.y -= v.y;
    }

    /**
     * Component-wise product, not a dot product: (2, 3) times (4, 5) gives (8, 15).
     */
    public final void multiply(Vec2 v) {
        this.x *= v.x;
        this.y *= v.y;
    }

    /**
     * Each component is replaced by Trig.round of it cast to int, so both end up whole numbers.
     */
    public final void floor() {
        this.x = (int) Trig.round(this.x);
        this.y = (int) Trig.round(this.y);
    }
}
