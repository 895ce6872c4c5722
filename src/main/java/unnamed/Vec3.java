package unnamed;

/**
 * Mutable 3D float vector; every operation changes this instance in place.
 */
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
     * Each component is passed through Trig.round and stored back as a float.
     */
    public final void floor() {
        this.x = Trig.round(this.x);
        this.y = Trig.round(this.y);
        this.z = Trig.round(this.z);
    }
}
