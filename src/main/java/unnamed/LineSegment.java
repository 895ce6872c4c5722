package unnamed;

/**
 * A straight piece between two points: crease and boundary lines, the ball's path, guides.
 * set copies the values, so the segment never shares a caller's vector.
 */
public final class LineSegment {

    public Vec2 start = new Vec2();
    public Vec2 end = new Vec2();

    public final void set(Vec2 a, Vec2 b) {
        start.copyFrom(a);
        end.copyFrom(b);
    }

    public final void set(float x1, float y1, float x2, float y2) {
        start.set(x1, y1);
        end.set(x2, y2);
    }

    public static boolean intersects(LineSegment a, LineSegment b) {
        return intersection(a, b) != null;
    }

    /**
     * The point where the two segments cross, end points included; null when they miss each other
     * or are parallel.
     */
    public static Vec2 intersection(LineSegment a, LineSegment b) {
        float dx1 = a.end.x - a.start.x;
        float dy1 = a.end.y - a.start.y;
        float dx2 = b.end.x - b.start.x;
        float dy2 = b.end.y - b.start.y;
        float denom = dx1 * dy2 - dy1 * dx2;

        if (denom == 0.0f) {
            return null;
        }

        float ox = b.start.x - a.start.x;
        float oy = b.start.y - a.start.y;
        // t runs along a and u along b; both must lie in 0..1 for the pieces themselves to cross.
        float t = (ox * dy2 - oy * dx2) / denom;
        float u = (ox * dy1 - oy * dx1) / denom;

        if (t < 0.0f || t > 1.0f || u < 0.0f || u > 1.0f) {
            return null;
        }

        return new Vec2(a.start.x + t * dx1, a.start.y + t * dy1);
    }
}
