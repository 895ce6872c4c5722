/*
 * Mutable three-component float vector with in-place copy, add and subtract; the no-argument
 * constructor zeroes all three components.
 */
package unnamed;

public final class Vec3 {

    public float x;
    public float y;
    public float z;

    public final void setZero() {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public Vec3() {
        setZero();
    }

    public final void copyFrom(Vec3 v) {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    /**
     * add and subtract change only this vector and leave the argument as it was: (1, 2, 3) plus
     * (1, 1, 1) gives (2, 3, 4).
     */
    public final void add(Vec3 v) {
        this.x += v.x;
        this.y += v.y;
        this.z += v.z;
    }

    public final void subtract(Vec3 v) {
        this.x -= v.x;
        this.y -= v.y;
        this.z -= v.z;
    }

    /**
     * Each component is rounded to the nearest whole number.
     */
    public final void floor() {
        this.x = (int) Trig.round(this.x);
        this.y = (int) Trig.round(this.y);
        this.z = (int) Trig.round(this.z);
    }
}
