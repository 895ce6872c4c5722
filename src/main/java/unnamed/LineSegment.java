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

    /**
     * Whether the two pieces themselves cross, end points included.
     */
    public static boolean intersects(LineSegment a, LineSegment b) {
        float[] at = crossing(a, b);
        return at != null && at[0] >= 0.0f && at[0] <= 1.0f && at[1] >= 0.0f && at[1] <= 1.0f;
    }

    /**
     * The point where the lines through the two segments cross, so a crossing beyond either end
     * counts too (callers test intersects first where the pieces must meet); null when parallel.
     */
    public static Vec2 intersection(LineSegment a, LineSegment b) {
        float[] at = crossing(a, b);
        if (at == null) {
            return null;
        }
        return new Vec2(a.start.x + at[0] * (a.end.x - a.start.x), a.start.y + at[0] * (a.end.y - a.start.y));
    }

    // t along a and u along b of the crossing of the two lines, 0 and 1 being the end points.
    private static float[] crossing(LineSegment a, LineSegment b) {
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
        return new float[] {(ox * dy2 - oy * dx2) / denom, (ox * dy1 - oy * dx1) / denom};
    }
}
