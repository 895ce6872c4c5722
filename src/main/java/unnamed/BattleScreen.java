package unnamed;

/**
 * Holds the actors and layout of one match screen. Actor ids are the same in updateActor,
 * setActorEnabled and setActorFlag: 0 is cursor (keeper sprites), 1 is board (bowler sprites), 2
 * is batsman. Fields marked static are shared by every instance.
 *
 * Also runs ball play: ball-state changes, choosing which bodies chase the ball, moving them,
 * and moving two runners between the two start positions.
 */
public final class BattleScreen {
    // The fielding layout Hud.chooseLayout picked last.
    public static int counter = 0;
    // Shot-timing tolerance; startMatch sets 500.
    public static int globalState;
    public GameContext context;
    // Board-relative points: originPoint batsman home, auxPointA non-striker, auxPointB bowler
    // start, auxPointC keeper.
    public static Sprite originPoint;
    public static Sprite auxPointA;
    public static Sprite auxPointB;
    public static Sprite auxPointC;
    public static Vec2 sharedVector;
    public Vec2 gestureState;
    public static Sprite centerPoint;
    public static Rect bounds;
    public static Projectile level;
    public static SegmentList settings;
    public String title;
    public ImageWrapper I_Ball;
    public Layout layout;
    public LevelConfig[] rows;
    public SectionRenderer[] imgLoaders;
    public RaceTimer[] cardStates;
    /**
     * The slot to which the batsman has applied the skill
     */
    public RaceTimer currentSlot;
    public FadeState fadeState;
    public MatchStage batsman;
    public Player2[] bulletStates;
    public BallState ballState;
    public ControlledActor board;
    public Keeper cursor;
    public MarkerLayer markerLayer;
    public Header bonus;
    public Actor2 animator;
    public Actor2 secondAnimator;
    public GameFlags effects;
    public Unit[] bodies;
    public Hud display;
    public MovingActor[] runners;
    public ImageWrapper secondaryImage;
    public ImageWrapper listImage;
    public Sprite focusPoint;
    public static LineSegment lineA;
    public static LineSegment lineB;
    public static LineSegment lineC;
    public static LineSegment lineD;
    public static LineSegment lineE;
    public static LineSegment lineF;
    public static LineSegment lineG;
    public static Rect altBounds;
    // Seconds since the batsman settled; footwork keys work for the first 3.
    public float scale;
    // Shot input: 0 keys pick the row, 1 timing picks it.
    public int state;
    public int difficulty;
    /**
     * The id of the slot that has found the target
     */
    public int selectedIndex;
    public int screenMode;
    public int[] barLengths;
    public int[] barHeights;
    // Timing flags of the last shot, one status line each (FLAG_* in the shot-timing code).
    public byte phase;
    // Per-ball flags: enabled = play paused, visible = armed (assisted batting), stopped = the bat
    // met the ball, loaded/started/paused/inPlay = ball past lineA/lineF/lineG/lineE, hit = the
    // ball struck the body, waiting = out LBW, busy = the delivery would hit the stumps, blocked =
    // the stroke animation is over, done = a fielder is to be sent after the ball.
    public boolean enabled;
    public boolean visible;
    public boolean stopped;
    public boolean loaded;
    public boolean started;
    public boolean inPlay;
    public boolean paused;
    public boolean hit;
    public boolean waiting;
    public boolean busy;
    public boolean blocked;
    public boolean done;
    // Set once a fielder's path crossed trackLine; the landed re-route then stops.
    public boolean finished = false;
    /**
     * Per unit: x, y and view arc
     */
    public int[][] positions;
    /**
     * Per runner: x, y and facing
     *
     * Row 0 is the end that runners in direction 3 stop at and row 1 the end for direction 2. Only
     * column 0, the x value, is read here, so the gap between the ends is 400 - 300 = 100.
     */
    public int[][] startPositions = {{400, 264, 0}, {300, 272, 1}};
    public LineSegment trackLine = new LineSegment();
    public LineSegment aimLine = new LineSegment();
    public Vec2[] points;
    public Vec2[] targets;
    public Vec2[] velocities;
    public Vec2[] offsets;
    public Pointer curLeft;
    public Pointer curRight;
    public Pointer betCursor;
    // fieldState loads the team-coloured sheets; tick and frameIndex are the batsman and bowler
    // poses loaded, waitTime the bowler type loaded; pending, skipped and requested mark a
    // background sheet reload.
    public PaletteImageLoader fieldState;
    public int tick;
    public int frameIndex;
    public int waitTime;
    public boolean pending;
    public boolean skipped;
    public boolean requested;

    public BattleScreen(GameContext matchUI) {
        // Must be set first, because the inner-class initializers below pass context to Actor2.
        this.context = matchUI;
        level = null;
        settings = null;
        this.I_Ball = new ImageWrapper();
        // Must exist before MarkerLayer, Header and GameFlags, whose reset and placement read
        // layout.scroll.
        this.layout = new Layout();
        // These four static sprites are created once and shared by all instances; the other
        // statics below are replaced on every construction.
        if (originPoint == null) {
            originPoint = new Sprite();
            auxPointA = new Sprite();
            auxPointB = new Sprite();
            auxPointC = new Sprite();
        }
        this.fieldState = new PaletteImageLoader();
        centerPoint = new Sprite();
        this.rows = new LevelConfig[12];
        for (int i = 0; i < 12; ++i) {
            this.rows[i] = new LevelConfig();
        }
        this.imgLoaders = new SectionRenderer[12];
        for (int i = 0; i < 12; ++i) {
            this.imgLoaders[i] = new SectionRenderer();
        }
        this.cardStates = new RaceTimer[12];
        for (int i = 0; i < 12; ++i) {
            this.cardStates[i] = new RaceTimer();
        }
        this.currentSlot = new RaceTimer();
        this.fadeState = new FadeState();
        this.batsman = new MatchStage(this.context);
        this.bulletStates = new Player2[2];
        for (int i = 0; i < 2; ++i) {
            this.bulletStates[i] = new Player2();
        }
        this.ballState = new BallState();
        this.board = new ControlledActor(this.context);
        this.markerLayer = new MarkerLayer();
        this.animator = new Actor2(matchUI);
        this.bonus = new Header();
        this.secondAnimator = new Actor2(matchUI);
        this.effects = new GameFlags();
        this.cursor = new Keeper(this.context);
        // The 11 bodies match the 11 rows of positions and of each table in applyLayout.
        this.bodies = new Unit[11];
        for (int i = 0; i < 11; ++i) {
            this.bodies[i] = new Unit(this.context);
        }
        // Hud's initializer calls reset() on this screen, and the constructor calls it again
        // below.
        this.display = new Hud();
        this.positions = new int[11][3];
        this.runners = new MovingActor[2];
        for (int i = 0; i < 2; ++i) {
            this.runners[i] = new MovingActor(this.context);
        }
        this.barLengths = new int[11];
        this.barHeights = new int[11];
        this.secondaryImage = new ImageWrapper();
        this.focusPoint = new Sprite();
        this.listImage = new ImageWrapper();
        this.difficulty = -1;
        this.state = -1;
        sharedVector = new Vec2();
        this.gestureState = new Vec2();
        bounds = new Rect();
        altBounds = new Rect();
        lineA = new LineSegment();
        lineD = new LineSegment();
        lineB = new LineSegment();
        lineC = new LineSegment();
        lineE = new LineSegment();
        lineF = new LineSegment();
        lineG = new LineSegment();
        this.curLeft = new Pointer(1);
        this.curRight = new Pointer(2);
        this.betCursor = new Pointer(3);
        this.reset();
        centerPoint.set(231, 134);
    }

    // MarkerLayer's clamp; a static method cannot live in a non-static inner class.
    private static int clamp(int n, int n2, int n3) {
        if (n > n3) {
            return n3;
        }
        if (n < n2) {
            return n2;
        }
        return n;
    }

    public final class Layout {
        public Sprite origin = new Sprite();
        public Sprite scroll = new Sprite();
        public Sprite delta = new Sprite();
        public Sprite frameOrigin = new Sprite();
        public Actor2 actor;
        public int animation;

        {
            this.actor = new Actor2(context);
            reset();
        }

        public final void reset() {
            this.animation = 0;
            this.origin.set(22, 65);
            this.scroll.setZero();
            this.delta.setZero();
            if (this.actor.isReady()) {
                this.actor.showAt(this.animation, 0, this.origin.x, this.origin.y);
                Rect frame = this.actor.getSpan(this.animation, 0, this.actor.getSize(this.animation));
                this.frameOrigin.set(frame.x, frame.y);
            }
        }

        /**
         * delta is cleared on every call and set only when the actor advanced. MarkerLayer, Header
         * and GameFlags shift by delta, so they must update after this in the same frame. scroll
         * keeps the running total.
         */
        public final void update(long deltaTime) {
            this.delta.setZero();
            if (this.actor.update(deltaTime, this.animation)) {
                Rect frame = this.actor.getSpan(this.animation, this.actor.getState(this.animation) - 1, this.actor.getState(this.animation));
                this.delta.set(frame.x, frame.y);
                this.scroll.x += frame.x;
                this.scroll.y += frame.y;
            }
        }

        public final void draw() {
            GameContext.screen.drawBox(0, 0, GameContext.screenWidth, GameContext.screenHeight, -10323429, true);
            this.actor.draw(this.animation);
        }
    }

    public final class LevelConfig {
        public Angle[] angles;
        public Vec2[] vectors;
        public float[] weights;
        public int[] ids = new int[4];
        public int count;
        public int start;
        public int end;

        {
            this.angles = new Angle[4];
            this.vectors = new Vec2[4];
            this.weights = new float[4];
            int n = 3;
            while (n >= 0) {
                this.angles[n] = new Angle();
                this.vectors[n] = new Vec2();
                --n;
            }
            this.reset();
        }

        public final void reset() {
            this.count = 0;
            this.start = -1;
            this.end = -1;
            int n = 3;
            while (n >= 0) {
                this.angles[n].reset();
                this.vectors[n].setZero();
                this.weights[n] = -1.0f;
                this.ids[n] = -1;
                --n;
            }
        }
    }

    public final class SectionRenderer {
        public Rect[] first = null;
        public Rect[] second = null;
        public int size = 0;

        /**
         * Returns a new Rect shifted by offset. Returns null when n is out of range, which
         * includes any call before allocate.
         */
        public final Rect firstAt(int n, Sprite offset) {
            if (n >= 0 && n < this.size) {
                Rect rect = new Rect();
                rect.copyFrom(this.first[n]);
                rect.x += offset.x;
                rect.y += offset.y;
                return rect;
            }
            return null;
        }

        public final Rect secondAt(int n, Sprite offset) {
            if (n >= 0 && n < this.size) {
                Rect rect = new Rect();
                rect.copyFrom(this.second[n]);
                rect.x += offset.x;
                rect.y += offset.y;
                return rect;
            }
            return null;
        }

        /**
         * n of zero or less is ignored and keeps the current rects. Otherwise the old arrays are
         * dropped and both get n fresh reset rects.
         */
        public final void allocate(int n) {
            if (n <= 0) {
                return;
            }
            this.clear();
            this.size = n;
            this.first = new Rect[this.size];
            this.second = new Rect[this.size];
            int n2 = this.size - 1;
            while (n2 >= 0) {
                this.first[n2] = new Rect();
                this.first[n2].clear();
                this.second[n2] = new Rect();
                this.second[n2].clear();
                --n2;
            }
        }

        /**
         * Copies into the existing rects; an out-of-range n is ignored.
         */
        public final void set(int n, Rect firstRect, Rect secondRect) {
            if (n >= 0 && n < this.size) {
                this.first[n].copyFrom(firstRect);
                this.second[n].copyFrom(secondRect);
                return;
            }
        }

        private void clear() {
            if (this.first != null) {
                int n = this.size - 1;
                while (n >= 0) {
                    if (this.first[n] != null) {
                        this.first[n] = null;
                    }
                    --n;
                }
                this.first = null;
            }
            if (this.second != null) {
                int n = this.size - 1;
                while (n >= 0) {
                    if (this.second[n] != null) {
                        this.second[n] = null;
                    }
                    --n;
                }
                this.second = null;
            }
            this.size = 0;
        }
    }

    public final class RaceTimer {
        public Angle[] angles = new Angle[4];
        public Vec2 vector;
        public Vec3 point;
        public float value;
        public int index;
        public int type;
        public int state;
        public int frame;
        public int delay;
        public int target;
        public int source;

        {
            int n = 3;
            while (n >= 0) {
                this.angles[n] = new Angle();
                --n;
            }
            this.vector = new Vec2();
            this.point = new Vec3();
            this.reset();
        }

        public final void reset() {
            int n = 3;
            while (n >= 0) {
                this.angles[n].reset();
                --n;
            }
            this.vector.setZero();
            this.point.setZero();
            this.value = -1.0f;
            this.index = -1;
            this.type = -1;
            this.state = -1;
            this.frame = -1;
            this.delay = -1;
            this.target = -1;
            this.source = -1;
        }

        public final void copyFrom(RaceTimer other) {
            int n = 3;
            while (n >= 0) {
                this.angles[n].copyFrom(other.angles[n]);
                --n;
            }
            this.vector.copyFrom(other.vector);
            this.point.copyFrom(other.point);
            this.value = other.value;
            this.index = other.index;
            this.type = other.type;
            this.state = other.state;
            this.frame = other.frame;
            this.delay = other.delay;
            this.target = other.target;
            this.source = other.source;
        }
    }

    public final class FadeState {
        public float x;
        public float y;
        public float z;

        {
            this.reset();
        }

        public final void reset() {
            this.x = -1.0f;
            this.y = -1.0f;
            this.z = -1.0f;
        }

        public final void set(float n, float n2, float n3) {
            this.x = n;
            this.y = n2;
            this.z = n3;
        }

        public final void copyFrom(FadeState other) {
            this.x = other.x;
            this.y = other.y;
            this.z = other.z;
        }
    }

    public final class Player2 {
        public Sprite from = new Sprite();
        public Sprite to = new Sprite();
        public int fromIndex;
        public int toIndex;

        {
            reset();
        }

        private void reset() {
            from.setZero();
            to.setZero();
            fromIndex = -1;
            toIndex = -1;
        }
    }

    public final class BallState {
        public Vec2 vector = new Vec2();
        public FadeState spin;
        public Position orientation;
        public float speed;
        public int type;
        public int frame;

        {
            spin = new FadeState();
            this.orientation = new Position();
            this.reset();
        }

        public final void reset() {
            this.vector.setZero();
            this.spin.reset();
            this.orientation.reset();
            this.speed = -1.0f;
            this.type = -1;
            this.frame = -1;
        }

        public final void copyFrom(BallState other) {
            this.vector.copyFrom(other.vector);
            this.spin.copyFrom(other.spin);
            this.orientation.copyFrom(other.orientation);
            this.speed = other.speed;
            this.type = other.type;
            this.frame = other.frame;
        }
    }

    public final class MarkerLayer {
        public Actor2 actor;
        public Sprite center;
        public Sprite position;
        public Sprite target;
        public Rect area;
        public Rect zone;
        public int zoneCode;
        public boolean locked;

        {
            actor = new Actor2(context);
            center = new Sprite();
            position = new Sprite();
            target = new Sprite();
            area = new Rect();
            zone = new Rect();
            reset();
        }

        /**
         * While unlocked, animation 0 stays centred on the marker, shifted by this frame's
         * layout.delta, and the marker locks itself once that animation finishes. While locked,
         * animation 1 only follows the delta.
         */
        public final void update(long deltaTime) {
            if (!locked) {
                actor.update(deltaTime, 0);
                Rect frame = actor.getBounds(0, actor.getState(0));
                actor.moveTo(0, layout.delta.x + position.x - (frame.width >> 1), layout.delta.y + position.y - (frame.height >> 1));
            } else {
                actor.update(deltaTime, 1);
                Sprite moved = this.actor.getPosition(1);
                moved.translate(layout.delta);
                this.actor.applyOffset(1, moved);
            }
            if (!locked && actor.isFinished(0)) {
                this.setLocked(true);
            }
        }

        /**
         * Reads board.mode, and when the batsman actor is loaded also bonus and layout. Those
         * fields must be set before this runs.
         */
        public final void reset() {
            locked = false;
            layoutArea(board.mode);
            zone.copyFrom(area);
            zoneCode = -1;
            center.set(area.x + (area.width >> 1), area.y + (area.height >> 1));
            this.moveTo(center);
            target.copyFrom(center);
            if (actor.isReady()) {
                Rect frame = actor.getBounds(0, 0);
                this.actor.setFrame(0, 0, layout.scroll.x + center.x - (frame.width >> 1), layout.scroll.y + center.y - (frame.height >> 1), (byte) 1);
            }
        }

        /**
         * The width is the header's top-area width plus the batsman frame width, and the height is
         * 85% of that. At difficulty 0, skills 0 and 1 shrink both. Example: widths 60 and 40 give
         * 100 by 85; skill 0 then gives 70 by 80.
         */
        public final void layoutArea(int skill) {
            int n2 = 0;
            int n3 = 0;
            if (batsman.engine.isReady()) {
                Rect frame = batsman.engine.getBounds(0, 0);
                n2 = bonus.topArea.width + frame.width;
                n3 = (int) (n2 * 0.85f);
            }
            int n4 = n2;
            int n5 = n3;
            if (difficulty == 0) {
                switch (skill) {
                    case 0: {
                        n4 = (int) (n2 * 0.7f);
                        n5 = (int) (n3 * 0.95f);
                        break;
                    }
                    case 1: {
                        n4 = (int) (n2 * 0.75f);
                        n5 = (int) (n3 * 0.98f);
                        break;
                    }
                    default: {
                        n4 = n2;
                        n5 = n3;
                        break;
                    }
                }
            }
            if (batsman.engine.isReady()) {
                Rect frame = batsman.engine.getBounds(0, 0);
                // The area is centred horizontally on the header's top area, with its top below
                // originPoint by the batsman frame height, and it is shifted by the layout scroll.
                // If the actor is not loaded, the area is unchanged.
                area.set(bonus.topArea.x + (bonus.topArea.width >> 1) - (n4 >> 1) + layout.scroll.x, originPoint.y + frame.height + layout.scroll.y, n4, n5);
            }
        }

        /**
         * Ignored while locked. Otherwise clamps each axis into the area, edges included.
         */
        private void moveTo(Sprite point) {
            if (!locked) {
                position.x = clamp(point.x, area.x, area.x + area.width);
                position.y = clamp(point.y, area.y, area.y + area.height);
            }
        }

        /**
         * Returns a copy, so changing it does not move the marker; moves go through moveTo and its
         * clamp.
         */
        public final Sprite getPosition() {
            Sprite copy = new Sprite();
            copy.copyFrom(position);
            return copy;
        }

        // Stores the quadrant, then the sub-quadrant, that holds the marker as two digits.
        private void computeZone() {
            // Runs once per lock; reset() sets zoneCode back to -1.
            if (zoneCode != -1) {
                return;
            }
            Rect rect = new Rect();
            Rect marker = new Rect();
            rect.set(area.x, area.y, area.width, area.height);
            // The marker is tested as a 4x4 box centred on its position.
            marker.set(getPosition().x - 2, getPosition().y - 2, 4, 4);
            this.zoneCode = 0;
            // Works on two levels. The first box that overlaps the marker gives a digit, and the
            // search then repeats inside that box. Digits 1 to 4 are top-right, top-left,
            // bottom-left and bottom-right; 5 is the central half-size box. Example: top-right,
            // then its bottom-left quarter, gives 13.
            for (int i = 0; i < 2; i++) {
                for (int j = 1; j <= 5; j++) {
                    switch (j) {
                        case 1:
                            zone.x = rect.x + (rect.width >> 1);
                            zone.y = rect.y;
                            zone.width = rect.width >> 1;
                            zone.height = rect.height >> 1;
                            break;
                        case 2:
                            zone.x = rect.x;
                            zone.y = rect.y;
                            zone.width = rect.width >> 1;
                            zone.height = rect.height >> 1;
                            break;
                        case 3:
                            zone.x = rect.x;
                            zone.y = rect.y + (rect.height >> 1);
                            zone.width = rect.width >> 1;
                            zone.height = rect.height >> 1;
                            break;
                        case 4:
                            zone.x = rect.x + (rect.width >> 1);
                            zone.y = rect.y + (rect.height >> 1);
                            zone.width = rect.width >> 1;
                            zone.height = rect.height >> 1;
                            break;
                        default:
                            zone.x = rect.x + (rect.width >> 2);
                            zone.y = rect.y + (rect.height >> 2);
                            zone.width = rect.width >> 1;
                            zone.height = rect.height >> 1;
                            break;
                    }
                    if (GameContext.overlaps(this.zone, marker)) {
                        this.zoneCode = this.zoneCode * 10 + j;
                        break;
                    }
                }
                // If no box matched, no digit is added and the next level searches inside the
                // central box.
                rect.set(this.zone.x, this.zone.y, this.zone.width, this.zone.height);
            }
        }

        /**
         * n is a two-digit zone code in the form computeZone produces; -1 picks one at random.
         * reset() runs first, so the marker unlocks and returns to the centre before the target is
         * chosen.
         */
        public final void pickZone(int n) {
            this.reset();
            int n2 = 0;
            Rect rect = new Rect();
            rect.set(area.x, area.y, area.width, area.height);
            if (n == -1) {
                int n3;
                // The first digit is mapped into 1 to 5. The second stays 0 to 7 and is mapped by
                // the switch below.
                if ((n3 = GameContext.random(79) % 8) == 0) {
                    n3 = 1;
                } else if (n3 == 6) {
                    n3 = 3;
                } else if (n3 == 7) {
                    n3 = 4;
                }
                n = n3 * 10 + GameContext.random(79) % 8;
            }
            // Stored as given. With n = 70, zoneCode is 70 even though the zone used is the one
            // for 4.
            this.zoneCode = n;
            while (n2 < 2) {
                int n4 = -1;
                if (n2 == 0) {
                    n4 = n / 10;
                }
                if (n2 == 1) {
                    n4 = n % 10;
                }
                // 0 acts as 1, 6 as 3 and 7 as 4. 5 and any other digit pick the central box.
                switch (n4) {
                    case 0:
                    case 1: {
                        this.zone.x = rect.x + (rect.width >> 1);
                        this.zone.y = rect.y;
                        this.zone.width = rect.width >> 1;
                        this.zone.height = rect.height >> 1;
                        break;
                    }
                    case 2: {
                        this.zone.x = rect.x;
                        this.zone.y = rect.y;
                        this.zone.width = rect.width >> 1;
                        this.zone.height = rect.height >> 1;
                        break;
                    }
                    case 3:
                    case 6: {
                        this.zone.x = rect.x;
                        this.zone.y = rect.y + (rect.height >> 1);
                        this.zone.width = rect.width >> 1;
                        this.zone.height = rect.height >> 1;
                        break;
                    }
                    case 4:
                    case 7: {
                        this.zone.x = rect.x + (rect.width >> 1);
                        this.zone.y = rect.y + (rect.height >> 1);
                        this.zone.width = rect.width >> 1;
                        this.zone.height = rect.height >> 1;
                        break;
                    }
                    default: {
                        this.zone.x = rect.x + (rect.width >> 2);
                        this.zone.y = rect.y + (rect.height >> 2);
                        this.zone.width = rect.width >> 1;
                        this.zone.height = rect.height >> 1;
                        break;
                    }
                }
                ++n2;
                rect.set(this.zone.x, this.zone.y, this.zone.width, this.zone.height);
            }
            if (!locked) {
                // The target is a random point in the chosen box; step() then moves the marker
                // toward it.
                target.x = GameContext.randomBetween(this.zone.x, this.zone.x + this.zone.width);
                target.y = GameContext.randomBetween(this.zone.y, this.zone.y + this.zone.height);
                this.moveTo(center);
            }
        }

        /**
         * Moves a quarter of the remaining distance per call. Example: 40 pixels away gives a
         * 10-pixel step. The shift rounds toward minus infinity, so a distance of -5 moves by -2.
         * Within 4 pixels on an axis the marker snaps to the target, and once both axes match it
         * locks.
         */
        public final void step() {
            if (!locked) {
                new Sprite();
                Sprite distance = new Sprite();
                Sprite current = this.getPosition();
                distance.x = target.x - current.x;
                distance.y = target.y - current.y;
                current.x += distance.x >> 2;
                current.y += distance.y >> 2;
                this.moveTo(current);
                // The test uses the distance measured before this step.
                if ((int) Trig.abs(distance.x) <= 4) {
                    current.x = target.x;
                }
                if ((int) Trig.abs(distance.y) <= 4) {
                    current.y = target.y;
                }
                if (current.x == target.x && current.y == target.y) {
                    current.copyFrom(target);
                    distance.x = 0;
                    distance.y = 0;
                    this.moveTo(current);
                    this.setLocked(true);
                }
            }
        }

        /**
         * Each direction code moves the marker 5 pixels, clamped to the area. The confirm codes
         * lock it where it is, after which the moveTo below has no effect.
         */
        public final void handleKey(int n) {
            if (!locked) {
                Sprite next = new Sprite();
                next.x = position.x;
                next.y = position.y;
                switch (n) {
                    case -6:
                    case -5:
                    case 53: {
                        this.moveTo(next);
                        this.setLocked(true);
                        break;
                    }
                    case -4:
                    case 54: {
                        next.x += 5;
                        break;
                    }
                    case -3:
                    case 52: {
                        next.x -= 5;
                        break;
                    }
                    case -2:
                    case 56: {
                        next.y += 5;
                        break;
                    }
                    case -1:
                    case 50: {
                        next.y -= 5;
                        break;
                    }
                    default:
                        break;
                }
                this.moveTo(next);
            }
        }

        /**
         * Locking shows animation 1 centred on the marker and records the zone. Unlocking calls
         * reset(), which recomputes the area and moves the marker back to the centre.
         */
        private void setLocked(boolean bl) {
            this.locked = bl;
            if (this.locked) {
                new Rect();
                Rect rect = this.actor.getBounds(1, 0);
                this.actor.showAt(1, 0, layout.scroll.x + this.position.x - (rect.width >> 1), layout.scroll.y + this.position.y - (rect.height >> 1));
                this.computeZone();
                return;
            }
            this.reset();
        }

        public final Rect getArea() {
            Rect copy = new Rect();
            copy.copyFrom(this.area);
            return copy;
        }

        public final void draw() {
            if (!locked) {
                this.actor.draw(0);
                return;
            }
            this.actor.draw(1);
        }
    }

    public final class Header {
        public Actor2 topActor;
        public Actor2 bottomActor;
        public Sprite topPos;
        public Sprite bottomPos;
        public Rect topArea;
        public Rect bottomArea;
        public int topAnim;
        public int bottomAnim;
        public boolean touched;

        {
            topActor = new Actor2(context);
            bottomActor = new Actor2(context);
            topPos = new Sprite();
            bottomPos = new Sprite();
            topArea = new Rect();
            bottomArea = new Rect();
            reset();
        }

        public final void reset() {
            touched = false;
            topPos.set(115, 42);
            bottomPos.set(114, 192);
            topAnim = 0;
            bottomAnim = 1;
            if (topActor.isReady()) {
                Rect frame = topActor.getBounds(0, 0);
                // The hit area is measured from layout.frameOrigin, while the drawn actor is
                // placed from layout.scroll.
                topArea.set(layout.frameOrigin.x + topPos.x, layout.frameOrigin.y + topPos.y, frame.width, frame.height);
                topActor.setFrame(0, 0, layout.scroll.x + topPos.x, layout.scroll.y + topPos.y, (byte) 8);
            }
            if (bottomActor.isReady()) {
                Rect frame = bottomActor.getBounds(1, 0);
                bottomArea.set(layout.frameOrigin.x + bottomPos.x, layout.frameOrigin.y + bottomPos.y, frame.width, frame.height);
                bottomActor.setFrame(1, 0, layout.scroll.x + bottomPos.x, layout.scroll.y + bottomPos.y, (byte) 8);
            }
        }

        /**
         * touched keeps the result of the last test.
         */
        public final boolean hitTest(Rect rect) {
            touched = GameContext.overlaps(topArea, rect);
            return touched;
        }

        public final boolean isFinished() {
            return topActor.isFinished(topAnim);
        }

        public final void update(int n, long deltaTime) {
            switch (n) {
                case 0: {
                    topActor.update(deltaTime, topAnim);
                    bottomActor.update(deltaTime, bottomAnim);
                    Sprite topMoved = topActor.getPosition(topAnim);
                    topMoved.translate(layout.delta);
                    topActor.applyOffset(topAnim, topMoved);
                    Sprite bottomMoved = bottomActor.getPosition(bottomAnim);
                    bottomMoved.translate(layout.delta);
                    bottomActor.applyOffset(bottomAnim, bottomMoved);
                    break;
                }
                default:
                    break;
            }
        }

        public final void draw(int n) {
            switch (n) {
                case 0: {
                    topActor.draw(topAnim);
                    bottomActor.draw(bottomAnim);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public final class GameFlags {
        public Actor2 actor;
        public Sprite position;
        public String message;
        public String detail;
        public float power;
        public int extra;
        public int powerThreshold;
        public int animation;
        public int ballsPerOver;
        public int overs;
        public int balls;
        public int ballRuns;
        public int maxOvers;
        public int runs;
        public int wickets;
        public int battingTeam;
        public int bowlingTeam;
        public int target;
        public int extras;
        public int facing;
        public int striker;
        public int nonStriker;
        public int bowler;
        public int lastBalls;
        public int overRuns;
        // Bit flags raised during the current ball.
        public int events;
        public byte result;
        public boolean ballEnded;
        public boolean ballCounted;
        public boolean strikeChecked;
        public boolean secondInnings;
        public boolean noBall;
        public boolean wide;
        public boolean freeHitNext;
        public boolean overstepped;
        public boolean freeHit;
        public boolean delivering;
        public boolean locked;

        {
            actor = new Actor2(context);
            position = new Sprite();
            // nextBall runs while events is 0, so it only sets strike order, difficulty and
            // placement. reset() then returns the scores and players to 0 and -1.
            nextBall();
            reset();
            battingTeam = -1;
            bowlingTeam = -1;
            ballsPerOver = 6;
        }

        /**
         * Clears the match score. ballsPerOver, the team ids, animation and powerThreshold are
         * left as they are.
         */
        public final void reset() {
            if (message != null) {
                message = null;
            }
            if (detail != null) {
                detail = null;
            }
            message = "";
            detail = "";
            events = 0;
            result = 0;
            ballRuns = 0;
            overs = 0;
            maxOvers = 0;
            balls = 0;
            runs = 0;
            wickets = 0;
            target = 0;
            lastBalls = 0;
            overRuns = 0;
            facing = -1;
            striker = -1;
            nonStriker = -1;
            bowler = -1;
            power = 0.0F;
            freeHitNext = false;
            overstepped = false;
            freeHit = false;
            ballEnded = false;
            secondInnings = false;
            noBall = false;
            wide = false;
            delivering = false;
            strikeChecked = false;
            locked = false;
        }

        public final void setAnimation(int n) {
            // Switching to animation 3 is refused during a no-ball or free hit, unless flags 8 and
            // 16 are both set.
            if (!this.noBall && !this.freeHit || n != 3 || this.hasEvent(8) && this.hasEvent(16)) {
                this.animation = n;
                // In screen mode 0, animation 1 is shown instead of 5.
                if (screenMode == 0 && this.animation == 5) {
                    this.animation = 1;
                }
                this.actor.showAt(this.animation, 0, layout.scroll.x + this.position.x, layout.scroll.y + this.position.y);
                return;
            }
        }

        /**
         * Sets up the next ball. While locked, only the placement at the end runs.
         */
        public final void nextBall() {
            if (!locked) {
                // Must run before events is cleared below, because it reads the previous ball's
                // flags.
                this.rotateStrike();
                if (this.battingTeam == GameContext.opponentTeam) {
                    difficulty = 1;
                } else {
                    difficulty = 0;
                }
                // 0x800 is raised by update when the first innings runs out of wickets or overs.
                // The total is saved before reset() zeroes runs and becomes the target; the chase
                // wins only with runs above it.
                if ((this.events & 0x800) == 2048) {
                    int n = this.runs;
                    this.reset();
                    this.target = n;
                    this.striker = 0;
                    this.nonStriker = 1;
                    this.bowler = 0;
                    this.maxOvers = GameContext.matchLength;
                    this.battingTeam = GameContext.opponentTeam;
                    this.bowlingTeam = GameContext.playerTeam;
                    if (this.battingTeam == GameContext.opponentTeam) {
                        difficulty = 1;
                    } else {
                        difficulty = 0;
                    }
                    this.secondInnings = true;
                } else if ((this.events & 0x1000) == 4096) {
                    this.overRuns = 0;
                }
                if ((this.events & 0x400) == 1024) {
                    this.balls = 0;
                    this.lastBalls = 0;
                    this.overRuns = 0;
                }
                if (message != null) {
                    message = null;
                }
                message = "";
                this.events = 0;
                // A free hit carries on when the free-hit ball was itself a no-ball or wide;
                // otherwise it ends. freeHitNext starts a free hit on this ball. Both paths mark
                // the ball with 0x8000.
                if (this.freeHit) {
                    if (!this.noBall && !this.wide) {
                        this.freeHit = false;
                    } else {
                        this.noBall = false;
                        this.wide = false;
                        freeHitNext = false;
                        this.freeHit = true;
                        this.events |= 0x8000;
                    }
                } else if (freeHitNext) {
                    freeHitNext = false;
                    this.freeHit = true;
                    this.events |= 0x8000;
                }
                overstepped = false;
                ballCounted = false;
                delivering = false;
                strikeChecked = false;
                noBall = false;
                wide = false;
                ballRuns = 0;
                power = 0.0F;
                ballEnded = false;
                animation = 0;
                facing = -1;
            }
            placeAt(screenMode);
        }

        /**
         * n is a screen mode; -1 or an unloaded actor leaves the position alone. Mode 1 puts the
         * actor at the left of the lower header area and other modes at the right, inset by a
         * sixteenth of the frame width.
         */
        public final void placeAt(int n) {
            if (this.actor.isReady() && n != -1) {
                this.animation = 0;
                Rect frame = this.actor.getBounds(this.animation, 0);
                if (n == 1) {
                    this.position.x = bonus.bottomPos.x + (frame.width >> 4);
                } else {
                    this.position.x = bonus.bottomPos.x + bonus.bottomArea.width - frame.width - (frame.width >> 4);
                }
                this.position.y = bonus.bottomPos.y + (bonus.bottomArea.height >> 2);
                this.actor.showAt(this.animation, 0, layout.scroll.x + this.position.x, layout.scroll.y + this.position.y);
            }
        }

        /**
         * Marks the ball as over; the next update call counts it.
         */
        public final void endBall(int n) {
            this.ballEnded = true;
            this.ballRuns = n;
        }

        /**
         * During a no-ball, flags 2, 4, 32, 128 and 16384 are ignored. During a free hit the same
         * flags are ignored except 128. Flags are only OR-ed in here; nextBall clears them.
         */
        public final void addEvent(int n) {
            if (this.noBall) {
                switch (n) {
                    case 2:
                    case 4:
                    case 32:
                    case 128:
                    case 16384: {
                        return;
                    }
                    default:
                        break;
                }
            } else if (this.freeHit) {
                switch (n) {
                    case 2:
                    case 4:
                    case 32:
                    case 16384: {
                        return;
                    }
                    default:
                        break;
                }
            }
            this.events |= n;
        }

        private void clearEvent(int n) {
            // Clears only when every bit of n is set. A partly set mask is left alone, because XOR
            // would otherwise set the missing bits.
            if ((this.events & n) == n) {
                this.events ^= n;
            }
        }

        /**
         * Call once per frame after layout.update, since the actor follows layout.delta.
         */
        public final void update(long deltaTime) {
            this.actor.update(deltaTime, this.animation);
            Sprite moved = this.actor.getPosition(this.animation);
            moved.translate(layout.delta);
            this.actor.applyOffset(this.animation, moved);
            // During a no-ball, flag 64 and its animation are set only once. Animation 2 is used
            // when overstepped is set, 1 otherwise.
            if (this.noBall && this.delivering) {
                if ((this.events & 0x40) != 64) {
                    if (this.overstepped) {
                        this.addEvent(64);
                        this.setAnimation(2);
                    } else {
                        this.addEvent(64);
                        this.setAnimation(1);
                    }
                }
            } else if (!this.noBall && !this.ballEnded && this.delivering && !stopped && inPlay) {
                // Both power and level.getHeight() must reach powerThreshold for the delivery to
                // become a no-ball. level must therefore be set before play, since the constructor
                // clears it.
                if (this.power >= this.powerThreshold && level.getHeight() >= this.powerThreshold) {
                    this.noBall = true;
                    effects.overstepped = true;
                    this.addEvent(64);
                    this.setAnimation(2);
                } else if (!this.wide && !hit) {
                    Rect frame = batsman.engine.getBounds(batsman.currentIndex, batsman.engine.getState(batsman.currentIndex));
                    Sprite batsmanPos = batsman.getPosition();
                    // A wide is called when lineF's bounds fall fully outside the span of lineD.
                    // Which side also takes the batsman's position into account depends on
                    // batsman.cycleType.
                    Rect ballBounds = boundsOf(lineF);
                    if (batsman.cycleType == 0) {
                        if (ballBounds.x > (int) lineD.end.x && ballBounds.x > batsmanPos.x + frame.width || ballBounds.x + ballBounds.width < (int) lineD.start.x) {
                            this.events |= 0x80;
                            this.ballEnded = true;
                            this.setAnimation(4);
                            this.wide = true;
                        }
                    } else if (ballBounds.x > (int) lineD.end.x || ballBounds.x + ballBounds.width < (int) lineD.start.x && ballBounds.x + ballBounds.width < batsmanPos.x) {
                        this.events |= 0x80;
                        this.ballEnded = true;
                        this.setAnimation(4);
                        this.wide = true;
                    }
                }
            }
            // ballCounted stays true until nextBall clears it. A second endBall call during the
            // same ball is therefore not counted again.
            if (this.ballEnded && !this.ballCounted) {
                this.ballEnded = false;
                this.lastBalls = this.balls;
                // A ball without flag 64 or 128 counts toward the over. A ball with either flag
                // leaves balls unchanged and adds one extra run instead.
                if ((this.events & 0x40) != 64 && (this.events & 0x80) != 128) {
                    ++this.balls;
                } else {
                    ++this.ballRuns;
                    if (this.noBall) {
                        this.clearEvent(32768);
                        this.clearEvent(128);
                        this.clearEvent(2);
                        this.clearEvent(4);
                        this.clearEvent(32);
                    }
                }
                // On a free-hit ball, flags 2, 4 and 32 are dropped before wickets are counted.
                if ((this.events & 0x8000) == 32768) {
                    this.clearEvent(2);
                    this.clearEvent(4);
                    this.clearEvent(32);
                }
                this.runs += this.ballRuns;
                this.overRuns += this.ballRuns;
                // Any of flags 2, 4, 8, 16 or 32 adds one wicket. With flag 8, facing follows the
                // parity of the runs less the no-ball run: ballRuns 3 on a no-ball gives 2, so
                // facing is nonStriker.
                if ((this.events & 2) == 2 || (this.events & 8) == 8 || (this.events & 4) == 4 || (this.events & 0x20) == 32 || (this.events & 0x10) == 16) {
                    this.facing = this.striker;
                    if ((this.events & 8) == 8) {
                        int n = this.ballRuns;
                        if ((this.events & 0x40) == 64) {
                            --n;
                        }
                        if (n % 2 == 1) {
                            this.facing = this.striker;
                        } else {
                            this.facing = this.nonStriker;
                        }
                    }
                    ++this.wickets;
                    // Ten wickets end the innings. The first innings raises 0x800, the second
                    // raises 0x1000.
                    if (this.wickets >= 10) {
                        if (!this.secondInnings) {
                            this.events |= 0x800;
                        } else {
                            this.events |= 0x1000;
                        }
                    }
                }
                // overRuns already includes this ball, so 0x2000 is raised only when the whole
                // over gave no runs.
                if (this.balls >= this.ballsPerOver) {
                    this.balls = 0;
                    ++this.overs;
                    this.events |= 0x400;
                    if (this.overRuns == 0) {
                        this.events |= 0x2000;
                    }
                    this.overRuns = 0;
                    if (this.overs >= this.maxOvers) {
                        if (!this.secondInnings) {
                            this.events |= 0x800;
                        } else {
                            this.events |= 0x1000;
                        }
                    }
                }
                // In the second innings, passing the target ends the match at once, even with
                // overs left.
                if (this.secondInnings && this.runs > this.target) {
                    this.events |= 0x1000;
                }
                // Level scores set result bit 1. Otherwise bit 2 or 4 is set, depending on whether
                // the host team was batting and whether it fell short of or passed the target.
                if ((this.events & 0x1000) == 4096) {
                    if (this.runs == this.target) {
                        this.result |= 1;
                    } else if (this.runs < this.target) {
                        if (this.battingTeam != GameContext.playerTeam) {
                            this.result |= 2;
                        } else {
                            this.result |= 4;
                        }
                    } else if (this.runs > this.target) {
                        if (this.battingTeam == GameContext.playerTeam) {
                            this.result |= 2;
                        } else {
                            this.result |= 4;
                        }
                    }
                }
                this.ballCounted = true;
            }
        }

        /**
         * Runs once per ball, guarded by strikeChecked, which nextBall clears only after calling
         * this. It reads the previous ball's ballRuns and events.
         */
        public final void rotateStrike() {
            if (!strikeChecked) {
                strikeChecked = true;
                // The first ball of the match, and the first ball after the first innings ends,
                // start with striker 0, nonStriker 1 and bowler 0.
                if (this.overs == 0 && this.balls == 0 && this.runs == 0 || (this.events & 0x800) == 2048) {
                    this.striker = 0;
                    this.nonStriker = 1;
                    this.bowler = 0;
                    return;
                }
                // The one run added for a no-ball or wide does not count toward changing ends.
                // Example: a no-ball with ballRuns 2 gives n = 1, so striker and nonStriker swap.
                int n = this.ballRuns;
                if ((this.events & 0x40) == 64 || (this.events & 0x80) == 128) {
                    --n;
                }
                if ((this.events & 8) != 8 && n % 2 == 1) {
                    int n2 = this.striker;
                    this.striker = this.nonStriker;
                    this.nonStriker = n2;
                }
                // The end of an over swaps them again, so a single off the last ball leaves the
                // same striker.
                if ((this.events & 0x400) == 1024) {
                    int n2 = this.striker;
                    this.striker = this.nonStriker;
                    this.nonStriker = n2;
                }
            }
        }

        public final boolean hasEvent(int n) {
            if ((this.events & n) == n) {
                return true;
            }
            return false;
        }

        public final boolean hasResult(short s) {
            if ((this.result & s) == s) {
                return true;
            }
            return false;
        }

        public final boolean isAnimationDone() {
            return this.actor.isFinished(this.animation);
        }

        public final boolean hasFacing() {
            if (this.facing != -1) {
                return true;
            }
            return false;
        }

        /**
         * n is expected to be a single flag, and the shift loop finds its bit index; a multi-bit n
         * uses its highest bit. Example: n = 64 gives index 6, so strings[114]. Returns null when
         * the flag is not set. n = 0 always matches and gives strings[108].
         */
        public final byte[] eventText(int n) {
            if ((this.events & n) == n) {
                int i = 0;
                while (n > 1) {
                    n = (short) (n >> 1);
                    i++;
                }
                return GameContext.strings[108 + i].getBytes();
            }
            return null;
        }

        public final void draw() {
            this.actor.draw(this.animation);
        }
    }

    public final class Hud {
        {
            BattleScreen.this.reset();
        }

        /**
         * An i of 4 picks layout 0, 1 or 2, and 1 to 3 pick 3, 4 or 5; other values change
         * nothing. The random value modulo 9 is split into thirds, and counter records the layout
         * chosen.
         */
        public final void chooseLayout(int i) {
            if (i == 4) {
                switch (GameContext.random(79) % 9) {
                    case 0:
                    case 3:
                    case 6:
                        applyLayout(0);
                        BattleScreen.counter = 0;
                        return;
                    case 1:
                    case 4:
                    case 7:
                        applyLayout(1);
                        BattleScreen.counter = 1;
                        return;
                    case 2:
                    case 5:
                    case 8:
                        applyLayout(2);
                        BattleScreen.counter = 2;
                        break;
                    default:
                        break;
                }
                return;
            }
            if (i == 1 || i == 2 || i == 3) {
                switch (GameContext.random(79) % 9) {
                    case 0:
                    case 3:
                    case 6:
                        applyLayout(3);
                        BattleScreen.counter = 3;
                        return;
                    case 1:
                    case 4:
                    case 7:
                        applyLayout(4);
                        BattleScreen.counter = 4;
                        return;
                    case 2:
                    case 5:
                    case 8:
                        applyLayout(5);
                        BattleScreen.counter = 5;
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Each table has 11 rows of three ints and replaces positions with a new array. Tables
         * other than 8 are also saved in GameContext.layoutIndex; an unknown n changes neither.
         */
        public final void applyLayout(int n) {
            int[][] iArray;
            switch (n) {
                case 0:
                    iArray = new int[][]{{273, 268, 80}, {315, 315, 360}, {444, 303, 80}, {416, 267, 180}, {341, 232, 80}, {208, 290, 360}, {140, 388, 360}, {566, 389, 180}, {609, 236, 360}, {395, 186, 300}, {109, 224, 360}};
                    positions = iArray;
                    break;
                case 1:
                    iArray = new int[][]{{273, 268, 80}, {293, 326, 80}, {454, 310, 80}, {409, 267, 80}, {373, 225, 180}, {268, 231, 180}, {140, 388, 270}, {393, 420, 180}, {649, 336, 180}, {537, 208, 180}, {141, 207, 180}};
                    positions = iArray;
                    break;
                case 2:
                    iArray = new int[][]{{273, 268, 80}, {308, 314, 80}, {473, 296, 80}, {409, 267, 180}, {317, 236, 80}, {198, 277, 360}, {206, 414, 80}, {472, 413, 180}, {612, 239, 360}, {436, 187, 300}, {70, 344, 360}};
                    positions = iArray;
                    break;
                case 3:
                    iArray = new int[][]{{273, 268, 80}, {220, 253, 360}, {222, 298, 80}, {312, 319, 180}, {351, 291, 80}, {477, 299, 360}, {413, 266, 80}, {448, 242, 180}, {327, 233, 360}, {80, 354, 300}, {527, 202, 180}};
                    positions = iArray;
                    break;
                case 4:
                    iArray = new int[][]{{273, 268, 80}, {203, 284, 360}, {265, 308, 360}, {336, 318, 180}, {408, 310, 80}, {482, 292, 360}, {413, 267, 80}, {426, 239, 360}, {311, 233, 180}, {491, 414, 300}, {147, 211, 360}};
                    positions = iArray;
                    break;
                case 5:
                    iArray = new int[][]{{273, 268, 80}, {220, 253, 360}, {222, 298, 360}, {312, 319, 180}, {351, 291, 80}, {477, 299, 360}, {413, 266, 80}, {448, 242, 180}, {327, 233, 360}, {446, 418, 300}, {587, 227, 360}};
                    positions = iArray;
                    break;
                case 8:
                    iArray = new int[][]{{330, 193, 80}, {337, 197, 360}, {345, 199, 80}, {356, 197, 180}, {363, 193, 80}, {366, 188, 360}, {358, 182, 80}, {350, 180, 180}, {342, 180, 360}, {333, 182, 80}, {327, 187, 180}};
                    positions = iArray;
                    break;
                default:
                    break;
            }
            if (n != 8) {
                GameContext.layoutIndex = n;
            }
        }
    }
}
