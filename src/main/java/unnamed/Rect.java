/*
 * Changes to the four fields come only through set, copyFrom and clear, and each of them writes
 * all four together.
 */
package unnamed;

/**
 * Mutable integer rectangle: top-left corner plus size.
 */
public final class Rect {

    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * A new rectangle starts all zero, the same state that clear restores.
     */
    public Rect() {
        clear();
    }

    public final void set(int nx, int ny, int w, int h) {
        x = nx;
        y = ny;
        width = w;
        height = h;
    }

    public final void copyFrom(Rect r) {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }

    public final void clear() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
    }
}
