package unnamed;

import java.io.DataInputStream;

/**
 * The animation engine behind every actor. It holds several animations addressed by an int index;
 * each has frames (a source rectangle in one of the sheet images, an offset from the position and
 * a duration), a current frame, a position, a transform byte and a finished flag.
 *
 * The .ani resource is little-endian, read with DataReader: a short animation count, then per
 * animation a short frame count, then per frame a byte sheet index and seven shorts: source x, y,
 * width, height, offset x, offset y and duration in ms.
 */
public final class Actor2 {

    // Ints per frame in frames[anim]: sheet, source x, y, width, height, offset x, y, duration.
    private static final int FRAME_INTS = 8;

    public boolean enabled;
    // A hold flag the match screen clears before each draw pass; the engine itself never reads it.
    public boolean frozen;
    public ImageWrapper[] images;
    // Shared with copies made by copyAnimationFrom; never changed after loading.
    private int[][] frames;
    // Cumulative end time of each frame in ms; each engine has its own, callers may rescale it.
    private int[][] schedule;
    private int[] current;
    private int[] elapsed;
    private boolean[] finished;
    private byte[] transforms;
    private Sprite[] positions;
    private boolean playing;

    /**
     * context may be null: Actor builds its engine before the subclass stores the context, and
     * nothing here needs it.
     */
    public Actor2(GameContext context) {
        enabled = true;
        playing = true;
        images = null;
        frames = null;
    }

    /**
     * Replaces the animation data; images already put in images[] are kept.
     */
    public final boolean loadAnimation(String ani) {
        frames = null;

        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(ani));
            int count = DataReader.readShort(in);
            int[][] data = new int[count][];

            for (int a = 0; a < count; a++) {
                int frameCount = DataReader.readShort(in);
                data[a] = new int[frameCount * FRAME_INTS];

                for (int f = 0; f < frameCount; f++) {
                    int base = f * FRAME_INTS;
                    data[a][base] = DataReader.readSignedByte(in);

                    for (int k = 1; k < FRAME_INTS; k++) {
                        data[a][base + k] = DataReader.readShort(in);
                    }
                }
            }

            in.close();
            setFrames(data);
        } catch (Exception e) {
            frames = null;
        }

        return isReady();
    }

    /**
     * Loads the animation and a single plain sheet image for it.
     */
    public final boolean loadWithImage(String ani, String png) {
        boolean loaded = loadAnimation(ani);

        images = new ImageWrapper[1];
        images[0] = new ImageWrapper();

        return images[0].load(png) && loaded;
    }

    /**
     * Drawing reads images[] directly, so sheets put there after loading need no rebuild.
     */
    public final void reload() {
    }

    public final boolean isReady() {
        return frames != null && frames.length > 0;
    }

    /**
     * Shares the other engine's frame data; timing table and playback state are this engine's
     * own.
     */
    public final void copyAnimationFrom(Actor2 other) {
        if (other.frames == null) {
            frames = null;
            return;
        }

        setFrames(other.frames);
    }

    /**
     * New wrappers around the same images, so releasing one engine's images leaves the other's.
     */
    public final void copyImagesFrom(Actor2 other) {
        if (other.images == null) {
            images = null;
            return;
        }

        images = new ImageWrapper[other.images.length];

        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageWrapper();

            if (other.images[i] != null) {
                images[i].image = other.images[i].image;
                images[i].width = other.images[i].width;
                images[i].height = other.images[i].height;
            }
        }
    }

    public final void release() {
        frames = null;
        schedule = null;
        current = null;
        elapsed = null;
        finished = null;
        transforms = null;
        positions = null;
        releaseImages();
    }

    public final void releaseImages() {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i].clear();
                }
            }
        }

        images = null;
    }

    public final void start() {
        playing = true;
    }

    public final void stop() {
        playing = false;
    }

    /**
     * Advances the animation by dtMs along its timing table. The last frame is held once reached;
     * finished is set when its time has run out too. Returns true when the frame changed.
     */
    public final boolean update(long dtMs, int anim) {
        if (!enabled || !playing || isEmpty(anim) || finished[anim]) {
            return false;
        }

        int[] ends = schedule[anim];
        int last = ends.length - 1;
        int frame = current[anim];

        elapsed[anim] += (int) dtMs;

        while (frame < last && elapsed[anim] >= ends[frame]) {
            frame++;
        }

        if (elapsed[anim] >= ends[last]) {
            finished[anim] = true;
        }

        if (frame == current[anim]) {
            return false;
        }

        current[anim] = frame;
        return true;
    }

    public final boolean isFinished(int anim) {
        return !isEmpty(anim) && finished[anim];
    }

    /**
     * Keeps the animation from running past targetFrame (the bowler's release frame): once it is
     * beyond, it goes back to the start of that frame. A target outside the animation does
     * nothing.
     */
    public final void moveToTarget(int anim, int targetFrame) {
        if (isEmpty(anim) || targetFrame < 0 || targetFrame >= getFrameCount(anim)) {
            return;
        }

        if (current[anim] > targetFrame) {
            showFrame(anim, targetFrame);
        }
    }

    /**
     * Redraws the current frame; actors call this in their draw pass.
     */
    public final void refresh(int anim) {
        draw(anim);
    }

    public final void showAt(int anim, int frame, int x, int y) {
        if (isEmpty(anim)) {
            return;
        }

        showFrame(anim, frame);
        positions[anim].set(x, y);
    }

    public final void setFrame(int anim, int frame, int x, int y, byte transform) {
        showAt(anim, frame, x, y);
        setTransform(anim, transform);
    }

    /**
     * 1 draws the frames as they are, 2 mirrors them; other values draw them as they are.
     */
    public final void setTransform(int anim, byte transform) {
        if (isEmpty(anim)) {
            return;
        }

        transforms[anim] = transform;
    }

    public final void moveTo(int anim, int x, int y) {
        if (isEmpty(anim)) {
            return;
        }

        positions[anim].set(x, y);
    }

    /**
     * Sets the position to p (absolute coordinates).
     */
    public final void applyOffset(int anim, Sprite p) {
        if (isEmpty(anim)) {
            return;
        }

        positions[anim].copyFrom(p);
    }

    /**
     * The y shift that keeps the figure in place when oldAnim's current frame is replaced by
     * newAnim's: old frame offset y minus new frame offset y.
     */
    public final int applyOffset(int newAnim, int oldAnim) {
        Rect newFrame = getBounds(newAnim, getCurrentFrame(newAnim));
        Rect oldFrame = getBounds(oldAnim, getCurrentFrame(oldAnim));

        return oldFrame.y - newFrame.y;
    }

    /**
     * A copy: callers shift it and hand it back.
     */
    public final Sprite getPosition(int anim) {
        Sprite p = new Sprite();

        if (!isEmpty(anim)) {
            p.copyFrom(positions[anim]);
        }

        return p;
    }

    /**
     * Current frame index, or -1 for an empty animation.
     */
    public final int getCurrentFrame(int anim) {
        if (isEmpty(anim)) {
            return -1;
        }

        return current[anim];
    }

    public final int getFrameCount(int anim) {
        if (frames == null || anim < 0 || anim >= frames.length) {
            return 0;
        }

        return frames[anim].length / FRAME_INTS;
    }

    public final boolean isEmpty(int anim) {
        return getFrameCount(anim) == 0;
    }

    /**
     * Offset from the position (x, y) and size of a frame. Past the end comes the first frame
     * again, the pose the animation starts from: alignedPosition passes getFrameCount(anim) to
     * line a new animation's start up with the current frame, so a step starts where the figure
     * stands and the figure stays where it ended. An empty animation gives a zero Rect.
     */
    public final Rect getBounds(int anim, int frame) {
        Rect r = new Rect();

        if (isEmpty(anim)) {
            return r;
        }

        int base = (frame < getFrameCount(anim) ? clampFrame(anim, frame) : 0) * FRAME_INTS;
        int[] data = frames[anim];

        r.set(data[base + 5], data[base + 6], data[base + 3], data[base + 4]);
        return r;
    }

    public final Rect getFrameBounds(int anim) {
        return getBounds(anim, getCurrentFrame(anim));
    }

    /**
     * The frame offset at from less the one at to (indices clamped to the animation, so
     * getFrameCount is its last frame): x, y signed, width, height their size.
     * (anim, getFrameCount, 0) is how far the animation moves; (10, 0, getFrameCount) is how far
     * the batsman's step to the left goes, a positive step length.
     */
    public final Rect getSpan(int anim, int from, int to) {
        Rect start = getBounds(anim, clampFrame(anim, from));
        Rect end = getBounds(anim, clampFrame(anim, to));
        Rect r = new Rect();

        r.set(start.x - end.x, start.y - end.y, Math.abs(end.x - start.x), Math.abs(end.y - start.y));
        return r;
    }

    /**
     * The timing table itself (cumulative end time of each frame, in ms from the animation's
     * start), so a caller may rescale it; showAt restarts playback against it.
     */
    public final int[] getFrameEnds(int anim) {
        if (isEmpty(anim)) {
            return null;
        }

        return schedule[anim];
    }

    /**
     * A frame's duration in ms as loaded, whatever was written into the timing table; 0 for a
     * frame outside the animation.
     */
    public final int getBaseDuration(int anim, int frame) {
        if (frame < 0 || frame >= getFrameCount(anim)) {
            return 0;
        }

        return frames[anim][frame * FRAME_INTS + 7];
    }

    /**
     * Draws the current frame at position + offset. Mirrored frames are flipped about the centre
     * of the animation's first frame, so a mirrored figure stays in place and moves the other way.
     */
    public final void draw(int anim) {
        if (!enabled || isEmpty(anim) || images == null) {
            return;
        }

        int base = current[anim] * FRAME_INTS;
        int[] data = frames[anim];
        int sheet = data[base];

        if (sheet < 0 || sheet >= images.length || images[sheet] == null || images[sheet].image == null) {
            return;
        }

        int x = positions[anim].x + data[base + 5];
        int y = positions[anim].y + data[base + 6];
        int transform = 0;

        if (transforms[anim] == 2) {
            x = positions[anim].x + (data[5] << 1) + data[3] - data[base + 5] - data[base + 3];
            transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        }

        ScreenPainter.drawImageRegion(images[sheet], x, y, data[base + 1], data[base + 2], data[base + 3], data[base + 4], transform);
    }

    /**
     * Takes frame data (loaded or shared) and builds this engine's own timing tables and playback
     * state: every animation at frame 0, position (0, 0), plain transform.
     */
    private void setFrames(int[][] data) {
        int count = data.length;

        frames = data;
        schedule = new int[count][];
        current = new int[count];
        elapsed = new int[count];
        finished = new boolean[count];
        transforms = new byte[count];
        positions = new Sprite[count];

        for (int a = 0; a < count; a++) {
            int frameCount = data[a].length / FRAME_INTS;
            int end = 0;

            schedule[a] = new int[frameCount];

            for (int f = 0; f < frameCount; f++) {
                end += data[a][f * FRAME_INTS + 7];
                schedule[a][f] = end;
            }

            transforms[a] = 1;
            positions[a] = new Sprite();
        }
    }

    /**
     * Jumps to a frame, restarting its time at the frame's start in the timing table.
     */
    private void showFrame(int anim, int frame) {
        int clamped = clampFrame(anim, frame);

        current[anim] = clamped;
        finished[anim] = false;

        if (clamped == 0) {
            elapsed[anim] = 0;
        } else {
            elapsed[anim] = schedule[anim][clamped - 1];
        }
    }

    private int clampFrame(int anim, int frame) {
        int last = getFrameCount(anim) - 1;

        if (frame > last) {
            return last;
        }

        if (frame < 0) {
            return 0;
        }

        return frame;
    }
}
