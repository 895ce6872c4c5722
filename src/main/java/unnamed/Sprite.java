package unnamed;

/**
 * Mutable integer point: a screen position or an offset. Not lcdui's game Sprite, which this
 * package never imports.
 */
public final class Sprite {

    public int x;
    public int y;

    public Sprite() {
        setZero();
    }

    public final void setZero() {
        x = 0;
        y = 0;
    }

    public final void set(int nx, int ny) {
        x = nx;
        y = ny;
    }

    public final void copyFrom(Sprite p) {
        x = p.x;
        y = p.y;
    }

    /**
     * Adds p, used to shift a position by a scroll delta.
     */
    public final void translate(Sprite p) {
        x += p.x;
        y += p.y;
    }
}
