package unnamed;

/**
 * A four-corner hit zone on the bat or body, given in the batsman cell's own coordinates and then
 * placed on the ground. The corners change in place, so the order of translate, setPivot and
 * scaleBy decides the result.
 */
public final class Angle {

    // Corners in the order top left, top right, bottom right, bottom left.
    private Vec2[] corners = new Vec2[4];
    private Vec2 pivot = new Vec2();
    // Tolerance in degrees: 90 is the whole zone, smaller values narrow it (guess: linear).
    private float tolerance;
    // Bounding box of the corners as they stand.
    public Rect rect = new Rect();

    public Angle() {
        for (int i = 0; i < 4; i++) {
            corners[i] = new Vec2();
        }
        reset();
    }

    public final void reset() {
        for (int i = 0; i < 4; i++) {
            corners[i].setZero();
        }
        pivot.setZero();
        tolerance = 90.0f;
        rect.clear();
    }

    public final void copyFrom(Angle a) {
        for (int i = 0; i < 4; i++) {
            corners[i].copyFrom(a.corners[i]);
        }
        pivot.copyFrom(a.pivot);
        tolerance = a.tolerance;
        rect.copyFrom(a.rect);
    }

    public final void setVertices(Vec2 topLeft, Vec2 topRight, Vec2 bottomRight, Vec2 bottomLeft) {
        corners[0].copyFrom(topLeft);
        corners[1].copyFrom(topRight);
        corners[2].copyFrom(bottomRight);
        corners[3].copyFrom(bottomLeft);
        updateRect();
    }

    public final void translate(Vec2 offset) {
        for (int i = 0; i < 4; i++) {
            corners[i].add(offset);
        }
        updateRect();
    }

    /**
     * The point scaleBy places the scaled corners from. For a mirrored batsman it is the far edge
     * of the cell.
     */
    public final void setPivot(Vec2 point) {
        pivot.copyFrom(point);
    }

    /**
     * Scales each corner component-wise, then adds the pivot. Example: pivot (106, 0) and scale
     * (-1, 1) move a corner at x 6 to x 100, mirroring the zone inside the cell.
     */
    public final void scaleBy(Vec2 scale) {
        for (int i = 0; i < 4; i++) {
            corners[i].multiply(scale);
            corners[i].add(pivot);
        }
        updateRect();
    }

    public final void setTolerance(float degrees) {
        tolerance = degrees;
    }

    /**
     * True when p lies in the zone narrowed about its centre to tolerance/90 of its size, edges
     * included. The corners may run either way round; a zone without area holds nothing.
     */
    public final boolean containsPoint(Vec2 p) {
        float cx = (corners[0].x + corners[1].x + corners[2].x + corners[3].x) * 0.25f;
        float cy = (corners[0].y + corners[1].y + corners[2].y + corners[3].y) * 0.25f;
        float stretch = 90.0f / tolerance;
        // Testing p pushed away from the centre against the full zone is the same as testing p
        // against the narrowed zone.
        float px = cx + (p.x - cx) * stretch;
        float py = cy + (p.y - cy) * stretch;
        boolean negative = false;
        boolean positive = false;

        for (int i = 0; i < 4; i++) {
            Vec2 a = corners[i];
            Vec2 b = corners[(i + 1) & 3];
            float cross = (b.x - a.x) * (py - a.y) - (b.y - a.y) * (px - a.x);
            if (cross < 0.0f) {
                negative = true;
            } else if (cross > 0.0f) {
                positive = true;
            }
        }

        return negative != positive;
    }

    private void updateRect() {
        float minX = corners[0].x;
        float minY = corners[0].y;
        float maxX = minX;
        float maxY = minY;

        for (int i = 1; i < 4; i++) {
            if (corners[i].x < minX) {
                minX = corners[i].x;
            } else if (corners[i].x > maxX) {
                maxX = corners[i].x;
            }
            if (corners[i].y < minY) {
                minY = corners[i].y;
            } else if (corners[i].y > maxY) {
                maxY = corners[i].y;
            }
        }

        rect.set((int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
    }
}
