package unnamed;

/**
 * Holds the actors and layout of one match screen. Actor ids are the same in updateActor,
 * setActorEnabled and setActorStopped: 0 is keeper, 1 is bowler, 2 is batsman. Fields marked
 * static are shared by every instance.
 *
 * Also runs ball play: ball-state changes, choosing which fielders chase the ball, moving them,
 * and moving two runners between the two start positions.
 */
public final class BattleScreen {
    // The fielding layout Hud.chooseLayout picked last.
    public static int lastFieldLayout = 0;
    // Shot-timing tolerance; startMatch sets 500.
    public static int timingTolerance;
    public GameContext context;
    // Board-relative points: batsmanHome batsman home, nonStrikerPos, bowlerPos (bowler start)
    // and keeperPos.
    public static Sprite batsmanHome;
    public static Sprite nonStrikerPos;
    public static Sprite bowlerPos;
    public static Sprite keeperPos;
    public static Vec2 wicketPoint;
    public Vec2 chasePoint;
    public static Sprite centerPoint;
    public static Rect bounds;
    public static Projectile ballFlight;
    public static SegmentList order;
    public String statusText;
    public ImageWrapper ballImage;
    public Layout layout;
    public LevelConfig[] rows;
    public SectionRenderer[] hitAreas;
    public RaceTimer[] cardStates;
    /**
     * The slot to which the batsman has applied the skill
     */
    public RaceTimer currentSlot;
    public FadeState shotAim;
    public MatchStage batsman;
    public Player2[] releasePoints;
    public BallState ballState;
    public ControlledActor bowler;
    public Keeper keeper;
    public MarkerLayer markerLayer;
    public Header stumps;
    public Actor2 nonStriker;
    public Actor2 smallStumps;
    public GameFlags scoreboard;
    public Unit[] fielders;
    public Hud fieldPlacer;
    public MovingActor[] runners;
    public ImageWrapper miniMapImage;
    public ImageWrapper groundUmpireImage;
    public Sprite radarPos;
    public static LineSegment lineA;
    public static LineSegment lineB;
    public static LineSegment lineC;
    public static LineSegment lineD;
    public static LineSegment lineE;
    public static LineSegment lineF;
    public static LineSegment lineG;
    public static Rect ballRect;
    // Seconds since the batsman settled; footwork keys work for the first 3.
    public float settledTime;
    // Shot input: 0 keys pick the row, 1 timing picks it.
    public int shotInput;
    public int playerRole;
    /**
     * The id of the slot that has found the target
     */
    public int selectedIndex;
    public int bowlerSide;
    public int[] mapX;
    public int[] mapY;
    // Timing flags of the last shot, one status line each (FLAG_* in the shot-timing code).
    public byte timingFlags;
    // Per-ball flags: playPaused, armed (assisted batting), batContact = the bat met the ball,
    // pastLineA/F/G/E = ball past lineA/lineF/lineG/lineE, hitBody = the ball struck the body,
    // lbwOut = out LBW, onStumps = the delivery would hit the stumps, strokeOver = the stroke
    // animation is over, sendFielder = a fielder is to be sent after the ball.
    public boolean playPaused;
    public boolean armed;
    public boolean batContact;
    public boolean pastLineA;
    public boolean pastLineF;
    public boolean pastLineE;
    public boolean pastLineG;
    public boolean hitBody;
    public boolean lbwOut;
    public boolean onStumps;
    public boolean strokeOver;
    public boolean sendFielder;
    // Set once a fielder's path crossed boundaryLine; the landed re-route then stops.
    public boolean crossedBoundary = false;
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
    public LineSegment boundaryLine = new LineSegment();
    public LineSegment aimLine = new LineSegment();
    public Vec2[] leftCurve;
    public Vec2[] rightCurve;
    public Vec2[] topCurve;
    public Vec2[] bottomCurve;
    public Pointer curLeft;
    public Pointer curRight;
    public Pointer betCursor;
    // sheetLoader loads the team-coloured sheets; loadedBatsmanPose and loadedBowlerPose are the
    // batsman and bowler poses loaded, loadedBowlerType the bowler type loaded; pending,
    // reloadBatsman and reloadBowler mark a background sheet reload.
    public PaletteImageLoader sheetLoader;
    public int loadedBatsmanPose;
    public int loadedBowlerPose;
    public int loadedBowlerType;
    public boolean pending;
    public boolean reloadBatsman;
    public boolean reloadBowler;

    public BattleScreen(GameContext matchUI) {
        // Must be set first, because the inner-class initializers below pass context to Actor2.
        this.context = matchUI;
        ballFlight = null;
        order = null;
        this.ballImage = new ImageWrapper();
        // Must exist before MarkerLayer, Header and GameFlags, whose reset and placement read
        // layout.scroll.
        this.layout = new Layout();
        // These four static sprites are created once and shared by all instances; the other
        // statics below are replaced on every construction.
        if (batsmanHome == null) {
            batsmanHome = new Sprite();
            nonStrikerPos = new Sprite();
            bowlerPos = new Sprite();
            keeperPos = new Sprite();
        }
        this.sheetLoader = new PaletteImageLoader();
        centerPoint = new Sprite();
        this.rows = new LevelConfig[12];
        for (int i = 0; i < 12; ++i) {
            this.rows[i] = new LevelConfig();
        }
        this.hitAreas = new SectionRenderer[12];
        for (int i = 0; i < 12; ++i) {
            this.hitAreas[i] = new SectionRenderer();
        }
        this.cardStates = new RaceTimer[MAX_CARDS];
        for (int i = 0; i < MAX_CARDS; ++i) {
            this.cardStates[i] = new RaceTimer();
        }
        this.currentSlot = new RaceTimer();
        this.shotAim = new FadeState();
        this.batsman = new MatchStage(this.context);
        this.releasePoints = new Player2[2];
        for (int i = 0; i < 2; ++i) {
            this.releasePoints[i] = new Player2();
        }
        this.ballState = new BallState();
        this.bowler = new ControlledActor(this.context);
        this.markerLayer = new MarkerLayer();
        this.nonStriker = new Actor2(matchUI);
        this.stumps = new Header();
        this.smallStumps = new Actor2(matchUI);
        this.scoreboard = new GameFlags();
        this.keeper = new Keeper(this.context);
        // The 11 fielders match the 11 rows of positions and of each table in applyLayout.
        this.fielders = new Unit[11];
        for (int i = 0; i < 11; ++i) {
            this.fielders[i] = new Unit(this.context);
        }
        // Hud's initializer calls reset() on this screen, and the constructor calls it again
        // below.
        this.fieldPlacer = new Hud();
        this.positions = new int[11][3];
        this.runners = new MovingActor[2];
        for (int i = 0; i < 2; ++i) {
            this.runners[i] = new MovingActor(this.context);
        }
        this.mapX = new int[11];
        this.mapY = new int[11];
        this.miniMapImage = new ImageWrapper();
        this.radarPos = new Sprite();
        this.groundUmpireImage = new ImageWrapper();
        this.playerRole = -1;
        this.shotInput = -1;
        wicketPoint = new Vec2();
        this.chasePoint = new Vec2();
        bounds = new Rect();
        ballRect = new Rect();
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
    private static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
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
                Rect frame = this.actor.getSpan(this.animation, this.actor.getFrameCount(this.animation), 0);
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
                Rect frame = this.actor.getSpan(this.animation, this.actor.getCurrentFrame(this.animation), this.actor.getCurrentFrame(this.animation) - 1);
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
        public Angle[] shapes;
        public Vec2[] vectors;
        public float[] minTimes;
        public int[] gears = new int[4];
        public int count;
        public int start;
        public int defaultSlot;

        {
            this.shapes = new Angle[4];
            this.vectors = new Vec2[4];
            this.minTimes = new float[4];
            int i = 3;
            while (i >= 0) {
                this.shapes[i] = new Angle();
                this.vectors[i] = new Vec2();
                --i;
            }
            this.reset();
        }

        public final void reset() {
            this.count = 0;
            this.start = -1;
            this.defaultSlot = -1;
            int i = 3;
            while (i >= 0) {
                this.shapes[i].reset();
                this.vectors[i].setZero();
                this.minTimes[i] = -1.0f;
                this.gears[i] = -1;
                --i;
            }
        }
    }

    public final class SectionRenderer {
        public Rect[] first = null;
        public Rect[] second = null;
        public int size = 0;

        /**
         * Returns a new Rect shifted by offset. Returns null when index is out of range, which
         * includes any call before allocate.
         */
        public final Rect firstAt(int index, Sprite offset) {
            if (index >= 0 && index < this.size) {
                Rect rect = new Rect();
                rect.copyFrom(this.first[index]);
                rect.x += offset.x;
                rect.y += offset.y;
                return rect;
            }
            return null;
        }

        public final Rect secondAt(int index, Sprite offset) {
            if (index >= 0 && index < this.size) {
                Rect rect = new Rect();
                rect.copyFrom(this.second[index]);
                rect.x += offset.x;
                rect.y += offset.y;
                return rect;
            }
            return null;
        }

        /**
         * A count of zero or less is ignored and keeps the current rects. Otherwise the old arrays
         * are dropped and both get count fresh reset rects.
         */
        public final void allocate(int count) {
            if (count <= 0) {
                return;
            }
            this.clear();
            this.size = count;
            this.first = new Rect[this.size];
            this.second = new Rect[this.size];
            int i = this.size - 1;
            while (i >= 0) {
                this.first[i] = new Rect();
                this.first[i].clear();
                this.second[i] = new Rect();
                this.second[i].clear();
                --i;
            }
        }

        /**
         * Copies into the existing rects; an out-of-range index is ignored.
         */
        public final void set(int index, Rect firstRect, Rect secondRect) {
            if (index >= 0 && index < this.size) {
                this.first[index].copyFrom(firstRect);
                this.second[index].copyFrom(secondRect);
                return;
            }
        }

        private void clear() {
            if (this.first != null) {
                int i = this.size - 1;
                while (i >= 0) {
                    if (this.first[i] != null) {
                        this.first[i] = null;
                    }
                    --i;
                }
                this.first = null;
            }
            if (this.second != null) {
                int i = this.size - 1;
                while (i >= 0) {
                    if (this.second[i] != null) {
                        this.second[i] = null;
                    }
                    --i;
                }
                this.second = null;
            }
            this.size = 0;
        }
    }

    public final class RaceTimer {
        public Angle[] shapes = new Angle[4];
        public Vec2 vector;
        public Vec3 point;
        public float hitTime;
        public int row;
        public int type;
        public int slot;
        public int gear;
        public int placementGear;
        public int activeSlot;
        public int activeFrame;

        {
            int i = 3;
            while (i >= 0) {
                this.shapes[i] = new Angle();
                --i;
            }
            this.vector = new Vec2();
            this.point = new Vec3();
            this.reset();
        }

        public final void reset() {
            int i = 3;
            while (i >= 0) {
                this.shapes[i].reset();
                --i;
            }
            this.vector.setZero();
            this.point.setZero();
            this.hitTime = -1.0f;
            this.row = -1;
            this.type = -1;
            this.slot = -1;
            this.gear = -1;
            this.placementGear = -1;
            this.activeSlot = -1;
            this.activeFrame = -1;
        }

        public final void copyFrom(RaceTimer other) {
            int i = 3;
            while (i >= 0) {
                this.shapes[i].copyFrom(other.shapes[i]);
                --i;
            }
            this.vector.copyFrom(other.vector);
            this.point.copyFrom(other.point);
            this.hitTime = other.hitTime;
            this.row = other.row;
            this.type = other.type;
            this.slot = other.slot;
            this.gear = other.gear;
            this.placementGear = other.placementGear;
            this.activeSlot = other.activeSlot;
            this.activeFrame = other.activeFrame;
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

        public final void set(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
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
        public int releaseFrame;
        public int releaseHeight;

        {
            reset();
        }

        private void reset() {
            from.setZero();
            to.setZero();
            releaseFrame = -1;
            releaseHeight = -1;
        }
    }

    public final class BallState {
        public Vec2 start = new Vec2();
        public FadeState launch;
        public Position orientation;
        public float skipTime;
        public int releaseFrame;
        public int frame;

        {
            launch = new FadeState();
            this.orientation = new Position();
            this.reset();
        }

        public final void reset() {
            this.start.setZero();
            this.launch.reset();
            this.orientation.reset();
            this.skipTime = -1.0f;
            this.releaseFrame = -1;
            this.frame = -1;
        }

        public final void copyFrom(BallState other) {
            this.start.copyFrom(other.start);
            this.launch.copyFrom(other.launch);
            this.orientation.copyFrom(other.orientation);
            this.skipTime = other.skipTime;
            this.releaseFrame = other.releaseFrame;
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
                Rect frame = actor.getBounds(0, actor.getCurrentFrame(0));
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
         * Reads bowler.skill, and when the batsman actor is loaded also stumps and layout. Those
         * fields must be set before this runs.
         */
        public final void reset() {
            locked = false;
            layoutArea(bowler.skill);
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
         * 85% of that. At playerRole 0, skills 0 and 1 shrink both. Example: widths 60 and 40 give
         * 100 by 85; skill 0 then gives 70 by 80.
         */
        public final void layoutArea(int skill) {
            int fullWidth = 0;
            int fullHeight = 0;
            if (batsman.engine.isReady()) {
                Rect frame = batsman.engine.getBounds(0, 0);
                fullWidth = stumps.topArea.width + frame.width;
                fullHeight = (int) (fullWidth * 0.85f);
            }
            int width = fullWidth;
            int height = fullHeight;
            if (playerRole == 0) {
                switch (skill) {
                    case 0: {
                        width = (int) (fullWidth * 0.7f);
                        height = (int) (fullHeight * 0.95f);
                        break;
                    }
                    case 1: {
                        width = (int) (fullWidth * 0.75f);
                        height = (int) (fullHeight * 0.98f);
                        break;
                    }
                    default: {
                        width = fullWidth;
                        height = fullHeight;
                        break;
                    }
                }
            }
            if (batsman.engine.isReady()) {
                Rect frame = batsman.engine.getBounds(0, 0);
                // The area is centred horizontally on the header's top area, with its top below
                // batsmanHome by the batsman frame height, and it is shifted by the layout scroll.
                // If the actor is not loaded, the area is unchanged.
                area.set(stumps.topArea.x + (stumps.topArea.width >> 1) - (width >> 1) + layout.scroll.x, batsmanHome.y + frame.height + layout.scroll.y, width, height);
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
         * code is a two-digit zone code in the form computeZone produces; -1 picks one at random.
         * reset() runs first, so the marker unlocks and returns to the centre before the target is
         * chosen.
         */
        public final void pickZone(int code) {
            this.reset();
            int i = 0;
            Rect rect = new Rect();
            rect.set(area.x, area.y, area.width, area.height);
            if (code == -1) {
                int firstDigit;
                // The first digit is mapped into 1 to 5. The second stays 0 to 7 and is mapped by
                // the switch below.
                if ((firstDigit = GameContext.random(79) % 8) == 0) {
                    firstDigit = 1;
                } else if (firstDigit == 6) {
                    firstDigit = 3;
                } else if (firstDigit == 7) {
                    firstDigit = 4;
                }
                code = firstDigit * 10 + GameContext.random(79) % 8;
            }
            // Stored as given. With code = 70, zoneCode is 70 even though the zone used is the one
            // for 4.
            this.zoneCode = code;
            while (i < 2) {
                int digit = -1;
                if (i == 0) {
                    digit = code / 10;
                }
                if (i == 1) {
                    digit = code % 10;
                }
                // 0 acts as 1, 6 as 3 and 7 as 4. 5 and any other digit pick the central box.
                switch (digit) {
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
                ++i;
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
        public final void handleKey(int key) {
            if (!locked) {
                Sprite next = new Sprite();
                next.x = position.x;
                next.y = position.y;
                switch (key) {
                    case -6:
                    case -5:
                    case 53: {
                        this.moveTo(next);
                        this.setLocked(true);
                        break;
                    }
                    case KEY_RIGHT:
                    case KEY_NUM6: {
                        next.x += 5;
                        break;
                    }
                    case KEY_LEFT:
                    case KEY_NUM4: {
                        next.x -= 5;
                        break;
                    }
                    case KEY_DOWN:
                    case KEY_NUM8: {
                        next.y += 5;
                        break;
                    }
                    case KEY_UP:
                    case KEY_NUM2: {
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
        private void setLocked(boolean lock) {
            this.locked = lock;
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

        public final void update(int mode, long deltaTime) {
            switch (mode) {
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

        public final void draw(int mode) {
            switch (mode) {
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
        public float ballHeight;
        public int extra;
        public int heightLimit;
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
        public int dismissed;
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
            // nextBall runs while events is 0, so it only sets strike order, playerRole and
            // placement. reset() then returns the scores and players to 0 and -1.
            nextBall();
            reset();
            battingTeam = -1;
            bowlingTeam = -1;
            ballsPerOver = 6;
        }

        /**
         * Clears the match score. ballsPerOver, the team ids, animation and heightLimit are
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
            dismissed = -1;
            striker = -1;
            nonStriker = -1;
            bowler = -1;
            ballHeight = 0.0F;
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

        public final void setAnimation(int newAnimation) {
            // Switching to animation 3 is refused during a no-ball or free hit, unless flags 8 and
            // 16 are both set.
            if (!this.noBall && !this.freeHit || newAnimation != 3 || this.hasEvent(8) && this.hasEvent(16)) {
                this.animation = newAnimation;
                // With bowlerSide 0, animation 1 is shown instead of 5.
                if (bowlerSide == 0 && this.animation == 5) {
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
                    playerRole = 1;
                } else {
                    playerRole = 0;
                }
                // 0x800 is raised by update when the first innings runs out of wickets or overs.
                // The total is saved before reset() zeroes runs and becomes the target; the chase
                // wins only with runs above it.
                if ((this.events & 0x800) == 2048) {
                    int total = this.runs;
                    this.reset();
                    this.target = total;
                    this.striker = 0;
                    this.nonStriker = 1;
                    this.bowler = 0;
                    this.maxOvers = GameContext.matchLength;
                    this.battingTeam = GameContext.opponentTeam;
                    this.bowlingTeam = GameContext.playerTeam;
                    if (this.battingTeam == GameContext.opponentTeam) {
                        playerRole = 1;
                    } else {
                        playerRole = 0;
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
                ballHeight = 0.0F;
                ballEnded = false;
                animation = 0;
                dismissed = -1;
            }
            placeAt(bowlerSide);
        }

        /**
         * mode is a bowlerSide value; -1 or an unloaded actor leaves the position alone. Mode 1
         * puts the actor at the left of the lower header area and other modes at the right, inset
         * by a sixteenth of the frame width.
         */
        public final void placeAt(int mode) {
            if (this.actor.isReady() && mode != -1) {
                this.animation = 0;
                Rect frame = this.actor.getBounds(this.animation, 0);
                if (mode == 1) {
                    this.position.x = stumps.bottomPos.x + (frame.width >> 4);
                } else {
                    this.position.x = stumps.bottomPos.x + stumps.bottomArea.width - frame.width - (frame.width >> 4);
                }
                this.position.y = stumps.bottomPos.y + (stumps.bottomArea.height >> 2);
                this.actor.showAt(this.animation, 0, layout.scroll.x + this.position.x, layout.scroll.y + this.position.y);
            }
        }

        /**
         * Marks the ball as over; the next update call counts it.
         */
        public final void endBall(int runsScored) {
            this.ballEnded = true;
            this.ballRuns = runsScored;
        }

        /**
         * During a no-ball, flags 2, 4, 32, 128 and 16384 are ignored. During a free hit the same
         * flags are ignored except 128. Flags are only OR-ed in here; nextBall clears them.
         */
        public final void addEvent(int flag) {
            if (this.noBall) {
                switch (flag) {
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
                switch (flag) {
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
            this.events |= flag;
        }

        private void clearEvent(int mask) {
            // Clears only when every bit of mask is set. A partly set mask is left alone, because
            // XOR would otherwise set the missing bits.
            if ((this.events & mask) == mask) {
                this.events ^= mask;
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
            } else if (!this.noBall && !this.ballEnded && this.delivering && !batContact && pastLineE) {
                // Both ballHeight and ballFlight.getHeight() must reach heightLimit for the
                // delivery to become a no-ball. ballFlight must therefore be set before play, since
                // the constructor clears it.
                if (this.ballHeight >= this.heightLimit && ballFlight.getHeight() >= this.heightLimit) {
                    this.noBall = true;
                    scoreboard.overstepped = true;
                    this.addEvent(64);
                    this.setAnimation(2);
                } else if (!this.wide && !hitBody) {
                    Rect frame = batsman.engine.getBounds(batsman.currentIndex, batsman.engine.getCurrentFrame(batsman.currentIndex));
                    Sprite batsmanPos = batsman.getPosition();
                    // A wide is called when lineF's bounds fall fully outside the span of lineD.
                    // Which side also takes the batsman's position into account depends on
                    // batsman.facing.
                    Rect ballBounds = boundsOf(lineF);
                    if (batsman.facing == 0) {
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
                // leaves balls unchanged and adds one extra run instead; after a no-ball the next
                // ball is a free hit.
                if ((this.events & 0x40) != 64 && (this.events & 0x80) != 128) {
                    ++this.balls;
                } else {
                    ++this.ballRuns;
                    if (this.noBall) {
                        freeHitNext = true;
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
                // Any of flags 2, 4, 8, 16 or 32 adds one wicket. With flag 8, dismissed follows
                // the parity of the runs less the no-ball run: ballRuns 3 on a no-ball gives 2, so
                // dismissed is nonStriker.
                if ((this.events & 2) == 2 || (this.events & 8) == 8 || (this.events & 4) == 4 || (this.events & 0x20) == 32 || (this.events & 0x10) == 16) {
                    this.dismissed = this.striker;
                    if ((this.events & 8) == 8) {
                        int runsTaken = this.ballRuns;
                        if ((this.events & 0x40) == 64) {
                            --runsTaken;
                        }
                        if (runsTaken % 2 == 1) {
                            this.dismissed = this.striker;
                        } else {
                            this.dismissed = this.nonStriker;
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
                // Example: a no-ball with ballRuns 2 gives runsTaken = 1, so striker and nonStriker
                // swap.
                int runsTaken = this.ballRuns;
                if ((this.events & 0x40) == 64 || (this.events & 0x80) == 128) {
                    --runsTaken;
                }
                if ((this.events & 8) != 8 && runsTaken % 2 == 1) {
                    int oldStriker = this.striker;
                    this.striker = this.nonStriker;
                    this.nonStriker = oldStriker;
                }
                // The end of an over swaps them again, so a single off the last ball leaves the
                // same striker.
                if ((this.events & 0x400) == 1024) {
                    int oldStriker = this.striker;
                    this.striker = this.nonStriker;
                    this.nonStriker = oldStriker;
                }
            }
        }

        public final boolean hasEvent(int mask) {
            if ((this.events & mask) == mask) {
                return true;
            }
            return false;
        }

        public final boolean hasResult(short mask) {
            if ((this.result & mask) == mask) {
                return true;
            }
            return false;
        }

        public final boolean isAnimationDone() {
            return this.actor.isFinished(this.animation);
        }

        public final boolean hasDismissal() {
            if (this.dismissed != -1) {
                return true;
            }
            return false;
        }

        /**
         * flag is expected to be a single bit, and the shift loop finds its bit index; a multi-bit
         * flag uses its highest bit. Example: flag = 64 gives index 6, so strings[114]. Returns
         * null when the flag is not set. flag = 0 always matches and gives strings[108].
         */
        public final byte[] eventText(int flag) {
            if ((this.events & flag) == flag) {
                int i = 0;
                while (flag > 1) {
                    flag = (short) (flag >> 1);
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
         * A group of 4 picks layout 0, 1 or 2, and groups 1 to 3 pick 3, 4 or 5; other values
         * change nothing. The random value modulo 9 is split into thirds, and lastFieldLayout
         * records the layout chosen.
         */
        public final void chooseLayout(int group) {
            if (group == 4) {
                switch (GameContext.random(79) % 9) {
                    case 0:
                    case 3:
                    case 6:
                        applyLayout(0);
                        BattleScreen.lastFieldLayout = 0;
                        return;
                    case 1:
                    case 4:
                    case 7:
                        applyLayout(1);
                        BattleScreen.lastFieldLayout = 1;
                        return;
                    case 2:
                    case 5:
                    case 8:
                        applyLayout(2);
                        BattleScreen.lastFieldLayout = 2;
                        break;
                    default:
                        break;
                }
                return;
            }
            if (group == 1 || group == 2 || group == 3) {
                switch (GameContext.random(79) % 9) {
                    case 0:
                    case 3:
                    case 6:
                        applyLayout(3);
                        BattleScreen.lastFieldLayout = 3;
                        return;
                    case 1:
                    case 4:
                    case 7:
                        applyLayout(4);
                        BattleScreen.lastFieldLayout = 4;
                        return;
                    case 2:
                    case 5:
                    case 8:
                        applyLayout(5);
                        BattleScreen.lastFieldLayout = 5;
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Each table has 11 rows of three ints and replaces positions with a new array. Tables
         * other than 8 are also saved in GameContext.layoutIndex; an unknown layoutId changes
         * neither.
         */
        public final void applyLayout(int layoutId) {
            int[][] table;
            switch (layoutId) {
                case 0:
                    table = new int[][]{{273, 268, 80}, {315, 315, 360}, {444, 303, 80}, {416, 267, 180}, {341, 232, 80}, {208, 290, 360}, {140, 388, 360}, {566, 389, 180}, {609, 236, 360}, {395, 186, 300}, {109, 224, 360}};
                    positions = table;
                    break;
                case 1:
                    table = new int[][]{{273, 268, 80}, {293, 326, 80}, {454, 310, 80}, {409, 267, 80}, {373, 225, 180}, {268, 231, 180}, {140, 388, 270}, {393, 420, 180}, {649, 336, 180}, {537, 208, 180}, {141, 207, 180}};
                    positions = table;
                    break;
                case 2:
                    table = new int[][]{{273, 268, 80}, {308, 314, 80}, {473, 296, 80}, {409, 267, 180}, {317, 236, 80}, {198, 277, 360}, {206, 414, 80}, {472, 413, 180}, {612, 239, 360}, {436, 187, 300}, {70, 344, 360}};
                    positions = table;
                    break;
                case 3:
                    table = new int[][]{{273, 268, 80}, {220, 253, 360}, {222, 298, 80}, {312, 319, 180}, {351, 291, 80}, {477, 299, 360}, {413, 266, 80}, {448, 242, 180}, {327, 233, 360}, {80, 354, 300}, {527, 202, 180}};
                    positions = table;
                    break;
                case 4:
                    table = new int[][]{{273, 268, 80}, {203, 284, 360}, {265, 308, 360}, {336, 318, 180}, {408, 310, 80}, {482, 292, 360}, {413, 267, 80}, {426, 239, 360}, {311, 233, 180}, {491, 414, 300}, {147, 211, 360}};
                    positions = table;
                    break;
                case 5:
                    table = new int[][]{{273, 268, 80}, {220, 253, 360}, {222, 298, 360}, {312, 319, 180}, {351, 291, 80}, {477, 299, 360}, {413, 266, 80}, {448, 242, 180}, {327, 233, 360}, {446, 418, 300}, {587, 227, 360}};
                    positions = table;
                    break;
                case 8:
                    table = new int[][]{{330, 193, 80}, {337, 197, 360}, {345, 199, 80}, {356, 197, 180}, {363, 193, 80}, {366, 188, 360}, {358, 182, 80}, {350, 180, 180}, {342, 180, 360}, {333, 182, 80}, {327, 187, 180}};
                    positions = table;
                    break;
                default:
                    break;
            }
            if (layoutId != 8) {
                GameContext.layoutIndex = layoutId;
            }
        }
    }

    /**
     * Clears the frame timer and layout, then re-places every actor. The layout objects are reset
     * first because actor positions are computed from layout, stumps and markerLayer.
     */
    public final void update() {
        settledTime = 0.0F;
        playPaused = false;
        if (this.miniMapImage != null) {
            // Puts the minimap at the bottom-right corner, 35 pixels above the bottom edge. For
            // example, a 240x320 screen and a 60x40 image give (180, 245).
            this.radarPos.set(GameContext.screenWidth - this.miniMapImage.width, GameContext.screenHeight - this.miniMapImage.height - 35);
        }
        this.layout.reset();
        this.markerLayer.reset();
        this.stumps.reset();
        this.scoreboard.nextBall();
        updateActor(2);
        updateActor(1);
        updateActor(0);
        // Ids 3 and 4 match no case in updateActor, so these calls only clear settledTime and
        // playPaused.
        updateActor(4);
        updateActor(3);
        // The reset helpers run only once the batsman animation data is loaded.
        if (this.batsman.engine.isReady()) {
            resetFielding();
            resetCards();
            setupBatsmanLines();
            resetBall();
            resetChaseTime();
        }
    }
    private void clearFlags() {
        this.playPaused = false;
        this.strokeOver = false;
        this.batContact = false;
        this.pastLineA = false;
        this.pastLineF = false;
        this.pastLineG = false;
        this.pastLineE = false;
        this.hitBody = false;
        this.lbwOut = false;
    }
    public final void updateActor(int actor) {
        settledTime = 0.0F;
        playPaused = false;
        switch (actor) {
            case 0:
                this.keeper.reset();
                this.keeper.setEnabled(false);
                if (this.keeper.engine.isReady()) {
                    Rect rect = this.keeper.engine.getBounds(0, 0);
                    // Places the keeper relative to the stumps. With a 40x64 frame, x is stumps.x -
                    // 20 - 10 + 2 = stumps.x - 28 and y is stumps.y - (64 - 4) = stumps.y - 60, so
                    // the frame stands mostly above the stumps.
                    this.keeperPos.set(this.stumps.topPos.x - (rect.width >> 1) - (rect.width >> 2) + 2, this.stumps.topPos.y - (rect.height - (rect.height >> 4)));
                    // keeperPos is board-relative; adding the board position gives screen
                    // coordinates.
                    this.keeper.moveTo(0, 0, this.layout.scroll.x + this.keeperPos.x, this.layout.scroll.y + this.keeperPos.y);
                }
                break;
            case 1:
                if (!this.markerLayer.locked)
                    this.ballState.reset();
                this.bowler.reset();
                if (this.bowler.engine.isReady()) {
                    int pose = 0;
                    int skill = 0;
                    int speedType = 0;
                    int teamIndex;
                    // If teamForRole returns -1 or there is no roster, the defaults stay at 0:
                    // sheet set 0, pose 0, skill 0.
                    if ((teamIndex = GameContext.teamForRole(1, this.playerRole)) != -1 && order != null && order.primarySlots != null) {
                        skill = GameContext.database.teams[teamIndex].players[order.secondarySlots[order.cursorB].key].bowlingSkill;
                        // Flag 64 gives speedType 1, which loadBowlerSprites maps to the slow
                        // bowler sheets.
                        if (GameContext.database.teams[teamIndex].players[order.secondarySlots[order.cursorB].key].hasFlag(64)) {
                            speedType = 1;
                        } else {
                            speedType = 0;
                        }
                        // Sheets reload only when the type changes. Clearing loadedBowlerPose makes
                        // the pose check below compare against the freshly loaded sheets.
                        if (this.loadedBowlerType != speedType) {
                            this.loadedBowlerType = speedType;
                            this.loadedBowlerPose = 0;
                            loadBowlerSprites(speedType);
                        }
                        if (GameContext.database.teams[teamIndex].players[order.secondarySlots[order.cursorB].key].hasFlag(16)) {
                            pose = 0;
                        } else {
                            pose = 1;
                        }
                        // The pose is recorded before any reload finishes, so repeated calls do
                        // not start a second load.
                        if (loadedBowlerPose != pose) {
                            this.loadedBowlerPose = pose;
                            // At stage 7 the animation reloads in place and loading ends with
                            // stage -1. Below 7 a background load starts. At 8 or above nothing is
                            // started here.
                            if (GameCanvas.loadStage == 7) {
                                this.bowler.engine.reload();
                                GameCanvas.loading = false;
                                GameCanvas.loadStage = -1;
                            } else if (GameCanvas.loadStage < 7) {
                                GameCanvas.loading = true;
                                // This test always holds inside this branch, so loadStage always
                                // ends at 10. That is distinct from the 8 set by the batsman case.
                                if (GameCanvas.loadStage < 8)
                                    GameCanvas.loadStage = 0;
                                GameCanvas.loadStage += 10;
                                this.pending = true;
                                this.reloadBowler = true;
                                GameContext.assets.start();
                            }
                        }
                    }
                    // bowlerSide is chosen only while it is -1, which startMatch sets: pose 0
                    // gives 1, otherwise 0. Later pose changes keep the chosen side.
                    if (this.bowlerSide == -1) {
                        if (pose == 0) {
                            this.bowlerSide = 1;
                        } else {
                            this.bowlerSide = 0;
                        }
                    }
                    // releasePoints is indexed by speedType, so it needs at least two entries.
                    this.bowlerPos.copyFrom(this.releasePoints[speedType].from);
                    if (this.bowlerSide == 0) {
                        Rect rect = this.bowler.engine.getBounds(0, 0);
                        // Mirrors the bowler about the centre of the far stumps. For example,
                        // far.x=100, width 20, x=90, frame 30: 200 + 20 - 120 = 100, so the span
                        // 90..120 becomes 100..130 around centre 110.
                        this.bowlerPos.x = this.stumps.bottomPos.x - (this.bowlerPos.x + rect.width) + this.stumps.bottomPos.x + this.stumps.bottomArea.width;
                    }
                    if (this.nonStriker.isReady()) {
                        if (this.bowlerSide == 1) {
                            this.nonStrikerPos.copyFrom(this.releasePoints[speedType].from);
                            Rect rect = this.nonStriker.getBounds(0, 0);
                            // With bowlerSide 1 the nonStriker is mirrored instead, so it and
                            // the bowler start on opposite sides. The y value puts the frame's
                            // bottom on the far stumps' bottom.
                            this.nonStrikerPos.x = this.stumps.bottomPos.x - (this.nonStrikerPos.x + rect.width) + this.stumps.bottomPos.x + this.stumps.bottomArea.width;
                            this.nonStrikerPos.y = this.stumps.bottomPos.y + this.stumps.bottomArea.height - rect.height;
                        } else {
                            this.nonStrikerPos.copyFrom(this.releasePoints[speedType].from);
                            Rect rect = this.nonStriker.getBounds(0, 0);
                            this.nonStrikerPos.y = this.stumps.bottomPos.y + this.stumps.bottomArea.height - rect.height;
                        }
                        this.nonStriker.setFrame(0, 0, this.nonStrikerPos.x, this.nonStrikerPos.y, (byte)1);
                        if (this.bowlerSide == 0)
                            this.nonStriker.setTransform(0, (byte)2);
                        this.nonStriker.stop();
                    }
                    this.bowler.start(speedType, pose, this.bowlerPos, 0, skill);
                }
                // Runs even when the bowler animation is not loaded, so scoreboard always follows
                // bowlerSide.
                this.scoreboard.placeAt(this.bowlerSide);
                break;
            case 2:
                if (this.statusText != null)
                    this.statusText = null;
                this.statusText = "";
                this.timingFlags = 0;
                this.currentSlot.reset();
                this.shotAim.reset();
                this.batsman.reset();
                // cardStates must hold at least 12 entries.
                for (int i = MAX_CARDS - 1; i >= 0; i--) {
                    this.cardStates[i].reset();
                }
                if (this.batsman.engine.isReady()) {
                    int pose = 0;
                    int skill = 0;
                    int teamIndex;
                    if ((teamIndex = GameContext.teamForRole(2, this.playerRole)) != -1 && order != null && order.primarySlots != null) {
                        skill = GameContext.database.teams[teamIndex].players[order.primarySlots[order.cursorA].key].battingSkill;
                        if (GameContext.database.teams[teamIndex].players[order.primarySlots[order.cursorA].key].hasFlag(16)) {
                            pose = 0;
                        } else {
                            pose = 1;
                        }
                        // While the bowler's sheets load (stage 10) the current batsman sheets are
                        // kept whatever pose the player needs.
                        if (GameCanvas.loadStage != 10 && this.loadedBatsmanPose != pose) {
                            this.loadedBatsmanPose = pose;
                            if (GameCanvas.loadStage == 7) {
                                this.batsman.engine.reload();
                                GameCanvas.loading = false;
                                GameCanvas.loadStage = -1;
                            } else if (GameCanvas.loadStage < 7) {
                                GameCanvas.loading = true;
                                // Stage 8 marks a batsman request, as opposed to the 10 set by the
                                // bowler case.
                                GameCanvas.loadStage = 8;
                                this.reloadBatsman = true;
                                this.pending = true;
                                GameContext.assets.start();
                            }
                        }
                    }
                    // When the stumps are not loaded, origin keeps its previous value.
                    if (this.stumps.topActor.isReady()) {
                        Rect rect = this.batsman.engine.getBounds(0, 0);
                        if (pose == 0) {
                            // For example, stumps at x=100 with width 40: pose 0 gives x=110. Pose
                            // 1 with a 30-wide frame gives 100 + 20 - 30 = 90, putting the frame's
                            // right edge on the stumps' centre. y is fixed at 11.
                            this.batsmanHome.set(this.stumps.topPos.x + (this.stumps.topArea.width >> 2), 11);
                        } else {
                            this.batsmanHome.set(this.stumps.topPos.x + (this.stumps.topArea.width >> 1) - rect.width, 11);
                        }
                    }
                    // A separate Sprite keeps origin board-relative while the batsman gets screen
                    // coordinates.
                    Sprite screenPos = new Sprite();
                    screenPos.set(this.layout.scroll.x + this.batsmanHome.x, this.layout.scroll.y + this.batsmanHome.y);
                    this.batsman.start(pose, screenPos, 0, 0, skill);
                    break;
                }
                break;
        }
    }
    /**
     * Releases the bowler animation and refills both image slots with sheets recoloured for the
     * fielding team. The fast set puts spr02 in slot 0; the slow set puts spr01 there.
     */
    private void loadBowlerSprites(int speedType) {
        this.bowler.engine.release();
        if (this.bowler.engine.images == null)
            this.bowler.engine.images = new ImageWrapper[2];
        for (byte i = 0; i < 2; i++) {
            this.bowler.engine.images[i] = new ImageWrapper();
        }
        if (speedType == 0) {
            this.sheetLoader.load("/fast_bowler_spr02", this.scoreboard.bowlingTeam);
            this.bowler.engine.images[0].image = this.sheetLoader.image;
            // Clearing this field leaves sheetLoader holding no sheet across the next load.
            this.sheetLoader.image = null;
            this.sheetLoader.load("/fast_bowler_spr01", this.scoreboard.bowlingTeam);
            this.bowler.engine.images[1].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.bowler.engine.loadAnimation("/fast_bowler.ani");
        } else {
            this.sheetLoader.load("/slow_bowler_spr01", this.scoreboard.bowlingTeam);
            this.bowler.engine.images[0].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.sheetLoader.load("/slow_bowler_spr02", this.scoreboard.bowlingTeam);
            this.bowler.engine.images[1].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.bowler.engine.loadAnimation("/slow_bowler.ani");
        }
    }
    /**
     * battingTeam colours the nonStriker and runners; bowlingTeam colours the keeper and fielders.
     * Pose caches are zeroed so the next updateActor reloads if the current player needs pose 1.
     * Images are released, and gc plus a 50 ms pause run before the new sheets are allocated.
     */
    public final void loadPlayerSprites(int battingTeam, int bowlingTeam) {
        this.loadedBatsmanPose = 0;
        this.loadedBowlerPose = 0;
        this.loadedBowlerType = 0;
        this.keeper.engine.releaseImages();
        this.nonStriker.releaseImages();
        for (int i = this.fielders.length - 1; i >= 0; i--) {
            this.fielders[i].engine.releaseImages();
        }
        for (int i = this.runners.length - 1; i >= 0; i--) {
            this.runners[i].engine.releaseImages();
        }
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception exception) {}
        if (this.keeper.engine.images == null) {
            this.keeper.engine.images = new ImageWrapper[1];
            this.keeper.engine.images[0] = new ImageWrapper();
        }
        this.sheetLoader.load("/keeper_spr", bowlingTeam);
        this.keeper.engine.images[0].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.keeper.engine.reload();
        if (this.nonStriker.images == null) {
            this.nonStriker.images = new ImageWrapper[1];
            this.nonStriker.images[0] = new ImageWrapper();
        }
        this.sheetLoader.load("/nonStrikerBatsman", battingTeam);
        this.nonStriker.images[0].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.nonStriker.reload();
        if (this.fielders[0].engine.images == null) {
            this.fielders[0].engine.images = new ImageWrapper[1];
            this.fielders[0].engine.images[0] = new ImageWrapper();
        }
        this.sheetLoader.load("/fielder", bowlingTeam);
        this.fielders[0].engine.images[0].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.fielders[0].engine.reload();
        // Fielders 1 to 10 share the sheets of fielders[0], so fielders needs at least 11 entries.
        for (int i = 10; i >= 1; i--) {
            this.fielders[i].engine.copyImagesFrom(this.fielders[0].engine);
        }
        if (this.runners[0].engine.images == null) {
            this.runners[0].engine.images = new ImageWrapper[1];
            this.runners[0].engine.images[0] = new ImageWrapper();
        }
        this.sheetLoader.load("/runner", battingTeam);
        this.runners[0].engine.images[0].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.runners[0].engine.reload();
        // Runs once, giving runners[1] the sheets of runners[0].
        for (int i = 1; i >= 1; i--) {
            this.runners[1].engine.copyImagesFrom(this.runners[0].engine);
        }
    }
    /**
     * Reloads all eight batsman sheets, then the bowler sheets chosen by bowler.speedLevel and
     * coloured with bowlingTeam. Here loadAnimation runs before the images are set, and build runs
     * after.
     */
    public final void loadBatsmanSprites(int battingTeam, int bowlingTeam) {
        this.loadedBatsmanPose = 0;
        this.loadedBowlerPose = 0;
        this.loadedBowlerType = 0;
        this.batsman.engine.releaseImages();
        this.bowler.engine.release();
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception exception) {}
        if (this.batsman.engine.images == null)
            this.batsman.engine.images = new ImageWrapper[8];
        for (byte i = 0; i < 8; i++) {
            this.batsman.engine.images[i] = new ImageWrapper();
        }
        // Slots do not follow file numbers: slots 0 to 7 take spr05, 07, 06, 08, 02, 01, 04, 03.
        this.sheetLoader.load("/batsman_spr05", battingTeam);
        this.batsman.engine.images[0].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr07", battingTeam);
        this.batsman.engine.images[1].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr06", battingTeam);
        this.batsman.engine.images[2].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr08", battingTeam);
        this.batsman.engine.images[3].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr02", battingTeam);
        this.batsman.engine.images[4].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr01", battingTeam);
        this.batsman.engine.images[5].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr04", battingTeam);
        this.batsman.engine.images[6].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.sheetLoader.load("/batsman_spr03", battingTeam);
        this.batsman.engine.images[7].image = this.sheetLoader.image;
        this.sheetLoader.image = null;
        this.batsman.engine.reload();
        if (this.bowler.engine.images == null)
            this.bowler.engine.images = new ImageWrapper[2];
        for (byte i = 0; i < 2; i++) {
            this.bowler.engine.images[i] = new ImageWrapper();
        }
        if (this.bowler.speedLevel == 0) {
            this.bowler.engine.loadAnimation("/fast_bowler.ani");
            this.sheetLoader.load("/fast_bowler_spr02", bowlingTeam);
            this.bowler.engine.images[0].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.sheetLoader.load("/fast_bowler_spr01", bowlingTeam);
            this.bowler.engine.images[1].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.bowler.engine.reload();
        } else {
            this.bowler.engine.loadAnimation("/slow_bowler.ani");
            this.sheetLoader.load("/slow_bowler_spr01", bowlingTeam);
            this.bowler.engine.images[0].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.sheetLoader.load("/slow_bowler_spr02", bowlingTeam);
            this.bowler.engine.images[1].image = this.sheetLoader.image;
            this.sheetLoader.image = null;
            this.bowler.engine.reload();
        }
    }
    /**
     * With rebuild set nothing happens. Only animation data loads here; fielders 1 to 10 and
     * runner 1 copy from index 0.
     */
    public final void loadAnimations(boolean rebuild) {
        if (rebuild)
            return;
        this.batsman.engine.loadAnimation("/batsman.ani");
        this.bowler.engine.loadAnimation("/fast_bowler.ani");
        this.keeper.engine.loadAnimation("/keeper.ani");
        this.nonStriker.loadAnimation("/nonStrikerBatsman.ani");
        this.fielders[0].engine.loadAnimation("/fielder.ani");
        this.runners[0].engine.loadAnimation("/runner.ani");
        for (int i = 10; i >= 1; i--) {
            this.fielders[i].engine.copyAnimationFrom(this.fielders[0].engine);
        }
        for (int i = 1; i >= 1; i--) {
            this.runners[1].engine.copyAnimationFrom(this.runners[0].engine);
        }
    }
    public final void loadImages() {
        // The pitch loads only while it has no images; everything else reloads on every call, and
        // stumps.bottomActor shares the stumps data of topActor.
        if (this.layout.actor.images == null)
            this.layout.actor.loadWithImage("/pitch.ani", "/pitch.png");
        this.scoreboard.actor.loadWithImage("/umpire.ani", "/umpire.png");
        this.markerLayer.actor.loadWithImage("/marker.ani", "/marker.png");
        this.stumps.topActor.loadWithImage("/stumps.ani", "/stumps.png");
        this.stumps.bottomActor.copyAnimationFrom(this.stumps.topActor);
        this.smallStumps.loadWithImage("/smallStumps.ani", "/smallStumps.png");
        this.ballImage.load("/ball.png");
        this.miniMapImage.load("/miniMap.png");
        this.groundUmpireImage.load("/smallGroundUmpire.png");
    }
    /**
     * With rebuild set nothing is released. The short pause after gc runs before the caller
     * continues.
     */
    public final void releaseResources(boolean rebuild) {
        if (rebuild)
            return;
        this.batsman.engine.release();
        this.nonStriker.release();
        this.bowler.engine.release();
        this.keeper.engine.release();
        for (int i = this.fielders.length - 1; i >= 0; i--) {
            this.fielders[i].engine.release();
        }
        for (int i = this.runners.length - 1; i >= 0; i--) {
            this.runners[i].engine.release();
        }
        try {
            System.gc();
            Thread.sleep(20L);
        } catch (Exception exception) {}
    }
    public final void startMatch(Projectile level, SegmentList roster) {
        BattleScreen.ballFlight = level;
        order = roster;
        this.batsmanHome.set(0, 0);
        this.nonStrikerPos.set(0, 0);
        this.bowlerPos.set(0, 0);
        this.keeperPos.set(0, 0);
        wicketPoint.x = 298.0F;
        wicketPoint.y = 267.0F;
        bounds.set(14, 173, 670, 271);
        // Set to -1 before update so update picks the side from the current bowler.
        this.bowlerSide = -1;
        update();
        initBallBounds();
        setupBoard();
        setupHitAreas();
        this.strokeOver = false;
        // Actors restart at pose 0 on the points update computed.
        this.batsman.start(0, this.batsmanHome, 0, 0, 0);
        this.nonStriker.showAt(0, 0, this.nonStrikerPos.x, this.nonStrikerPos.y);
        this.bowler.start(0, 0, this.bowlerPos, 0, 0);
        this.keeper.start(0, this.keeperPos, 0, 0, 0);
        this.armed = false;
        resetFielding();
        resetCards();
        setupBatsmanLines();
        resetBall();
        resetChaseTime();
        timingTolerance = 500;
        this.shotInput = 1;
        this.batsman.setEnabled(true);
        this.bowler.setEnabled(true);
        this.keeper.setEnabled(true);
        this.scoreboard.reset();
        // Team ids are copied in before nextBall so it works from this match's teams.
        this.scoreboard.battingTeam = GameContext.playerTeam;
        this.scoreboard.bowlingTeam = GameContext.opponentTeam;
        this.scoreboard.nextBall();
        resetFielders();
        resetRunners();
        // Each runner is sent to its own rounded position, restarting movement from where it
        // stands.
        for (int i = 1; i >= 0; i--) {
            this.runners[i].moveTo(this.runners[i].currentState, this.runners[i].currentIndex, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
        }
    }
    public final void setActorEnabled(int actor, boolean enabled) {
        switch (actor) {
            case 0:
                this.keeper.setEnabled(enabled);
                break;
            case 1:
                this.bowler.setEnabled(enabled);
                break;
            case 2:
                this.batsman.setEnabled(enabled);
                break;
        }
    }
    public final void setActorStopped(int actor, boolean flag) {
        switch (actor) {
            case 0:
                this.keeper.stopped = flag;
                break;
            case 1:
                this.bowler.stopped = flag;
                break;
            case 2:
                this.batsman.stopped = flag;
                break;
        }
    }
    public final int getShotSlot() {
        return this.currentSlot.slot;
    }
    // Tests the projectile position, then each corner of ballRect, until one is inside.
    private static boolean hitTestBounds(Angle angle) {
        Vec2 point = new Vec2();
        point.set(ballFlight.ball.x, ballFlight.ball.y);
        boolean inside;
        if (!(inside = angle.containsPoint(point))) {
            point.set(ballRect.x, ballRect.y);
            inside = angle.containsPoint(point);
        }
        if (!inside) {
            point.set(ballRect.x + ballRect.width, ballRect.y);
            inside = angle.containsPoint(point);
        }
        if (!inside) {
            point.set(ballRect.x + ballRect.width, ballRect.y + ballRect.height);
            inside = angle.containsPoint(point);
        }
        if (!inside) {
            point.set(ballRect.x, ballRect.y + ballRect.height);
            inside = angle.containsPoint(point);
        }
        return inside;
    }
    /**
     * Per-screen defaults. The constructor and Hud's initializer call it, so it touches no
     * object field. selectedIndex -1 lets chooseShot's first armed scan try every row.
     */
    public final void reset() {
        this.selectedIndex = -1;
        this.settledTime = 0.0F;
        this.timingFlags = 0;
        clearFlags();
    }
    /**
     * Puts the fielders and runners back at their places for the next ball.
     */
    private void resetFielding() {
        resetFielders();
        resetRunners();
    }
    private void resetCards() {
        for (int i = this.cardStates.length - 1; i >= 0; i--) {
            this.cardStates[i].reset();
        }
        this.currentSlot.reset();
    }
    /**
     * The arena, crease and wide lines and the no-ball height follow the batsman's home and side,
     * which updateActor(2) sets anew for every ball. setupArena must run before setupCreaseLines.
     */
    private void setupBatsmanLines() {
        setupArena();
        setupCreaseLines();
        setupEffects();
    }
    /**
     * A ball still running from the last delivery would trip the line checks in update at once,
     * and its bounces would keep drawPass(0) from drawing the aiming marker.
     */
    private void resetBall() {
        clearFlags();
        ballFlight.reset();
    }
    // totalTime is the chase time the runners plan by; planLaunch sets it again for this ball.
    private void resetChaseTime() {
        MovingActor.totalTime = 0.0F;
    }
    // The ball rect around ballFlight's ball, so the first frames test against a defined rect; the
    // flight line (lineC) is laid by prepareFlight once a delivery exists.
    private void initBallBounds() {
        centreBallBounds();
    }
    /**
     * The shot rows and the bowler release points; rows must be set before setupBatsmanLines's
     * setupEffects reads them.
     */
    private void setupBoard() {
        setupRows();
        setupReleasePoints();
    }
    // Runs every frame: ballRect follows the ball, and the contact tests in update read it.
    private void updateBallBounds() {
        centreBallBounds();
    }

	public final void update(int which, float dt, long now) {
		switch (which) {
			case 0:
				if (!playPaused) {
					final Sprite origin = batsman.getPosition();
					updateBallBounds();
					if (bowler.currentState == 1) {
						layout.update(now);
					}
					markerLayer.update(now);
					batsman.update(dt, now, layout.delta);
					nonStriker.update(now, 0);
					Sprite nonStrikerPos = nonStriker.getPosition(0);
					nonStrikerPos.translate(layout.delta);
					nonStriker.applyOffset(0, nonStrikerPos);
					keeper.update(dt, now, layout.delta);
					stumps.update(0, now);

					// the ball crosses the field lines one after the other
					if (ballFlight.running) {
						if (!pastLineA && ballFlight.shadow.y <= (int) lineA.start.y) {
							pastLineA = true;
						} else if (!pastLineF && ballFlight.shadow.y <= (int) lineF.start.y) {
							pastLineF = true;
						} else if (!pastLineG && ballFlight.shadow.y <= (int) lineG.start.y) {
							pastLineG = true;
						} else if (!pastLineE && ballFlight.shadow.y <= (int) lineE.start.y) {
							pastLineE = true;
						}
					}

					// The one-element array carries computeHitTime's result back out. The check
					// runs only in the first 0.05 of elapsed flight while bounces is 1, and stops
					// once noBall is set.
					if (!scoreboard.noBall && ballFlight.bounces == 1 && ballFlight.elapsed <= 0.05F) {
						float[] result = {0.0F};
						Vec2 crossing = LineSegment.intersection(lineF, lineC);
						ballFlight.computeHitTime(crossing, result);
						scoreboard.ballHeight = result[0];
						if (result[0] > scoreboard.heightLimit) {
							scoreboard.noBall = true;
							scoreboard.overstepped = true;
						}
					}

					if ((scoreboard.animation == 3 || scoreboard.animation == 16 || scoreboard.animation == 32) && stumps.isFinished()) {
						scoreboard.ballEnded = true;
					}

					if (bowler.currentState == 1) {
						bowler.update(dt, now);
					}

					switch (batsman.currentState) {
						case 0:
							settledTime = 0.0F;
							if (playerRole == 1 && currentSlot.row != -1 && scoreboard.delivering && isTimerExpired(ballFlight.timeInFlight)) {
								batsman.showFrame(2, currentSlot.row, origin);
							}
							break;
						case 1:
							if (markerLayer.locked) {
								settledTime += dt;
								// && binds tighter than ||, so this branch is taken when
								// playerRole is not 1 and armed is false, or once settledTime
								// reaches 3. The walk below therefore runs only for playerRole 1
								// or when armed is set, and only during the first 3 seconds.
								if (playerRole != 1 && !armed || !(settledTime < 3.0F)) {
									if (settledTime >= 3.0F) {
										boolean settled = false;
										if (batsman.currentIndex == 0) {
											settled = true;
										} else if (batsman.isFinished()) {
											settled = true;
										}

										if (settled) {
											int stepIndex;
											// A non-zero index returns to frame 0 at slot 0's
											// position. Index 0 only rewinds the current frame.
											if ((stepIndex = batsman.currentIndex) != 0) {
												settledTime = 0.0F;
												Sprite restPos = batsman.alignedPosition(0, stepIndex);
												batsman.showFrame(0, 0, restPos);
												restPos.translate(layout.delta);
												layoutHitZones(restPos);
												break;
											}
											batsman.setCurrentState(0);
										}
									}
									break;
								}

								if (batsman.currentIndex != 0 && !batsman.isFinished()) {
									break;
								}

								Sprite slotPos = new Sprite();
								slotPos.x = (int) currentSlot.vector.x;
								slotPos.y = (int) currentSlot.vector.y;
								Vec2 batsmanPos = new Vec2();
								batsmanPos.x = origin.x;
								batsmanPos.y = origin.y;

								final Rect stepFrame = batsman.engine.getSpan(10, 0, batsman.engine.getFrameCount(10));

								// walk towards the slot until it is within half a step
								if (Trig.abs(slotPos.x - batsmanPos.x) > stepFrame.width >> 1) {
									if (slotPos.x < batsmanPos.x) {
										if (batsman.facing == 0) {
											batsman.showFrame(1, 10, batsman.alignedPosition(10, 0));
											break;
										}
										batsman.showFrame(1, 11, batsman.alignedPosition(11, 0));
										break;
									}
									if (batsman.facing == 0) {
										batsman.showFrame(1, 11, batsman.alignedPosition(11, 0));
										break;
									}
									batsman.showFrame(1, 10, batsman.alignedPosition(10, 0));
									break;
								}

								settledTime = 0.0F;
								Sprite restPos = batsman.alignedPosition(0, batsman.currentIndex);
								batsman.showFrame(0, 0, restPos);
								restPos.translate(layout.delta);
								layoutHitZones(restPos);
								break;
							}
							// While the marker layer is not ready, the timer does not run.
							settledTime = 0.0F;
							break;
						case 2:
							if (!strokeOver) {
								if (currentSlot.row != -1) {
									int frame = batsman.getFrame();
									int slotCount = rows[currentSlot.row].count;
									currentSlot.activeSlot = -1;
									currentSlot.activeFrame = -1;
									// Scanning downwards keeps the lowest matching index.
									// activeSlot and activeFrame stay -1 when the current frame is
									// in no slot of the row.
									for (int i = slotCount - 1; i >= 0; i--) {
										if (frame == rows[currentSlot.row].gears[i]) {
											currentSlot.activeSlot = i;
											currentSlot.activeFrame = frame;
											((Actor) batsman).targetFrame = frame;
										}
									}
								}
								selectedIndex = -1;

								if (batsman.isFinished()) {
									// The round is started only on the first frame the batsman is
									// seen finished.
									if (!strokeOver) {
										strokeOver = true;
										GameContext.timer.reset();
									}

									if (GameContext.timer.totalSeconds >= 1.0F) {
										batsman.moveTo(0, 0, batsmanHome.x + layout.scroll.x,
												batsmanHome.y + layout.scroll.y);
									}
									break;
								}

								// Index 7 skips the at-target check. Flag 128 blocks the strike.
								if (!lbwOut && !hitBody && !batContact && !stumps.touched && !scoreboard.hasEvent(128)
										&& (batsman.isAtTarget() || batsman.currentIndex == 7)) {
									boolean ballInReach = false;
									if (pastLineA && currentSlot.activeSlot != -1) {
										ballInReach = hitTestBounds(currentSlot.shapes[currentSlot.activeSlot]);
									}

									if (ballInReach) {
										if (SoundPlayer.soundEnabled && currentSlot.row != 7) {
											context.sound.play((byte) 3);
										}

										ballFlight.visible = true;
										ballFlight.running = true;
										ballFlight.setSpeed(3.0F);
										// Slots 6, 7 and 9 use solveForRange. Slot 7 also leaves
										// the ball uncontrolled and plays no sound.
										if (currentSlot.row != 7 && currentSlot.row != 6 && currentSlot.row != 9) {
											ballFlight.solveAim(shotAim.x, shotAim.y, shotAim.z);
										} else {
											ballFlight.solveForRange(shotAim.x, shotAim.y, shotAim.z);
											if (currentSlot.row == 7) {
												ballFlight.keepsBouncing = false;
											}
										}
										batContact = true;
									}
								}
							}
							break;
						default:
							break;
					}

					if (pastLineF && !pastLineG && !scoreboard.locked && (batsman.currentState == 0 || batsman.currentState == 2)
							&& !batContact && !stumps.touched && !lbwOut && !hitBody) {
						boolean contact = false;
						Rect region;
						if ((region = hitAreas[batsman.currentIndex].secondAt(batsman.getFrame(), origin)) != null
								&& GameContext.overlaps(ballRect, region) && GameContext.overlaps(stumps.topArea, region)) {
							contact = true;
							if (onStumps) {
								lbwOut = true;
								scoreboard.addEvent(32);
								scoreboard.endBall(0);
								scoreboard.setAnimation(3);

								if (scoreboard.hasEvent(32)) {
									if (playerRole == 0 && SoundPlayer.soundEnabled) {
										context.sound.play((byte) 2);
									}

									if (playerRole == 1 && SoundPlayer.soundEnabled) {
										context.sound.play((byte) 1);
									}
								}
							}
							hitBody = true;
						} else {
							boolean skipNear = false;
							// While the ball is live, slots 1, 2, 3 and 8 never count as a near
							// contact.
							if (onStumps) {
								switch (currentSlot.row) {
									case 1:
									case 2:
									case 3:
									case 8:
										contact = false;
										skipNear = true;
										break;
									default:
										break;
								}
							}

							Rect near;
							if (!skipNear && (near = hitAreas[batsman.currentIndex].firstAt(batsman.getFrame(), origin)) != null
									&& GameContext.overlaps(ballRect, near)) {
								contact = true;
								hitBody = true;
							}
						}

						// These fixed values (80, 15, 300) set the path of the deflected ball.
						if (contact) {
							float speedOverride = 80.0F;
							float angle = 15.0F;
							float target = 300.0F;
							ballFlight.setSpeed(3.0F);
							ballFlight.solveForRange(speedOverride, angle, target);
							ballFlight.keepsBouncing = false;
						}
					}

					switch (bowler.currentState) {
						case 1:
							if (bowler.isAtTarget()) {
								ballFlight.running = true;
								ballFlight.visible = true;
								keeper.setEnabled(true);
								scoreboard.delivering = true;
							}

							if (pastLineE && !batContact && !lbwOut && !hitBody) {
								// Integer division drops the last digit, so values 30 to 49 keep
								// the stumps from being used.
								int zoneBand = markerLayer.zoneCode / 10;
								if (!stumps.touched && zoneBand != 3 && zoneBand != 4 && (onStumps || stumps.hitTest(ballRect))) {
									stumps.touched = true;
									scoreboard.addEvent(2);
									scoreboard.setAnimation(3);
									stumps.topAnim = 2;
									stumps.topActor.showAt(stumps.topAnim, 0,
											stumps.topPos.x + layout.scroll.x,
											stumps.topPos.y + layout.scroll.y);

									if (scoreboard.hasEvent(2)) {
										if (playerRole == 0 && SoundPlayer.soundEnabled) {
											context.sound.play((byte) 2);
										}

										if (playerRole == 1 && SoundPlayer.soundEnabled) {
											context.sound.play((byte) 1);
										}
									}
								}
							}
							break;
						default:
							break;
					}

					switch (keeper.currentState) {
						case 0: {
							// ball is above the release line
							Vec2 pos = ballFlight.getBallPosition();
							if (pos.y < lineE.start.y && pastLineF && keeper.isReady() && !batContact && !hitBody
									&& !stumps.touched && !scoreboard.locked) {
								moveKeeper();
							}
							break;
						}
						case 1:
						case 2:
							if (pastLineE) {
								ballFlight.visible = false;
							}
							break;
						default:
							break;
					}
				}
				break;
			case 1:
				if (!playPaused) {
					updateFielding(dt, now);
					updateRunning(dt, now);
					break;
				}
				// While paused, the overlay is drawn with zero time so it does not advance.
				updateRunning(0.0F, 0L);
				break;
			default:
				break;
		}

		if (!playPaused) {
			scoreboard.update(now);
		}
	}

	public final void handleFootwork(int key) {
		// Keys are accepted only while settledTime is at most 3.
		if (settledTime <= 3.0F) {
			Vec2 pos = new Vec2();
			final Sprite current = batsman.getPosition();
			pos.x = current.x;
			pos.y = current.y;
			final Rect stepFrame = batsman.engine.getSpan(10, 0, batsman.engine.getFrameCount(10));

			// frame 10 and frame 11 are the two step directions
			boolean stepBack = false;
			boolean stepAhead = false;
			switch (key) {
				case -6:
				case -5:
				case 53: {
					int stepIndex;
					if ((stepIndex = batsman.currentIndex) != 0) {
						settledTime = 0.0F;
						Sprite spot = batsman.alignedPosition(0, stepIndex);
						batsman.showFrame(0, 0, spot);
						spot.translate(layout.delta);
						layoutHitZones(spot);
						break;
					}
					batsman.setCurrentState(0);
					break;
				}
				case KEY_RIGHT:
				case KEY_NUM6:
					if (batsman.facing == 0) {
						stepAhead = true;
						break;
					}
					stepBack = true;
					break;
				case KEY_LEFT:
				case KEY_NUM4:
					if (batsman.facing == 0) {
						stepBack = true;
						break;
					}
					stepAhead = true;
					break;
				default:
					break;
			}

			if (stepBack && (batsman.currentIndex == 0 || batsman.isFinished())) {
				if (batsman.facing == 0) {
					// A step needs at least one frame width of room before the arena edge in that
					// direction.
					if (pos.x - lineB.start.x >= stepFrame.width) {
						batsman.showFrame(1, 10, batsman.alignedPosition(10, 0));
					}
				} else if (lineB.end.x - pos.x >= stepFrame.width) {
					batsman.showFrame(1, 10, batsman.alignedPosition(10, 0));
				}
			}

			if (stepAhead && (batsman.currentIndex == 0 || batsman.isFinished())) {
				if (batsman.facing == 0) {
					if (lineB.end.x - pos.x >= stepFrame.width) {
						batsman.showFrame(1, 11, batsman.alignedPosition(11, 0));
						return;
					}
				} else if (pos.x - lineB.start.x >= stepFrame.width) {
					batsman.showFrame(1, 11, batsman.alignedPosition(11, 0));
				}
			}
		}
	}

	private void updateFielding(float dt, long now) {
		if (!checkBoundary()) {
			if (sendFielder) {
				planLaunch();
				setFielderState(fielders[0], 1);
			} else {
				moveFielders(dt);
			}
		} else {
			ballFlight.keepsBouncing = false;
			// The ball is hidden and stopped only after it lands. Held balls are released on every
			// frame of contact.
			if (ballFlight.landed) {
				if (scoreboard.hasEvent(256)) {
					scoreboard.endBall(4);
				} else if (scoreboard.hasEvent(512)) {
					scoreboard.endBall(6);
				}
				ballFlight.visible = false;
				ballFlight.running = false;
			}
			idleFielders();
		}
		updateFielders(dt, now);
	}

	public final void resetFielders() {
		Vec2 facePoint = new Vec2();
		if (Unit.fieldingState == 7) {
			facePoint.set(345.0F, 191.0F);
		} else {
			facePoint.copyFrom(wicketPoint);
		}

		// The loop runs from 10 down to 0, so fielders and positions need 11 entries. fielderIndex
		// equals the row, so body 0 is the one with fielderIndex 0.
		for (int row = 10; row >= 0; row--) {
			fielders[row].resetAt((float) positions[row][0], (float) positions[row][1]);
			fielders[row].angle = Projectile.angleBetween(fielders[row].origin, facePoint);
			fielders[row].viewArc = positions[row][2];
			fielders[row].fielderIndex = row;
			fielders[row].startIdle(true);
			fielders[row].chaseTime = 0.0F;
			fielders[row].walkStarted = false;
			int rating;
			// At playerRole 1 the ratings come from the player's team in its batting order.
			// Otherwise the opponent's team is read in row order.
			if (playerRole == 1) {
				rating = GameContext.database.teams[GameContext.playerTeam].players[GameContext.playerOrder[row]].rating;
			} else {
				rating = GameContext.database.teams[GameContext.opponentTeam].players[row].rating;
			}
			fielders[row].setSkill(rating);
		}
		Unit.ballFielded = false;
		Unit.arrivalTime = 0.0F;
		crossedBoundary = false;
	}

	public final void resetRunners() {
		// Both runners are placed, starting from the last.
		for (int row = 1; row >= 0; row--) {
			runners[row].setStart((float) startPositions[row][0],
					(float) startPositions[row][1], 0,
					startPositions[row][2]);
		}
		MovingActor.runs = 0;
		MovingActor.runOut = false;
	}

	public final void updateFielders(float dt, long now) {
		for (int i = 0; i < fielders.length; i++) {
			// The cast binds before the division: a bodyWidth of 7.9 gives 7 / 2 = 3.
			int destX = (int) Trig.round(fielders[i].position.x - (int) fielders[i].bodyWidth / 2 - centerPoint.x);
			int destY = (int) Trig.round(fielders[i].position.y - (int) Unit.bodyHeight / 2 - centerPoint.y);
			fielders[i].engine.moveTo(fielders[i].currentIndex, destX, destY);
			fielders[i].update(now);
		}
	}

	/**
	 * Draws the minimap with one dot per unit
	 */
	public final void drawRadar(int x, int y) {
		Rect dot = new Rect();
		int left = x - 3;
		int top = y - 3;
		ScreenPainter.drawImageRegion(miniMapImage, left, top, 0, 0, miniMapImage.width, miniMapImage.height, 0);
		// The count is fixed at 11 units, so fielders, mapX and mapY need at least 11
		// entries.
		for (int i = 0; i < 11; i++) {
			mapX[i] = (int) fielders[i].origin.x - 16;
			mapY[i] = (int) fielders[i].origin.y - 179;
			mapX[i] = mapX[i] * 10 / 100;
			// the near part of the field is stretched more than the far part
			if (mapY[i] + ((int) Unit.bodyHeight >> 1) < 95) {
				mapY[i] = mapY[i] * 3;
			} else {
				// The two bands are scaled differently: below 95 by 3, and from 95 on by 2
				// starting at 333. Example with a small bodyHeight: origin.y 229 gives 50, then 150,
				// then 15 after the tenth scaling.
				mapY[i] = 333 + (mapY[i] - 95) * 2;
			}
			mapY[i] = mapY[i] * 10 / 100;
			// Field y runs along the radar's horizontal axis, mirrored from 66, and field x runs
			// along its vertical axis. Example: origin (116, 229) gives mapX 10 and mapY 15,
			// so the dot lands at (left + 51, top + 10).
			dot.set(66 - mapY[i] + left, mapX[i] + top, 2, 2);
			GameContext.screen.drawBoxOf(dot, -16777216, true);
		}
	}

	private void buildStatusText() {
		if (statusText != null) {
			statusText = null;
		}
		statusText = "";

		// one text line per set bit of the flags
		for (int index = 0; index < 5; index++) {
			short bit = 1;
			for (int j = 0; j < index; j++) {
				// Doubling gives 1, 2, 4, 8 and 16 for the five bits. The byte cast would wrap
				// only from 128 on, which is beyond the five bits used.
				bit = (short) (byte) (bit * 2);
			}

			if ((timingFlags & bit) == bit) {
				// The newline goes before every line but the first, so the text starts without a
				// break.
				if (statusText != "") {
					statusText = statusText.concat("\n");
				}
				// String indexes 144 to 148 give one line per bit.
				statusText = statusText.concat(GameContext.strings[144 + index]);
			}
		}
	}

	public final void moveFielders(float dt) {
		switch (Unit.fieldingState) {
			case 1:
				for (int i = 0; i < fielders.length; i++) {
					if (fielders[i].chasing && !Unit.ballFielded) {
						advanceFielder(fielders[i], dt);
					}

					if (fielders[i].isFinished() && fielders[i].active) {
						final int previousIndex = fielders[i].currentIndex;
						fielders[i].moveTo(fielders[i].currentState, fielders[i].currentIndex, (int) fielders[i].position.x, (int) fielders[i].position.y);
						// The returned offset is added to both position.y and currentCell.y so the
						// two stay in step after moveTo.
						final int offset = fielders[i].engine.applyOffset(fielders[i].currentIndex, previousIndex);
						fielders[i].position.y += (float) offset;
						fielders[i].currentCell.y += offset;
					}
				}
				return;
			case 2:
				for (int i = 0; i < fielders.length; i++) {
					if (fielders[i].isFinished() && fielders[i].active) {
						if (!Unit.misfielded) {
							if (!scoreboard.locked && fielders[i].catching) {
								if (!scoreboard.noBall && !scoreboard.freeHit) {
									scoreboard.addEvent(4);
									Unit.caught = true;
									scoreboard.endBall(0);
									setFielderState(fielders[i], 4);
								} else {
									setFielderState(fielders[i], 3);
								}
							} else if (!Unit.caught) {
								setFielderState(fielders[i], 3);
							}
						} else {
							setFielderState(fielders[i], 5);
						}
					}
				}
				return;
			case 3:
				for (int i = 0; i < fielders.length; i++) {
					// ballThrown becomes true on the first match, so at most one unit is taken
					// until it is reset.
					if (fielders[i].getFrame() >= 2 && fielders[i].active && !Unit.ballThrown && Unit.ballFielded && fielders[i].currentState == 3) {
						final int previousIndex = fielders[i].currentIndex;
						fielders[i].startIdle(true);
						fielders[i].engine.moveTo(fielders[i].currentIndex, (int) (fielders[i].position.x - centerPoint.x), (int) (fielders[i].position.y - centerPoint.y));
						final int offset = fielders[i].engine.applyOffset(fielders[i].currentIndex, previousIndex);
						fielders[i].position.y += (float) offset;
						fielders[i].currentCell.y += offset;
						launchFromUnit(fielders[i]);
						Unit.ballThrown = true;

						// launch the second unit so it reaches the anchor in time
						for (int j = 0; j < fielders.length; j++) {
							if (fielders[j].fielderIndex == 0 && fielders[i].fielderIndex != 0) {
								fielders[j].chaseTime = 0.0F;
								// Here destination holds a point offset by (-5, -10) from
								// the anchor. Distance and bearing are measured from the current
								// position to it.
								fielders[j].destination.set(wicketPoint.x - 5.0F, wicketPoint.y - 10.0F);
								fielders[j].chasing = true;
								fielders[j].distance = Projectile.distance(fielders[j].position, fielders[j].destination);
								fielders[j].bearing = Projectile.angleBetween(fielders[j].position, fielders[j].destination);
								// This is the remaining flight time divided by the ballFlight speed,
								// less one. Example: flightTime 4, elapsed 1 and speed 3 give 0.
								Unit.arrivalTime = (ballFlight.flightTime - ballFlight.elapsed) / ballFlight.speed - 1.0F;
							}
						}
					}

					if (fielders[i].fielderIndex == 0 && Unit.ballThrown) {
						if (fielders[i].chasing) {
							advanceFielder(fielders[i], dt);
							if (fielders[i].isFinished() && fielders[i].active) {
								fielders[i].moveTo(fielders[i].currentState, fielders[i].currentIndex, (int) fielders[i].position.x, (int) fielders[i].position.y);
							}
						}

						if (fielders[i].arrived) {
							fielders[i].angle = Projectile.angleBetween(fielders[i].position, ballFlight.getOrigin());
							fielders[i].startIdle(false);
						}
					}
				}
				return;
			case 5:
				return;
			case 6:
				return;
			case 7:
				for (int i = 0; i < fielders.length; i++) {
					if (fielders[i].chasing && !Unit.ballFielded) {
						advanceFielder(fielders[i], dt);
					}

					if (fielders[i].isFinished() && fielders[i].active) {
						final int previousIndex = fielders[i].currentIndex;
						fielders[i].moveTo(fielders[i].currentState, fielders[i].currentIndex, (int) fielders[i].position.x, (int) fielders[i].position.y);
						final int offset = fielders[i].engine.applyOffset(fielders[i].currentIndex, previousIndex);
						fielders[i].position.y += (float) offset;
						fielders[i].currentCell.y += offset;
					}

					if (fielders[i].arrived) {
						fielders[i].angle = Projectile.angleBetween(fielders[i].position, wicketPoint);
						fielders[i].startIdle(true);
					}
				}
				break;
			case 8:
				return;
			default:
				break;
		}
	}

    /**
     * Unit.fieldingState always ends up equal to state, even for states with no case. Passing 1
     * therefore only records the state.
     */
    public final void setFielderState(final Unit unit, final int state) {
        switch (state) {
            case 0x02: {
                // chooseAction runs before the roll, so the body starts its crouch or jump whether
                // or not the roll succeeds.
                chooseAction(unit);
                // Rolling is only allowed when misfielded is not already set, the ball has not
                // landed and it has bounced at most twice. Otherwise the ball is dropped.
                if (!Unit.misfielded && !BattleScreen.ballFlight.landed && BattleScreen.ballFlight.bounces <= 2) {
                    final int mode = unit.skill;
                    final byte randomByte = (byte)GameContext.random(79);
                    // The mode picks the divisor: 1 gives 8, 0 gives 12, anything else gives 5.
                    // With 8, remainders 0 and 1 set misfielded. With 12, remainders 0, 1 and 8 set
                    // misfielded. With 5, remainders 0 and 1 set misfielded.
                    final byte divisor = (byte)((mode == 1) ? 8 : ((mode == 0) ? 12 : 5));
                    // A negative remainder from the byte cast falls through to default and also
                    // sets misfielded.
                    switch ((byte)(randomByte % divisor)) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                        case 10:
                        case 11: {
                            Unit.misfielded = false;
                            break;
                        }
                        default: {
                            Unit.misfielded = true;
                            break;
                        }
                    }
                    // On a failed roll the ball is stopped and hidden, and ballFielded is set.
                    // planLaunch and idleFielders then do nothing.
                    if (!Unit.misfielded) {
                        Unit.ballFielded = true;
                        BattleScreen.ballFlight.running = false;
                        BattleScreen.ballFlight.visible = false;
                        break;
                    }
                    Unit.ballFielded = false;
                    break;
                }
                Unit.misfielded = false;
                Unit.ballFielded = true;
                BattleScreen.ballFlight.running = false;
                BattleScreen.ballFlight.visible = false;
                break;
            }
            case 0x03: {
                // currentIndex is captured before startAttack because that call changes it, and
                // the engine offset depends on both indexes.
                final int previousIndex = unit.currentIndex;
                unit.startAttack();
                final int offset = unit.engine.applyOffset(unit.currentIndex, previousIndex);
                // The offset goes to both position and currentCell so that the cell keeps matching
                // the position.
                unit.position.y += offset;
                unit.currentCell.y += offset;
                break;
            }
            case 0x04: {
                final int previousIndex = unit.currentIndex;
                unit.startIdle(false);
                final int offset = unit.engine.applyOffset(unit.currentIndex, previousIndex);
                unit.position.y += offset;
                unit.currentCell.y += offset;
                break;
            }
            case 0x05: {
                this.sendFielder = true;
                Unit.ballFielded = false;
                // The body stays enabled: planLaunch may send it after the ball again, and its
                // catch or throw must play to the end.
                unit.walkStarted = false;
                unit.chasing = false;
                unit.arrived = false;
                unit.startIdle(true);
                unit.chaseTime = 0.0f;
                Unit.arrivalTime = 0.0f;
                // Moving the origin here makes advanceFielder measure the next walk from where the
                // body stands now.
                unit.origin.copyFrom(unit.position);
                break;
            }
            case 0x07: {
                // The state is stored before refreshSprites so that the refresh already sees 7.
                Unit.fieldingState = state;
                this.refreshSprites();
                this.sendFielder = false;
                break;
            }
            default:
                break;
        }
        Unit.fieldingState = state;
    }

    /**
     * Picks at most one body to chase the ball. It first tries the landing point, then the sampled
     * path points, then the predicted position. Nothing runs while ballFielded is set.
     */
    private void planLaunch() {
        if (!Unit.ballFielded) {
            if (this.sendFielder) {
                final float[][] path = new float[10][3];
                BattleScreen.ballFlight.samplePath(path);
                int launched = 0;
                new Vec2();
                // chasePoint must already be non-null, because findClearPoint copies into it.
                this.chasePoint = this.findClearPoint(BattleScreen.ballFlight.getLandPosition());
                for (int i = 0; i < this.fielders.length; ++i) {
                    this.fielders[i].distance = Projectile.distance(this.fielders[i].position, this.chasePoint);
                    this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.chasePoint);
                }
                Unit.sortByDistance(this.fielders);
                // point the nearest body could reach before the ball comes down
                final Vec2 reach = new Vec2();
                // Time left is scaled by speed and then by chaseSpeed. For example, flightTime 3,
                // elapsed 1, speed 2 and chaseSpeed 30 put the point (3 - 1) / 2 * 30 = 30 units
                // from the origin.
                reach.x = this.fielders[0].origin.x + (BattleScreen.ballFlight.flightTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed * Unit.chaseSpeed * Trig.cosDegreesF(this.fielders[0].bearing);
                reach.y = this.fielders[0].origin.y - (BattleScreen.ballFlight.flightTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed * Unit.chaseSpeed * Trig.sinDegreesF(this.fielders[0].bearing);
                final float reachDistance = Projectile.distance(this.fielders[0].position, reach);
                for (int j = 0; j < this.fielders.length; ++j) {
                    // The nearest body sets the reach for every body. The first in-view body
                    // closer than that reach is committed, and the loop stops.
                    if (reachDistance > this.fielders[j].distance && this.fielders[j].isTargetInView()) {
                        MovingActor.totalTime = (BattleScreen.ballFlight.flightTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                        this.fielders[j].chasing = true;
                        // sendFielder is always true at this point, so catching depends only on
                        // whether the state is 5.
                        if (this.sendFielder && Unit.fieldingState != 5) {
                            this.fielders[j].catching = true;
                        }
                        else {
                            this.fielders[j].catching = false;
                        }
                        this.fielders[j].destination.copyFrom(this.chasePoint);
                        ++launched;
                        break;
                    }
                }
                if (launched < 1) {
                    int found = 0;
                    // Sample 0 is skipped. The search stops at the first point where a body is
                    // committed.
                    for (int k = 1; k < 10 && found == 0; ++k) {
                        final Vec2 point = new Vec2();
                        point.set(path[k][0], path[k][1]);
                        // Each sample holds x, y and the time at which the ball reaches that
                        // point.
                        final float pointTime = path[k][2];
                        this.chasePoint = this.findClearPoint(point);
                        // Bodies already committed keep their old distance and bearing, and they
                        // are still sorted with those values.
                        for (int i = 0; i < this.fielders.length; ++i) {
                            if (!this.fielders[i].chasing) {
                                this.fielders[i].distance = Projectile.distance(this.fielders[i].position, this.chasePoint);
                                this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.chasePoint);
                            }
                        }
                        Unit.sortByDistance(this.fielders);
                        Projectile.distance(BattleScreen.wicketPoint, this.chasePoint);
                        for (int i = 0; i < this.fielders.length; ++i) {
                            if (this.fielders[i].isTargetInView()) {
                                // An in-view body that is already committed ends the search at
                                // this point, so a second body is not sent.
                                if (this.fielders[i].chasing) {
                                    break;
                                }
                                // Catches differences just short of a multiple of 180 degrees. For
                                // example, angle 10 and bearing 185 give 175, and angle 0 and
                                // bearing 355 also give 175.
                                if (Trig.abs(this.fielders[i].angle - this.fielders[i].bearing) % 180.0f > 170.0f) {
                                    // The body qualifies only if it can cover its distance before
                                    // the ball arrives. For example, pointTime 2.5, elapsed 0.5
                                    // and speed 1 give 2. A distance of 50 at chaseSpeed 30 needs
                                    // about 1.67, so the body qualifies.
                                    final float time = (pointTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                                    if (time > Math.abs(this.fielders[i].distance / Unit.chaseSpeed)) {
                                        MovingActor.totalTime = time;
                                        this.fielders[i].chasing = true;
                                        found = 1;
                                        ++launched;
                                        this.fielders[i].destination = this.findClearPoint(point);
                                        this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.fielders[i].destination);
                                        this.fielders[i].catching = false;
                                        break;
                                    }
                                }
                                else {
                                    final float time = (pointTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                                    if (time > Math.abs(this.fielders[i].distance / Unit.chaseSpeed)) {
                                        MovingActor.totalTime = time;
                                        this.fielders[i].chasing = true;
                                        found = 1;
                                        ++launched;
                                        this.fielders[i].destination.copyFrom(this.chasePoint);
                                        this.fielders[i].catching = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Last resort: the first in-view body that is not committed is sent without
                // checking its timing.
                if (launched < 1) {
                    this.chasePoint = this.findClearPoint(BattleScreen.ballFlight.getPredictedPosition());
                    for (int i = 0; i < this.fielders.length; ++i) {
                        if (!this.fielders[i].chasing) {
                            this.fielders[i].distance = Projectile.distance(this.fielders[i].position, this.chasePoint);
                            this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.chasePoint);
                        }
                    }
                    Unit.sortByDistance(this.fielders);
                    Projectile.distance(BattleScreen.wicketPoint, this.chasePoint);
                    for (int i = 0; i < this.fielders.length; ++i) {
                        if (this.fielders[i].isTargetInView()) {
                            if (this.fielders[i].chasing) {
                                break;
                            }
                            this.fielders[i].chasing = true;
                            if (Trig.abs(this.fielders[i].angle - this.fielders[i].bearing) % 180.0f > 170.0f) {
                                // totalTime is the larger of the ball's remaining air time and the
                                // time the body needs to run there, so it is never shorter than
                                // the run.
                                final float time = (BattleScreen.ballFlight.airTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                                final float runTime = Math.abs(this.fielders[i].distance / Unit.chaseSpeed);
                                if (time > runTime) {
                                    MovingActor.totalTime = time;
                                }
                                else {
                                    MovingActor.totalTime = runTime;
                                }
                                this.fielders[i].destination = this.findClearPoint(BattleScreen.ballFlight.getLandPosition());
                                this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.fielders[i].destination);
                            }
                            else {
                                final float time = (BattleScreen.ballFlight.airTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                                final float runTime = Math.abs(this.fielders[i].distance / Unit.chaseSpeed);
                                if (time > runTime) {
                                    MovingActor.totalTime = time;
                                }
                                else {
                                    MovingActor.totalTime = runTime;
                                }
                                this.fielders[i].destination.copyFrom(this.chasePoint);
                            }
                            this.fielders[i].catching = false;
                            break;
                        }
                        // A body that is out of view but within 60 units is also sent. Whichever
                        // of these two checks matches first in sorted order wins.
                        if (this.fielders[i].distance < 60.0f && !this.fielders[i].chasing) {
                            this.fielders[i].chasing = true;
                            this.fielders[i].catching = false;
                            if (Trig.abs(this.fielders[i].angle - this.fielders[i].bearing) % 180.0f > 170.0f) {
                                final float time = (BattleScreen.ballFlight.airTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                                final float runTime = Math.abs(this.fielders[i].distance / Unit.chaseSpeed);
                                if (time > runTime) {
                                    MovingActor.totalTime = time;
                                }
                                else {
                                    MovingActor.totalTime = runTime;
                                }
                                this.fielders[i].destination = this.findClearPoint(BattleScreen.ballFlight.getLandPosition());
                                this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.fielders[i].destination);
                                break;
                            }
                            final float time = (BattleScreen.ballFlight.airTime - BattleScreen.ballFlight.elapsed) / BattleScreen.ballFlight.speed;
                            final float runTime = Math.abs(this.fielders[i].distance / Unit.chaseSpeed);
                            if (time > runTime) {
                                MovingActor.totalTime = time;
                            }
                            else {
                                MovingActor.totalTime = runTime;
                            }
                            this.fielders[i].destination.copyFrom(this.chasePoint);
                            this.fielders[i].bearing = Projectile.angleBetween(this.fielders[i].position, this.fielders[i].destination);
                            break;
                        }
                    }
                }
            }
            // Clearing sendFielder makes this adjustment happen once per cheer, for the first
            // committed body that is not active.
            for (int i = 0; i < this.fielders.length; ++i) {
                if (this.fielders[i].chasing && !this.fielders[i].active && this.sendFielder) {
                    this.sendFielder = false;
                    if (Unit.fieldingState != 5) {
                        // arrivalTime is set before the throw time is added, so it holds only the
                        // time to reach the ball.
                        Unit.arrivalTime = MovingActor.totalTime;
                        if (this.playerRole == 1) {
                            final Projectile arc = new Projectile();
                            arc.launchBetween(this.chasePoint, BattleScreen.wicketPoint, 40.0f, 0.0f);
                            final float flightTime = arc.flightTime;
                            // Adds the throw back to the anchor. For example, a flightTime of 1.2
                            // at speed 2 plus 0.4 adds 1.0. Both runners are then started toward
                            // opposite ends.
                            MovingActor.totalTime = MovingActor.totalTime + flightTime / BattleScreen.ballFlight.speed + 0.4f;
                            this.runners[0].commitMove(1, 2);
                            this.runners[1].commitMove(1, 3);
                        }
                    }
                    else if (this.playerRole == 1) {
                        final Projectile arc = new Projectile();
                        arc.launchBetween(this.chasePoint, BattleScreen.wicketPoint, 40.0f, 0.0f);
                        final float flightTime = arc.flightTime;
                        // In state 5 the margin is 1.5 instead of 0.4, and the runners are not
                        // started.
                        MovingActor.totalTime = MovingActor.totalTime + flightTime / BattleScreen.ballFlight.speed + 1.5f;
                    }
                }
            }
        }
    }

    /**
     * Returns the target, or the first crossing with boundaryLine moved back toward the anchor.
     * The returned vector is the chasePoint field itself or the intersection result, never a
     * copy of target.
     */
    private Vec2 findClearPoint(final Vec2 target) {
        this.chasePoint.copyFrom(target);
        final LineSegment segment = new LineSegment();
        segment.set(BattleScreen.wicketPoint, this.chasePoint);
        // Tries the anchor-to-target segment shifted diagonally by 0, ±1, ... ±4 units. The first
        // crossing found wins.
        for (int i = 0; i < 5; ++i) {
            for (int j = -1; j <= 1; j += 2) {
                segment.set(new Vec2(BattleScreen.wicketPoint.x - i * j, BattleScreen.wicketPoint.y - i * j), new Vec2(this.chasePoint.x - i * j, this.chasePoint.y - i * j));
                if (LineSegment.intersects(this.boundaryLine, segment) && LineSegment.intersection(this.boundaryLine, segment) != null) {
                    this.chasePoint = LineSegment.intersection(this.boundaryLine, segment);
                    final float heading = Projectile.angleBetween(BattleScreen.wicketPoint, this.chasePoint);
                    // Moves the point bodyHeight units against the x + cos, y − sin heading that
                    // advanceFielder uses for a bearing.
                    this.chasePoint.y += Trig.sinDegreesF(heading) * Unit.bodyHeight;
                    this.chasePoint.x -= Trig.cosDegreesF(heading) * Unit.bodyHeight;
                    // crossedBoundary is never cleared here. Once it is set, the landed re-route in
                    // advanceFielder stops.
                    this.crossedBoundary = true;
                    return this.chasePoint;
                }
            }
        }
        return this.chasePoint;
    }

    private void idleFielders() {
        for (int i = 0; i < this.fielders.length; ++i) {
            if (this.fielders[i].active && !Unit.ballFielded) {
                this.fielders[i].startIdle(true);
            }
        }
    }

    /**
     * The body waits until the remaining delay is no more than its run time, so it arrives at
     * arrivalTime rather than early. For example, arrivalTime 3, distance 60 and chaseSpeed 30 need
     * 2, so it starts once chaseTime reaches 1.
     */
    private void advanceFielder(final Unit unit, final float delta) {
        unit.chaseTime += delta;
        final float runTime = Math.abs(unit.distance / Unit.chaseSpeed);
        if (Unit.arrivalTime - unit.chaseTime <= runTime || unit.walkStarted) {
            if (!unit.walkStarted) {
                unit.startWalk();
                unit.walkStarted = true;
            }
            if (!unit.arrived) {
                unit.elapsed += delta;
                // The position is recomputed from origin and the total elapsed time each frame,
                // rather than stepped, so origin and bearing fully define the path.
                final float travelled = unit.elapsed * Unit.chaseSpeed;
                unit.position.x = unit.origin.x + travelled * Trig.cosDegreesF(unit.bearing);
                unit.position.y = unit.origin.y - travelled * Trig.sinDegreesF(unit.bearing);
                unit.currentCell.x = (int)unit.position.x;
                unit.currentCell.y = (int)unit.position.y;
                // Arrival test: a 1x1 box at the target against a box that starts half of
                // bodyWidth left of the body and is only three quarters of bodyWidth wide. For
                // example, bodyWidth 16 gives x from position - 8 with width 12.
                if (rectsOverlap((int)unit.destination.x, (int)unit.destination.y, 1, 1, (int)(unit.position.x - unit.bodyWidth / 2.0f), (int)(unit.position.y - Unit.bodyHeight / 2.0f), (int)(unit.bodyWidth - unit.bodyWidth / 4.0f), (int)Unit.bodyHeight)) {
                    unit.arrived = true;
                    unit.startIdle(false);
                }
            }
            if (!Unit.ballFielded && Unit.fieldingState != 7) {
                // The ball uses a 2x2 box against the full bodyWidth. Contact sends state 2.
                if (rectsOverlap((int)BattleScreen.ballFlight.getBallPosition().x, (int)BattleScreen.ballFlight.getBallPosition().y, 2, 2, (int)(unit.position.x - unit.bodyWidth / 2.0f), (int)(unit.position.y - Unit.bodyHeight / 2.0f), (int)unit.bodyWidth, (int)Unit.bodyHeight)) {
                    this.setFielderState(unit, 2);
                }
                else if (unit.currentState == 8) {
                    unit.arrived = false;
                    this.chasePoint = this.findClearPoint(BattleScreen.ballFlight.getLandPosition());
                    unit.origin.copyFrom(unit.position);
                    unit.bearing = Projectile.angleBetween(unit.origin, this.chasePoint);
                    this.setFielderState(unit, 1);
                    unit.startWalk();
                }
            }
            // Once the ball has landed, an arrived body walks to the landing point, but only if
            // no crossing point was used.
            if (!Unit.ballFielded && unit.arrived && BattleScreen.ballFlight.landed && !this.crossedBoundary && Unit.fieldingState != 7) {
                unit.arrived = false;
                this.chasePoint = this.findClearPoint(BattleScreen.ballFlight.getLandPosition());
                unit.origin.copyFrom(unit.position);
                unit.bearing = Projectile.angleBetween(unit.origin, this.chasePoint);
                this.setFielderState(unit, 1);
                unit.startWalk();
            }
        }
    }

    /**
     * Edges are inclusive, so touching boxes count as overlapping. For example, (0,0,1,1) and
     * (1,1,1,1) overlap.
     */
    public static boolean rectsOverlap(final int x1, final int y1, final int w1, final int h1, final int x2, final int y2, final int w2, final int h2) {
        return x2 + w2 >= x1 && y2 + h2 >= y1 && x1 + w1 >= x2 && y1 + h1 >= y2;
    }

    /**
     * Only before the first bounce can a body that is not catching start catching. Remainders
     * 0–3 of 6, or a negative remainder, set catching. catching is never cleared here.
     */
    private static void chooseAction(final Unit unit) {
        if (BattleScreen.ballFlight.bounces == 0 && !unit.catching) {
            final byte randomByte = (byte)GameContext.random(79);
            if (randomByte % 6 < 4) {
                unit.catching = true;
            }
        }
        if (unit.catching) {
            unit.startCrouch();
        }
        else {
            unit.startJump();
        }
    }

    /**
     * Launches the ball from the unit's integer cell toward the anchor, unless Unit.caught is
     * set.
     */
    private static void launchFromUnit(final Unit unit) {
        if (!Unit.caught) {
            final Vec2 cell = new Vec2();
            cell.set(unit.currentCell.x, unit.currentCell.y);
            BattleScreen.ballFlight.keepsBouncing = false;
            BattleScreen.ballFlight.running = true;
            BattleScreen.ballFlight.visible = true;
            BattleScreen.ballFlight.launchBetween(cell, BattleScreen.wicketPoint, 40.0f, 0.0f);
        }
    }

    public final void refreshFielders() {
        // fielders must hold at least 11 entries.
        for (int i = 0; i < 11; ++i) {
            final Sprite sprite = new Sprite();
            sprite.copyFrom(this.fielders[i].getPosition());
            this.fielders[i].draw();
        }
    }

    public final void drawRunners() {
        // runners must hold at least 2 entries.
        for (int i = 0; i < 2; ++i) {
            this.runners[i].draw();
        }
    }

    private void drawHud() {
        // All HUD positions are in world coordinates, shifted by the camera.
        ScreenPainter.drawImageRegion(this.groundUmpireImage, 429 - BattleScreen.centerPoint.x, 256 - BattleScreen.centerPoint.y, 6, 0, 6, this.groundUmpireImage.height, 0);
        int x = 304;
        int y = 244;
        int markerOffset = -1;
        int transform = 0;
        if (this.batsman.facing == 1) {
            x = 294;
            y = 288;
            markerOffset = 5;
            transform = 2;
        }
        ScreenPainter.drawImageRegion(this.groundUmpireImage, x - BattleScreen.centerPoint.x, y - BattleScreen.centerPoint.y, 0, 0, 6, this.groundUmpireImage.height, 0);
        // Flag 8 takes precedence over flag 4. The flag 8 marker follows the variant's position
        // and transform, while the flag 4 marker is fixed.
        if (this.scoreboard.hasEvent(8)) {
            ScreenPainter.drawImageRegion(this.groundUmpireImage, x + markerOffset - BattleScreen.centerPoint.x, y - 2 - BattleScreen.centerPoint.y, 12, 0, 2, 7, transform);
        }
        else if (this.scoreboard.hasEvent(4)) {
            ScreenPainter.drawImageRegion(this.groundUmpireImage, 429 - BattleScreen.centerPoint.x, 253 - BattleScreen.centerPoint.y, 12, 0, 2, 7, 0);
        }
    }

    private void updateRunners(final float elapsed, final long lastTimeMillis) {
        for (int i = 0; i < 2; ++i) {
            // The frame is offset by half of bodyWidth and half of bodyHeight, plus the camera,
            // before update runs.
            final int x = (int)(this.runners[i].position.x - this.runners[i].bodyWidth / 2.0f - BattleScreen.centerPoint.x);
            final int y = (int)(this.runners[i].position.y - this.runners[i].bodyHeight / 2.0f - BattleScreen.centerPoint.y);
            this.runners[i].engine.moveTo(this.runners[i].currentIndex, x, y);
            this.runners[i].update(lastTimeMillis);
        }
    }

    public final void updateRunning(final float elapsed, final long time) {
        // Uses the same rate factor as step, so this is the time to cover the 100-unit gap between
        // the ends.
        final float crossingTime = Trig.abs((float)(this.startPositions[0][0] - this.startPositions[1][0])) / (MovingActor.runSpeed * 2 * Trig.cosDegrees(0));
        switch (this.playerRole) {
            case 0: {
                for (int i = 0; i < this.runners.length; ++i) {
                    // A runner moves only while its sequence is non-zero. Its position is
                    // recomputed from startPoint.
                    if (this.runners[i].currentState != 0) {
                        this.runners[i].elapsed = this.runners[i].elapsed + elapsed;
                        final float step = this.runners[i].elapsed * 2.0f * MovingActor.runSpeed;
                        // Direction 3 runs toward x 400 and direction 2 toward x 300.
                        if (this.runners[i].currentIndex == 3) {
                            if (this.runners[i].position.x < this.startPositions[0][0]) {
                                this.runners[i].position.x = this.runners[i].startPoint.x + step * Trig.cosDegrees(0);
                                this.runners[i].position.y = this.runners[i].startPoint.y - step * Trig.sinDegrees(0);
                            }
                            else {
                                this.runners[i].setStart(this.startPositions[0][0], this.runners[i].startPoint.y, 0, 0);
                                this.runners[i].moveTo(this.runners[i].currentState, this.runners[i].currentIndex, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
                                this.runners[i].elapsed = 0.0f;
                                // The count stops once it reaches 4 or 6. Only arrivals at the x
                                // 400 end increment it.
                                if (MovingActor.runs != 6 && MovingActor.runs != 4) {
                                    ++MovingActor.runs;
                                }
                            }
                        }
                        else if (this.runners[i].currentIndex == 2) {
                            if (this.runners[i].position.x > this.startPositions[1][0]) {
                                this.runners[i].position.x = this.runners[i].startPoint.x + step * Trig.cosDegrees(180);
                                this.runners[i].position.y = this.runners[i].startPoint.y - step * Trig.sinDegrees(180);
                            }
                            else {
                                this.runners[i].setStart(this.startPositions[1][0], this.runners[i].startPoint.y, 0, 1);
                                this.runners[i].moveTo(this.runners[i].currentState, this.runners[i].currentIndex, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
                                this.runners[i].elapsed = 0.0f;
                            }
                        }
                    }
                }
                // When the ball has been caught and has landed, runner 0 sets flag 8 and runOut
                // if it is still more than 5 units short of its end. Heading to 300 that means x >
                // 295, and heading to 400 it means x < 395.
                if (Unit.ballThrown && BattleScreen.ballFlight.landed) {
                    BattleScreen.ballFlight.visible = false;
                    if (!this.scoreboard.locked) {
                        if (this.runners[0].currentIndex == 2 && this.runners[0].position.x - (this.startPositions[1][0] - 5) > 0.0f) {
                            MovingActor.runOut = true;
                            this.scoreboard.addEvent(8);
                        }
                        if (this.runners[0].currentIndex == 3 && this.runners[0].position.x - (this.startPositions[0][0] - 5) < 0.0f) {
                            MovingActor.runOut = true;
                            this.scoreboard.addEvent(8);
                        }
                        this.scoreboard.endBall(MovingActor.runs);
                    }
                }
                break;
            }
            case 1: {
                for (int j = 0; j < this.runners.length; ++j) {
                    if (this.runners[j].currentState != 0) {
                        this.runners[j].elapsed = this.runners[j].elapsed + elapsed;
                        final float step = this.runners[j].elapsed * 2.0f * MovingActor.runSpeed;
                        if (this.runners[j].currentIndex == 3) {
                            if (this.runners[j].position.x < this.startPositions[0][0]) {
                                this.runners[j].position.x = this.runners[j].startPoint.x + step * Trig.cosDegrees(0);
                                this.runners[j].position.y = this.runners[j].startPoint.y - step * Trig.sinDegrees(0);
                            }
                            else {
                                // timeRunning accumulates each leg's time. A new leg starts only if
                                // enough of totalTime remains for a full crossing. For example,
                                // totalTime 3, timeRunning 1.2 and crossingTime 1 leave 1.8, so the
                                // runner turns back.
                                this.runners[j].timeRunning += this.runners[j].elapsed;
                                if (MovingActor.totalTime - this.runners[j].timeRunning >= crossingTime && !Unit.caught) {
                                    this.runners[j].moveTo(this.runners[j].currentState, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                    // Flag bit 0x200, flag bit 0x100 or runOut stops the runner
                                    // at this end instead of turning it.
                                    if ((this.scoreboard.events & 0x200) != 0x200 && (this.scoreboard.events & 0x100) != 0x100 && !MovingActor.runOut) {
                                        this.runners[j].setStart(this.startPositions[0][0], this.runners[j].startPoint.y, 1, 2);
                                        ++MovingActor.runs;
                                    }
                                    else {
                                        this.runners[j].setStart(this.startPositions[0][0], this.runners[j].startPoint.y, 0, 0);
                                    }
                                }
                                else {
                                    this.runners[j].setStart(this.startPositions[0][0], this.runners[j].startPoint.y, 0, 0);
                                    this.runners[j].moveTo(this.runners[j].currentState, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                    // A stop at the x 400 end still increments the count. A stop
                                    // at the x 300 end does not.
                                    ++MovingActor.runs;
                                }
                            }
                        }
                        else if (this.runners[j].currentIndex == 2) {
                            if (this.runners[j].position.x > this.startPositions[1][0]) {
                                this.runners[j].position.x = this.runners[j].startPoint.x + step * Trig.cosDegrees(180);
                                this.runners[j].position.y = this.runners[j].startPoint.y - step * Trig.sinDegrees(180);
                            }
                            else {
                                this.runners[j].timeRunning += this.runners[j].elapsed;
                                if (MovingActor.totalTime - this.runners[j].timeRunning >= crossingTime && !Unit.caught) {
                                    this.runners[j].moveTo(this.runners[j].currentState, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                    if ((this.scoreboard.events & 0x200) != 0x200 && (this.scoreboard.events & 0x100) != 0x100 && !MovingActor.runOut) {
                                        this.runners[j].setStart(this.startPositions[1][0], this.runners[j].startPoint.y, 1, 3);
                                    }
                                    else {
                                        this.runners[j].setStart(this.startPositions[1][0], this.runners[j].startPoint.y, 0, 1);
                                    }
                                }
                                else {
                                    this.runners[j].setStart(this.startPositions[1][0], this.runners[j].startPoint.y, 0, 1);
                                    this.runners[j].moveTo(this.runners[j].currentState, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                }
                            }
                        }
                    }
                    else if (Unit.misfielded && !MovingActor.runOut && !Unit.caught && !this.scoreboard.locked && MovingActor.runs != 6 && MovingActor.runs != 4) {
                        if (this.runners[j].currentIndex == 0) {
                            this.runners[j].commitMove(1, 2);
                        }
                        else if (this.runners[j].currentIndex == 1) {
                            this.runners[j].commitMove(1, 3);
                        }
                    }
                    // For playerRole 1 the check runs inside the runner loop, so it repeats once
                    // per runner.
                    if (!this.scoreboard.locked && Unit.ballThrown && BattleScreen.ballFlight.landed) {
                        BattleScreen.ballFlight.visible = false;
                        if (this.runners[0].currentIndex == 2 && this.runners[0].position.x - (this.startPositions[1][0] - 5) > 0.0f) {
                            MovingActor.runOut = true;
                            this.scoreboard.addEvent(8);
                        }
                        if (this.runners[0].currentIndex == 3 && this.runners[0].position.x - (this.startPositions[0][0] - 5) < 0.0f) {
                            MovingActor.runOut = true;
                            this.scoreboard.addEvent(8);
                        }
                        this.scoreboard.endBall(MovingActor.runs);
                    }
                }
                break;
            }
            default:
                break;
        }
        this.updateRunners(elapsed, time);
    }

    // True when the projectile position lies outside the given rectangle
    public static boolean isOutside(Rect rect)
    {
        boolean outside;

        // Edges count as inside: a position exactly on rect.x + rect.width or rect.y + rect.height
        // gives false.
        if ((ballFlight.shadow.x >= rect.x && ballFlight.shadow.x <= rect.x + rect.width) && 
                (ballFlight.shadow.y >= rect.y && ballFlight.shadow.y <= rect.y + rect.height)) {
            outside = false;

        } else {
            outside = true;
        }

        return outside;
    }

    /**
     * Acts only while nothing is moving, no unit has moved and scoreboard is not locked.
     */
    public final void handleRunKey()
    {
        if (!MovingActor.runOut && !Unit.caught && !scoreboard.locked) {
            // Fires while runner 1 is within 40 of x 300 (startPositions[1][0]), that is strictly
            // between 260 and 340.
            if ((runners[0].currentIndex == 2) && Trig.abs(runners[1].position.x - startPositions[1][0]) < 40.0F) {
                runners[0].setStart(runners[0].position.x, 
                                    runners[0].position.y, 1, 3);
                runners[0].moveTo(runners[0].currentState, runners[0].currentIndex, 
                                  (int)Trig.round(runners[0].position.x), (int)Trig.
                                  round(runners[0].position.y));
                runners[1].setStart(runners[1].position.x, 
                                    runners[1].position.y, 1, 2);
                runners[1].moveTo(runners[1].currentState, runners[1].currentIndex, 
                                  (int)Trig.round(runners[1].position.x), (int)Trig.
                                  round(runners[1].position.y));

                // MovingActor.runs is decremented only while neither flag 512 nor 256 is set.
                if (!scoreboard.hasEvent(512) && !scoreboard.hasEvent(256)) {
                    MovingActor.runs--;
                }
            }

            // Not an else of the check above, so it is evaluated even after that block ran. The
            // window is 400 ± 50, strictly between 350 and 450.
            if ((runners[0].currentIndex == 3) && Trig.abs(runners[1].position.x - startPositions[0][0]) < 50.0F) {
                runners[0].setStart(runners[0].position.x, 
                                    runners[0].position.y, 1, 2);
                runners[0].moveTo(runners[0].currentState, runners[0].currentIndex, 
                                  (int)Trig.round(runners[0].position.x), (int)Trig.
                                  round(runners[0].position.y));
                runners[1].setStart(runners[1].position.x, 
                                    runners[1].position.y, 1, 3);
                runners[1].moveTo(runners[1].currentState, runners[1].currentIndex, 
                                  (int)Trig.round(runners[1].position.x), (int)Trig.
                                  round(runners[1].position.y));

                if (!scoreboard.hasEvent(512) && !scoreboard.hasEvent(256)) {
                    MovingActor.runs--;
                    return;
                }
            } else if (!scoreboard.hasEvent(512) && !scoreboard.hasEvent(256)) {
                // Only runners at index 0 or 1 are committed; runners at 2 or 3 are left alone.
                for (byte i = 0; i < 2; i++) {
                    if (runners[i].currentIndex == 0) {
                        runners[i].commitMove(1, 2);
                    } else if (runners[i].currentIndex == 1) {
                        runners[i].commitMove(1, 3);
                    }
                }
            }
        }
    }

    /**
     * Turns a target x into a gear from 1 to 5 by walking from batsmanHome one frame width at a
     * time; 3 means within half a frame of it, and y is ignored. Example with width 40, batsmanHome.x 200,
     * target.x 290: 90 > 20 gives gear 4 at 240, 50 > 20 gives gear 5 at 280, 10 stops, result 5.
     */
    private int computePlacementGear(Vec2 point)
    {
        int targetGear = 3;
        boolean isArrived = false;

        Sprite target = new Sprite();
        Sprite anchorPos = new Sprite();
        Rect frameRect = batsman.engine.getSpan(10, 0, batsman.engine.
                                                  getFrameCount(10));

        target.x = (int)point.x;
        target.y = (int)point.y;
        anchorPos.copyFrom(batsmanHome);

        // Step one frame width at a time towards the target, adjusting the gear per step
        while (!isArrived) {
            int dist = (int)Trig.abs(target.x - anchorPos.x);

            // Shift binds tighter than >, so this compares against half the frame width, rounded
            // down (41 >> 1 = 20). Each step moves by frameRect.x towards the target, so the loop
            // ends only for a positive frame width.
            if (dist > frameRect.x >> 1) {
                if (target.x < anchorPos.x) {
                    targetGear--;
                    anchorPos.x -= frameRect.x;
                } else {
                    targetGear++;
                    anchorPos.x += frameRect.x;
                }
            } else {
                isArrived = true;
            }
        }

        // The clamp comes after the walk; the raw count passes either end for far targets.
        if (targetGear > 5) {
            targetGear = 5;
        } else if (targetGear < 1) {
            targetGear = 1;
        }

        return targetGear;
    }

    /**
     * Same 1 to 5 scale as computePlacementGear, but measured from the batsman's own position,
     * counting whole frame widths by integer division instead of walking. Example with width
     * 40, current.x 110, batsmanHome.x 200: 90 / 40 = 2, so 3 - 2 = 1.
     */
    private int computeTargetGear()
    {
        int shiftGear = 0;
        Sprite current = new Sprite();

        MatchStage stage = this.batsman;

        Rect frameRect = stage.engine.getSpan(10, 0, stage.engine.
                                                getFrameCount(10));
        // Used as a divisor below; a zero frame width throws ArithmeticException.
        int stepWidth = frameRect.x;

        current.copyFrom(this.batsman.getPosition());

        Rect rect = stage.engine.getSpan(stage.currentIndex, 0, stage.getFrame());

        // The frame's x offset is removed only for facing 0.
        if (stage.facing == 0) {
            current.x -= rect.x;
        }

        current.y -= rect.y;

        // The cast applies to the absolute value before dividing, so both steps truncate toward
        // zero.
        int steps = (int)Trig.abs(current.x - batsmanHome.x) / stepWidth;

        if (steps < 1) {
            shiftGear = 3;
        } else if (current.x <= batsmanHome.x) {
            shiftGear = 3 - steps;
        } else {
            shiftGear = 3 + steps;
        }

        if (shiftGear > 5) {
            shiftGear = 5;
        } else if (shiftGear < 1) {
            shiftGear = 1;
        }

        return shiftGear;
    }

    /*
    *  Determine whether the path from the anchor (wicketPoint) to the projectile crosses the current boundary segment
    */
    private boolean checkBoundary()
    {
        LineSegment seg = new LineSegment();
        Vec2 curPos = new Vec2();
        curPos.set(ballFlight.shadow.x, ballFlight.shadow.y);
        seg.set(wicketPoint, curPos);

        // shift = 0 tests the unshifted path twice; shift = 1 tests copies shifted by (+1,+1) and
        // (-1,-1), so a path missing the boundary by a pixel still counts. Each copy is built from
        // wicketPoint and curPos, so the shifts do not accumulate.
        for (int shift = 0; shift < 2; shift++) {
            for (int i = -1; i <= 1; i += 2) {
                seg.set(new Vec2(wicketPoint.x - shift *
                                         i, wicketPoint.y - shift * i), new Vec2(curPos.x - shift * i,
                                                                                             curPos.
                                                                                             y - shift * i));

                if (LineSegment.intersects(boundaryLine, seg)) {
                    Vec2 point = LineSegment.intersection(boundaryLine, seg);

                    // With ballFielded set, neither this nor the landed check below can return
                    // true, so the method returns false.
                    if ((point != null) && !Unit.ballFielded) {
                        // A hit with no bounces sets 512; otherwise 256 is set only while bit
                        // 0x200 (512) is clear, so this method never adds 256 once 512 is set.
                        if (ballFlight.bounces == 0) {
                            scoreboard.addEvent(512);
                        } else
                        if ((scoreboard.events & 0x200) != 512) {
                            scoreboard.addEvent(256);
                        }

                        return true;
                    }
                }
            }
        }

        // A landed projectile that has crossed counts as a hit even without a segment
        // intersection.
        if (crossedBoundary && ballFlight.landed && !Unit.ballFielded) {
            if (ballFlight.bounces == 0) {
                scoreboard.addEvent(512);
            } else if ((scoreboard.events & 0x200) != 512) {
                scoreboard.addEvent(256);
            }

            return true;
        }

        return false;
    }

    public boolean isShowdownActive;
    /**
     * Chooses the outer boundary piece for the current shot and leaves it in boundaryLine, so
     * this must run before checkBoundary. The four straight sides outline the rectangle 163 to
     * 537 by 201 to 418; the side the predicted path crosses picks the curve lying beyond it.
     */
    public final void findBoundary()
    {
        LineSegment leftSide = new LineSegment();
        LineSegment rightSide = new LineSegment();
        LineSegment topSide = new LineSegment();
        LineSegment bottomSide = new LineSegment();
        leftSide.set(163, 201, 163, 418);
        rightSide.set(537, 201, 537, 418);
        topSide.set(163, 201, 537, 201);
        bottomSide.set(163, 418, 537, 418);
        aimLine.set(wicketPoint, ballFlight.getPredictedPosition());

        // The curves share end points and close a loop round the rectangle: left ends where top
        // starts, top ends where right starts, right ends where bottom ends, bottom starts where
        // left starts. All four arrays are rebuilt on every call.
        leftCurve = new Vec2[7];

        for (int i = 0; i < leftCurve.length; i++) {
            leftCurve[i] = new Vec2();
        }

        leftCurve[0].set(163, 419);
        leftCurve[1].set(82, 391);
        leftCurve[2].set(46, 366);
        leftCurve[3].set(16, 330);
        leftCurve[4].set(19, 285);
        leftCurve[5].set(55, 245);
        leftCurve[6].set(163, 201);

        rightCurve = new Vec2[7];

        for (int i = 0; i < rightCurve.length; i++) {
            rightCurve[i] = new Vec2();
        }

        rightCurve[0].set(537, 202);
        rightCurve[1].set(610, 228);
        rightCurve[2].set(667, 266);
        rightCurve[3].set(683, 293);
        rightCurve[4].set(682, 336);
        rightCurve[5].set(636, 379);
        rightCurve[6].set(537, 418);

        topCurve = new Vec2[5];

        for (int i = 0; i < topCurve.length; i++) {
            topCurve[i] = new Vec2();
        }

        topCurve[0].set(163, 201);
        topCurve[1].set(271, 183);
        topCurve[2].set(379, 180);
        topCurve[3].set(474, 189);
        topCurve[4].set(537, 202);

        bottomCurve = new Vec2[4];

        for (int i = 0; i < bottomCurve.length; i++) {
            bottomCurve[i] = new Vec2();
        }

        bottomCurve[0].set(163, 419);
        bottomCurve[1].set(265, 438);
        bottomCurve[2].set(413, 439);
        bottomCurve[3].set(537, 418);

        // Each shift is applied to aimLine's current ends, so shifts compound: the passes test
        // the path unshifted twice, then shifted by (+1,+1), then back at its starting place.
        for (int shift = 0; shift < 2; shift++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                aimLine.set(new Vec2(aimLine.start.x -
                                                        (shift * sign), aimLine.start.y -
                                                                                    (shift * sign)),
                                      new Vec2(aimLine.end.x - (shift * sign), aimLine.end.y -
                                                                                            (shift * sign)));

                // Else-if chain: in each pass only the first crossed side, in order left, right,
                // top, bottom, has its curve scanned.
                if (LineSegment.intersects(aimLine, leftSide)) {
                    for (int j = 0; j < leftCurve.length - 1; j++) {
                        boundaryLine.set(leftCurve[j], leftCurve[j +
                                                                                 1]);

                        if (LineSegment.intersects(aimLine,
                                                             boundaryLine)) {
                            // Returning here leaves boundaryLine on the curve piece that was
                            // hit.
                            return;
                        }
                    }
                } else
                if (LineSegment.intersects(aimLine, rightSide)) {
                    for (int j = 0; j < rightCurve.length - 1; j++) {
                        boundaryLine.set(rightCurve[j], rightCurve[j + 1]);

                        if (LineSegment.intersects(aimLine,
                                                             boundaryLine)) {
                            return;
                        }
                    }
                } else
                if (LineSegment.intersects(aimLine, topSide)) {
                    for (int j = 0; j < topCurve.length - 1; j++) {
                        boundaryLine.set(topCurve[j], topCurve[j + 1]);

                        if (LineSegment.intersects(aimLine,
                                                             boundaryLine)) {
                            return;
                        }
                    }
                } else
                if (LineSegment.intersects(aimLine, bottomSide)) {
                    for (int j = 0; j < bottomCurve.length - 1; j++) {
                        boundaryLine.set(bottomCurve[j], bottomCurve[j + 1]);

                        if (LineSegment.intersects(aimLine,
                                                             boundaryLine)) {
                            return;
                        }
                    }
                }
            }
        }

        // No boundary segment hit: park the segment off screen
        boundaryLine.set(new Vec2(-99, -99),
                                 new Vec2(-100, -99));
    }

    /**
     * Both loops index the first 11 fielders, so fielders needs at least 11 entries.
     */
    private void refreshSprites()
    {
        fieldPlacer.applyLayout(GameContext.layoutIndex);

        resetFielders();

        // Copies origin into destination while the initial panel is set; this must happen before
        // the switch to panel 8 and the second reset.
        for (int i = 0; i < 11; i++) {
            fielders[i].destination.copyFrom(fielders[i].origin);
        }

        fieldPlacer.applyLayout(8);
        resetFielders();

        // bearing is taken between the position after the panel 8 reset and the copy saved from
        // the initial panel.
        for (int i = 0; i < 11; i++) {
            fielders[i].bearing = Projectile.angleBetween(fielders[i].position, fielders[i].destination);
            fielders[i].chasing = true;
        }
    }

    /**
     * True when 0.05 or less would remain after subtracting delta. Example: hitTime 0.1 and
     * delta 0.06 leave 0.04, so true. hitTime itself is not changed.
     */
    private boolean isTimerExpired(float delta)
    {
        boolean expired = false;

        if (currentSlot.hitTime - delta <= 0.05f) {
            expired = true;
        }

        return expired;
    }

    /**
     * Sets both rectangles for every slot of the 12 sections; sections 0, 10 and 11 take the
     * default branch.
     */
    private void setupHitAreas()
    {
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();

        for (int i = 0; i < 12; i++) {
            // Cleared once per section, not per slot, so a slot that sets only rect1 is drawn with
            // whatever rect2 the previous slot left.
            rect1.clear();
            rect2.clear();

            // The source is set before any of the section's slots are drawn.
            hitAreas[i].allocate(batsman.engine.getFrameCount(i));

            switch (i) {
            case 1:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 2:
                        rect1.set(15, 12, 17, 25);
                        rect2.set(15, 39, 11, 26);

                        break;

                    case 7:
                    case 6:
                        rect1.set(6, 9, 19, 39);
                        rect2.set(17, 37, 7, 23);

                        break;

                    case 5:
                        rect1.set(6, 11, 20, 38);
                        rect2.set(17, 35, 9, 26);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 2:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 7:
                    case 6:
                        rect1.set(12, 29, 15, 40);
                        rect2.set(12, 69, 9, 16);

                        break;

                    case 5:
                        rect1.set(26, 11, 15, 35);
                        rect2.set(31, 46, 9, 27);

                        break;

                    case 4:
                        rect1.set(40, 9, 17, 32);
                        rect2.set(49, 42, 7, 26);

                        break;

                    case 3:
                        rect1.set(18, 12, 15, 29);
                        rect2.set(20, 40, 10, 26);

                        break;

                    case 2:
                        rect1.set(6, 18, 21, 49);
                        rect2.set(12, 43, 9, 28);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 3:

                // Slots run from highest down, so slots 10 to 6, which set only rect1, get rect2
                // from a higher slot drawn before them, or the cleared one if none was.
                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 10:
                    case 9:
                    case 8:
                        rect1.set(29, 13, 13, 44);

                        break;

                    case 7:
                        rect1.set(19, 31, 22, 48);

                        break;

                    case 6:
                        rect1.set(9, 23, 15, 60);

                        break;

                    case 5:
                        rect1.set(4, 19, 18, 43);
                        rect2.set(18, 40, 8, 28);

                        break;

                    case 4:
                        rect1.set(18, 11, 23, 42);
                        rect2.set(33, 37, 9, 26);

                        break;

                    case 3:
                    case 2:
                        rect1.set(7, 33, 21, 47);
                        rect2.set(19, 59, 9, 25);

                        break;

                    case 1:
                        rect1.set(19, 20, 15, 42);
                        rect2.set(25, 48, 9, 26);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 4:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 10:
                        rect1.set(38, 11, 16, 48);
                        rect2.set(35, 31, 9, 29);

                        break;

                    case 9:
                        rect1.set(38, 11, 16, 48);
                        rect2.set(35, 31, 9, 29);

                        break;

                    case 8:
                        rect1.set(34, 10, 18, 48);
                        rect2.set(31, 35, 10, 25);

                        break;

                    case 7:
                        rect1.set(3, 10, 20, 44);
                        rect2.set(1, 36, 10, 28);

                        break;

                    case 6:
                    case 5:
                        rect1.set(4, 11, 21, 49);
                        rect2.set(4, 41, 9, 28);

                        break;

                    case 4:
                        rect1.set(7, 27, 24, 48);
                        rect2.set(7, 55, 10, 26);

                        break;

                    case 3:
                        rect1.set(4, 14, 22, 54);
                        rect2.set(7, 45, 11, 19);

                        break;

                    case 2:
                        rect1.set(6, 12, 16, 52);
                        rect2.set(19, 38, 11, 28);

                        break;

                    case 1:
                        rect1.set(15, 15, 21, 50);
                        rect2.set(24, 40, 8, 28);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 5:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 7:
                    case 6:
                    case 5:
                        rect1.set(2, 10, 19, 41);
                        rect2.set(10, 30, 11, 26);

                        break;

                    case 4:
                        rect1.set(8, 12, 20, 38);
                        rect2.set(9, 36, 9, 22);

                        break;

                    case 3:
                        rect1.set(32, 12, 19, 36);
                        rect2.set(34, 35, 11, 24);

                        break;

                    case 2:
                    case 1:
                        rect1.set(23, 13, 22, 42);
                        rect2.set(24, 39, 9, 22);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 6:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 5:
                    case 4:
                        rect1.set(1, 18, 16, 58);
                        rect2.set(12, 37, 12, 27);

                        break;

                    case 3:
                        rect1.set(4, 13, 16, 22);
                        rect2.set(12, 37, 12, 27);

                        break;

                    case 2:
                        rect1.set(15, 17, 14, 23);
                        rect2.set(15, 46, 9, 27);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 7:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 4:
                    case 3:
                    case 2:
                        rect1.set(4, 12, 17, 20);
                        rect2.set(10, 33, 9, 28);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 8:

                // Slots 8 to 6 set only rect1, so their rect2 comes from a higher slot drawn
                // before them or stays cleared.
                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 8:
                    case 7:
                        rect1.set(14, 25, 15, 60);

                        break;

                    case 6:
                        rect1.set(20, 12, 16, 60);

                        break;

                    case 5:
                    case 4:
                        rect1.set(5, 13, 14, 64);
                        rect2.set(14, 45, 9, 30);

                        break;

                    case 3:
                        rect1.set(27, 14, 19, 58);
                        rect2.set(38, 48, 9, 27);

                        break;

                    case 2:
                        rect1.set(28, 38, 22, 42);
                        rect2.set(37, 69, 10, 17);

                        break;

                    case 1:
                        rect1.set(20, 14, 22, 38);
                        rect2.set(25, 38, 8, 20);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            case 9:

                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 4:
                        rect1.set(2, 21, 16, 41);
                        rect2.set(12, 43, 8, 26);

                        break;

                    case 3:
                        rect1.set(3, 31, 16, 41);
                        rect2.set(13, 53, 8, 26);

                        break;

                    case 2:
                        rect1.set(20, 5, 15, 44);
                        rect2.set(30, 32, 8, 26);

                        break;

                    case 1:
                        rect1.set(6, 30, 17, 39);
                        rect2.set(15, 51, 9, 25);

                        break;

                    default:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;

            default:

                // Slots 11, 9, 3 and 1 take the pair the other sections use as their default;
                // every other slot takes a second pair.
                for (int j = hitAreas[i].size - 1; j >= 0; j--) {
                    switch (j) {
                    case 11:
                    case 9:
                    case 3:
                    case 1:
                        rect1.set(8, 12, 17, 26);
                        rect2.set(12, 39, 8, 29);

                        break;

                    default:
                        rect1.set(5, 11, 17, 28);
                        rect2.set(7, 40, 9, 27);

                        break;
                    }

                    hitAreas[i].set(j, rect1, rect2);
                }

                break;
            }
        }
    }

	private void setupRows()
	{
		Vec2	topLeft = new Vec2();
		Vec2  topRight = new Vec2();
		Vec2  bottomRight = new Vec2();
		Vec2  bottomLeft = new Vec2();

		int row;
		// Rows 0, 10 and 11 are reset. The others get a slot count and per-slot point, minimum
		// hit time, gear and four-corner shape.
		for(row=0; row<12; row++)
		{
			switch(row)
			{
			case 1: //row2
			rows[row].count = 2;
			rows[row].start = 3;
			rows[row].defaultSlot = 0;
			// Slots are filled from last to first; each slot is set on its own, so the order has
			// no effect.
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(6,79);
					rows[row].minTimes[i] = 0.3f;
					rows[row].gears[i] = 3;
					topLeft.set(4,48);	// top left
					topRight.set(10,51);	// top right
					bottomRight.set(5,73);	// bottom right
					bottomLeft.set(0,69);	// bottom left
					// The four temporary points are reused for every slot.
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 1:
					rows[row].vectors[i].set(21,78);
					rows[row].minTimes[i] = 0.4f;
					rows[row].gears[i] = 4;
					topLeft.set(17,39);	// top left
					topRight.set(18,33);	// top right
					bottomRight.set(26,44);	// bottom right
					bottomLeft.set(22,48);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 2: //row3
			rows[row].count = 3;
			rows[row].start = 2;
			rows[row].defaultSlot = 1;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(-28,71);
					rows[row].minTimes[i] = 0.1f;
					rows[row].gears[i] = 1;
					topLeft.set(-17,16);	// top left
					topRight.set(-16,21);	// top right
					bottomRight.set(-40,21);	// bottom right
					bottomLeft.set(-40,16);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 1:
					rows[row].vectors[i].set(-29,71);
					rows[row].minTimes[i] = 0.2f;
					rows[row].gears[i] = 2;
					topLeft.set(-20,7);	// top left
					topRight.set(-20,14);	// top right
					bottomRight.set(-41,15);	// bottom right
					bottomLeft.set(-41,7);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 2:
					rows[row].vectors[i].set(-19,74);
					rows[row].minTimes[i] = 0.3f;
					rows[row].gears[i] = 3;
					topLeft.set(-14,9);	// top left
					topRight.set(-13,17);	// top right
					bottomRight.set(-28,13);	// bottom right
					bottomLeft.set(-27,7);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 3: //row4
			rows[row].count = 2;
			rows[row].start = 2;
			rows[row].defaultSlot = 0;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(-3,73);
					rows[row].minTimes[i] = 0.2f;
					rows[row].gears[i] = 2;
					topLeft.set(-1,46);	// top left
					topRight.set(4,49);	// top right
					bottomRight.set(-6,71);	// bottom right
					bottomLeft.set(-13,69);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 1:
					rows[row].vectors[i].set(6,77);
					rows[row].minTimes[i] = 0.3f;
					rows[row].gears[i] = 3;
					topLeft.set(4,23);	// top left
					topRight.set(11,23);	// top right
					bottomRight.set(10,41);	// bottom right
					bottomLeft.set(1,41);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 4: //row5
			rows[row].count = 4;
			rows[row].start = 4;
			rows[row].defaultSlot = 1;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(22,81);
					rows[row].minTimes[i] = 0.15f;
					rows[row].gears[i] = 3;
					topLeft.set(13,40);	// top left
					topRight.set(12,33);	// top right
					bottomRight.set(29,29);	// bottom right
					bottomLeft.set(29,36);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 1:
					rows[row].vectors[i].set(-0f,81);
					rows[row].minTimes[i] = 0.22f;
					rows[row].gears[i] = 4;
					topLeft.set(-4,52);	// top left
					topRight.set(3,52);	// top right
					bottomRight.set(3,77);	// bottom right
					bottomLeft.set(-4,77);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 2:
					rows[row].vectors[i].set(-30,82);
					rows[row].minTimes[i] = 0.29f;
					rows[row].gears[i] = 5;
					topLeft.set(-21,45);	// top left
					topRight.set(-18,51);	// top right
					bottomRight.set(-45,60);	// bottom right
					bottomLeft.set(-45,53);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 3:
					rows[row].vectors[i].set(-37,81);
					rows[row].minTimes[i] = 0.36f;
					rows[row].gears[i] = 6;
					topLeft.set(-24,38);	// top left
					topRight.set(-24,44);	// top right
					bottomRight.set(-50,44);	// bottom right
					bottomLeft.set(-50,38);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 5: //row6
			rows[row].count = 3;
			rows[row].start = 2;
			rows[row].defaultSlot = 2;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(-19,76);
					rows[row].minTimes[i] = 0.1f;
					rows[row].gears[i] = 1;
					topLeft.set(-17,45);	// top left
					topRight.set(-11,50);	// top right
					bottomRight.set(-26,62);	// bottom right
					bottomLeft.set(-30,55);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 1:
					rows[row].vectors[i].set(16,73);
					rows[row].minTimes[i] = 0.2f;
					rows[row].gears[i] = 2;
					topLeft.set(2,48);	// top left
					topRight.set(8,43);	// top right
					bottomRight.set(29,54);	// bottom right
					bottomLeft.set(23,59);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 2:
					rows[row].vectors[i].set(16,90);
					rows[row].minTimes[i] = 0.3f;
					rows[row].gears[i] = 3;
					topLeft.set(4,43);	// upper left
					topRight.set(4,35);	// upper right
					bottomRight.set(30,29);	// bottom right
					bottomLeft.set(30,37);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 6: //row7
			rows[row].count = 2;
			rows[row].start = 2;
			rows[row].defaultSlot = 0;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(7,75);
					rows[row].minTimes[i] = 0.25f;
					rows[row].gears[i] = 2;
					topLeft.set(4,46);	// top left
					topRight.set(9,46);	// top right
					bottomRight.set(9,68);	// bottom right
					bottomLeft.set(4,68);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				// Both slots in this row share the same point and shape and differ only in minimum
				// hit time and gear.
				case 1:
					rows[row].vectors[i].set(7,75);
					rows[row].minTimes[i] = 0.4f;
					rows[row].gears[i] = 3;
					topLeft.set(4,46);	// top left
					topRight.set(9,46);	// top right
					bottomRight.set(9,68);	// bottom right
					bottomLeft.set(4,68);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 7: //row8
			rows[row].count = 1;
			rows[row].start = 2;
			rows[row].defaultSlot = 0;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(10,75);
					rows[row].minTimes[i] = 0.25f;
					rows[row].gears[i] = 2;
					topLeft.set(7,46);	// top left
					topRight.set(12,46);	// top right
					bottomRight.set(12,70);	// bottom right
					bottomLeft.set(7,70);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 8: //row9
			rows[row].count = 2;
			rows[row].start = 2;
			rows[row].defaultSlot = 0;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(5,71);
					rows[row].minTimes[i] = 0.3f;
					rows[row].gears[i] = 2;
					topLeft.set(-9,3);	// top left
					topRight.set(17,3);	// top right
					bottomRight.set(17,10);	// bottom right
					bottomLeft.set(-9,10);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				case 1:
					rows[row].vectors[i].set(40,70);
					rows[row].minTimes[i] = 0.4f;
					rows[row].gears[i] = 3;
					topLeft.set(29,3);	// top left
					topRight.set(53,-4);	// top right
					bottomRight.set(54,5);	// bottom right
					bottomLeft.set(28,10);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			case 9: //row10
			rows[row].count = 1;
			rows[row].start = 2;
			rows[row].defaultSlot = 0;
			for(int i=rows[row].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[row].vectors[i].set(-7,74);
					rows[row].minTimes[i] = 0.25f;
					rows[row].gears[i] = 2;
					topLeft.set(-5,44);	// top left
					topRight.set(-1,49);	// top right
					bottomRight.set(-14,63);	// bottom right
					bottomLeft.set(-15,54);	// bottom left
					rows[row].shapes[i].setVertices(topLeft, topRight, bottomRight, bottomLeft);
				break;

				default:
				break;
				}
			}
			break;

			default: //rows 1, 11 and 12
				rows[row].reset();
			break;
			}
		}
	}

	private void setupReleasePoints()
	{
		for(int speedType=0; speedType<2; speedType++)
		{
			switch(speedType)
			{
			case 1:
				releasePoints[speedType].from.set(49,193);
				releasePoints[speedType].to.set(27,-57);
				releasePoints[speedType].releaseFrame = 9;
				// releaseFrame is 1-based here; the frame used is releaseFrame - 1.
				Rect releaseCell1 = bowler.engine.getBounds(0, releasePoints[speedType].releaseFrame - 1);
				releasePoints[speedType].releaseHeight = releaseCell1.height;
			break;

			default:
				// Only speedType == 0 reaches this branch, so it writes index 0 directly.
				releasePoints[0].from.set(66,199);
				releasePoints[0].to.set(17,-64);
				releasePoints[0].releaseFrame = 10;
				Rect releaseCell0 = bowler.engine.getBounds(0, releasePoints[0].releaseFrame - 1);
				releasePoints[0].releaseHeight = releaseCell0.height;
			break;
			}
		}
	}

	private static void centreBallBounds()
	{
		// Centres the rect on the view position. Example: x 160 and width 320 give a left edge of
		// 0.
		ballRect.set(ballFlight.ball.x-(ballFlight.ball.width>>1),
					   ballFlight.ball.y-(ballFlight.ball.height>>1),
					   ballFlight.ball.width,
					   ballFlight.ball.height);
	}

	private void setupEffects()
	{
		// This reads rows[2].start, which setupRows sets to 2, so setupRows must run first.
		scoreboard.extra = batsman.engine.getBounds(2, rows[2].start).height;
		scoreboard.heightLimit = batsman.engine.getBounds(0,0).height;
	}

	private void setupCreaseLines()
	{
		Rect bonusCell = stumps.topActor.getBounds(0, 0);


		// The top line sits one eighth of a cell above the bottom of the stumps cell. The bottom
		// line sits one sixteenth of a cell above the arena. The middle line is halfway between
		// them, e.g. 100 and 180 give 140.
		int topY = stumps.topPos.y+layout.frameOrigin.y + bonusCell.height - (bonusCell.height >> 3);
		Rect cell = batsman.engine.getBounds(0, 0);
		// This uses the arena line lineB, so setupArena must run before it.
		int bottomY = (int)lineB.start.y - (cell.height >> 4);
		int middleY = topY + ((bottomY-topY) >> 1);

		// On side 0 the wide line (lineD) extends one cell width to the left of the stumps box. On
		// the other side it extends one cell width to the right.
		if (batsman.facing == 0)
		{
			lineD.set((float)(stumps.topArea.x - cell.width),
						lineB.start.y - (cell.height >> 4),
						(float)(stumps.topArea.x + stumps.topArea.width),
						lineB.start.y - (cell.height >> 4));
		}
		else
		{
			lineD.set((float)(stumps.topArea.x),
						lineB.start.y - (cell.height >> 4),
						(float)(stumps.topArea.x + stumps.topArea.width + cell.width),
						lineB.start.y - (cell.height >> 4));
		}

		lineF.set(
			0.0F, 
			(float)(bottomY), 
			GameContext.screenWidth, 
			(float)(bottomY));

		lineE.set(
			0.0F, 
			(float)(topY), 
			GameContext.screenWidth, 
			(float)(topY));

		lineG.set(
			0.0F, 
			(float)(middleY), 
			GameContext.screenWidth, 
			(float)(middleY));
	}

	private void setupArena()
	{
		Rect cell = batsman.engine.getSpan(10,0, batsman.engine.getFrameCount(10));
		// The arena spans twice the cell's x offset on either side of the board anchor.
		lineB.start.x = (float)(batsmanHome.x + layout.frameOrigin.x - (cell.x << 1));
		lineB.end.x = (float)(batsmanHome.x + layout.frameOrigin.x + (cell.x << 1));
		cell = batsman.engine.getBounds(0,0);
		lineB.start.y = (float)(batsmanHome.y + layout.frameOrigin.y + (cell.height));
		// end.y equals start.y, so the arena bound is a horizontal line.
		lineB.end.y = lineB.start.y;
		// This line lies a quarter cell height below the arena line and spans the full screen
		// width.
		lineA.set(0.0F, lineB.start.y + (cell.height >> 2), (float)(GameContext.screenWidth), 
			lineB.start.y + (cell.height >> 2));
	}

	private static void setupFlightLine()
	{
		Vec2 flightStart = ballFlight.getOrigin();
		Vec2 flightEnd = ballFlight.getLandPosition();
		flightEnd.subtract(flightStart);
		// Moves the start back by the segment's own length, so the line now begins before the
		// start point and is twice as long. Example: start (10,0), end (30,0) gives a difference
		// of (20,0), so the new start is (-10,0). The end is fetched again because flightEnd
		// now holds the difference.
		flightStart.subtract(flightEnd);
		lineC.set(flightStart, ballFlight.getLandPosition());
	}

	public final void chooseShot()
	{
		clearFlags();
		int cardCount = 0;
		LineSegment probe = new LineSegment();
		Vec2 targetPosition = new Vec2();
		Vec2 placement = new Vec2();
		Vec2 slotPoint = new Vec2();
		Vec3 hit = new Vec3();
		float heightBox[] = new float[1];
		Angle shape = new Angle();
		// Outside playerRole 1 and when not armed, the batsman is placed with mode 1 at its
		// current position. Otherwise it goes home with mode 0.
		if ((playerRole != 1) && (!armed))
		{
			Sprite batsmanPos = batsman.getPosition();
			batsman.showFrame(1, 0, batsmanPos);
		}
		else
			batsman.moveTo(0, 0, batsmanHome.x + layout.scroll.x, batsmanHome.y + layout.scroll.y);
		setupArena();
		setupFlightLine();
		int firstRow = 11;
		// When armed with a remembered row, the scan starts at that row, so only it and the rows
		// below can be chosen. Otherwise every row from 11 down to 0 is tried.
		if ((armed) && (selectedIndex != -1))
			firstRow = selectedIndex;
		for (int row = firstRow; row >= 0; row--)
		{
			for (int rowPos = 0; rowPos < rows[row].count; rowPos++)
				if (rows[row].gears[rowPos] != -1)
				{
					slotPoint.setZero();
					shape.reset();
					placement.setZero();
					slotPoint.x = (float)(batsmanHome.x + layout.frameOrigin.x);
					slotPoint.y = (float)(batsmanHome.y + layout.frameOrigin.y);
					slotPoint.add(rows[row].vectors[rowPos]);
					// This horizontal probe runs 100 units either side of the slot point. Its
					// crossing with the flight line (lineC) becomes the target.
					probe.set(slotPoint.x - 100.0F, slotPoint.y, slotPoint.x + 100.0F, slotPoint.y);
					targetPosition = LineSegment.intersection(probe, lineC);
					// heightBox is a one-element array used as an out value; it is read into
					// rayTarget.z just below.
					float hitTime = ballFlight.computeHitTime(targetPosition, heightBox);
					Vec3 rayTarget;
					rayTarget = Projectile.toVector(targetPosition);
					rayTarget.z = heightBox[0];
					shape.copyFrom(rows[row].shapes[rowPos]);
					configureAngle(shape);
					rayTarget.floor();
					Vec2 offset;
					Rect cell;
					switch (batsman.facing)
					{
					default:
						break;

					case 0:
						placement.set(targetPosition.x - rows[row].vectors[rowPos].x, targetPosition.y - rows[row].vectors[rowPos].y);
						placement.floor();
						shape.translate(placement);
						break;

					case 1:
						// mirrored side: pivot on the far edge of the cell and flip horizontally
						cell = batsman.engine.getBounds(row, 0);
						// On the mirrored side the slot x is measured from the far edge of the
						// cell. Example: cell width 40, point x 6, target x 100 gives placement.x = 100
						// - 34 = 66 and a pivot at 66 + 40 = 106.
						placement.set(targetPosition.x - (cell.width - rows[row].vectors[rowPos].x), targetPosition.y - rows[row].vectors[rowPos].y);
						placement.floor();
						offset = new Vec2();
						offset.x = placement.x + cell.width;
						offset.y = 0.0F;
						shape.setPivot(offset);
						offset.x = 0.0F;
						offset.y = placement.y;
						shape.translate(offset);
						offset.set(-1F, 1.0F);
						shape.scaleBy(offset);
						break;
					}
					// A slot is kept only if the hit time reaches its minimum, the projected
					// hit lies inside the placed shape, and the floored x is within the arena.
					// cardCount < MAX_CARDS is checked before writing, so cardStates needs at least
					// MAX_CARDS entries. Rows are scanned from high to low, so once MAX_CARDS are
					// found any lower rows are dropped.
					if ((hitTime >= rows[row].minTimes[rowPos]) && (cardCount < MAX_CARDS) && (shape.containsPoint(Projectile.toPoint(rayTarget))) && (((int)placement.x) >= lineB.start.x) && (((int)placement.x) <= lineB.end.x))
					{
						cardStates[cardCount].shapes[rowPos].copyFrom(shape);
						cardStates[cardCount].vector.copyFrom(placement);
						cardStates[cardCount].point.copyFrom(rayTarget);
						float pickTime = ballFlight.speed * rows[row].minTimes[rowPos];
						// Worked example: hitTime 0.5, ballFlight.speed 1 and a minimum of 0.3 give a
						// score of 0.2.
						cardStates[cardCount].hitTime = hitTime - pickTime;
						cardStates[cardCount].type = batsman.facing;
						cardStates[cardCount].row = row;
						cardStates[cardCount].slot = rowPos;
						cardStates[cardCount].gear = rows[row].gears[rowPos];
						cardStates[cardCount].placementGear = computePlacementGear(placement);
						cardCount++;
					}
				}

		}

		// With no qualifying slot nothing is fired and currentSlot keeps its previous contents.
		if (cardCount == 0)
			return;
		int target = 0;
		// random pick, retried up to twice while it lands on row 7
		if ((cardCount > 1) && ((target = findTargetIndex()) == -1))
		{
			target = GameContext.randomBetween(0, cardCount - 1);
			if (cardStates[target].row == 7)
			{
				target = GameContext.randomBetween(0, cardCount - 1);
				if (cardStates[target].row == 7)
					target = GameContext.randomBetween(0, cardCount - 1);
			}
		}
		currentSlot.copyFrom(cardStates[target]);
		byte random;
		int modulus = 0;
		// The value is cast to byte. A negative byte gives a negative remainder, which falls to
		// the default case below.
		random = (byte)(GameContext.random(79));
		// The modulus decides which cases can be reached. For evenly spread residues, skill 0 (12)
		// gives type 4, 8 and 16 in a ratio of 3:3:6. Skill 1 (8) gives 2:2:4, and any other skill
		// (5) gives 2:2:1.
		switch (batsman.skill)
		{
		default:
			modulus = 5;
			break;

		case 0:
			modulus = 12;
			break;

		case 1:
			modulus = 8;
			break;
		}
		byte nextType;
		switch (random % modulus)
		{
		case 2:
		case 3:
			nextType = FLAG_LATE;
			break;

		case 4:
		case 5:
		case 6:
		case 7:
			nextType = FLAG_CLEAN_HIT;
			break;

		case 9:
			nextType = FLAG_LATE;
			break;

		case 10:
		case 11:
			nextType = FLAG_CLEAN_HIT;
			break;

		case 0:
		case 1:
		case 8:
		default:
			nextType = FLAG_EARLY;
			break;
		}
		aimShot(nextType);
		Sprite offsetPoint = new Sprite();
		offsetPoint.x = ((int)currentSlot.vector.x) - layout.frameOrigin.x;
		offsetPoint.y = ((int)currentSlot.vector.y) - layout.frameOrigin.y;
		((Actor) batsman).targetFrame = currentSlot.gear;
		// Restores the home origin before the batsman is placed with mode 1 at its position.
		if ((playerRole == 1) || (armed))
			batsman.setPosition(batsmanHome.x + layout.scroll.x, batsmanHome.y + layout.scroll.y);
		Sprite batsmanPos = batsman.getPosition();
		batsman.showFrame(1, 0, batsmanPos);
		offsetPoint.set(batsmanHome.x + layout.frameOrigin.x, batsmanHome.y + layout.frameOrigin.y);
		layoutHitZones(offsetPoint);
		// Remembered so the next armed shot starts its scan at this row. If no slot qualified, the
		// early return leaves it unchanged.
		selectedIndex = currentSlot.row;
	}

	public final Rect boundsOf(LineSegment line)
	{
		Rect rect = new Rect();
		Vec3 ray = null;
		rect.clear();
		ray = computeTrajectory(line);
		Vec2 point;
		point = Projectile.toPoint(ray);
		// The rect has the view's size and is centred on the projected trajectory point.
		rect.set(((int)(point.x)) - (ballFlight.ball.width >> 1), ((int)(point.y)) - (ballFlight.ball.height >> 1), ballFlight.ball.width, ballFlight.ball.height);
		return rect;
	}

    public static final int CLEAN_HIT_WINDOW = 150;
    public static final int MAX_CARDS = 12;
    public static final int MAX_CANDIDATES = 4;
    public static final byte FLAG_MISALIGNED = 0x01;
    public static final byte FLAG_GEAR_MISMATCH = 0x02;
    public static final byte FLAG_EARLY = 0x04;
    public static final byte FLAG_LATE = 0x08;
    public static final byte FLAG_CLEAN_HIT = 0x10;
    public static final int GUIDE_SEGMENT_HALF_WIDTH = 80;
    public static final float SHORT_PITCH_THRESHOLD = 0.65F;

    public static final int FACING_NORMAL = 0;
    public static final int FACING_MIRRORED = 1;
    public static final int NO_CANDIDATE = -1;

    private static final int KEY_UP = -1;
    private static final int KEY_NUM2 = 50;
    private static final int KEY_RIGHT = -4;
    private static final int KEY_NUM6 = 54;
    private static final int KEY_LEFT = -3;
    private static final int KEY_NUM4 = 52;
    private static final int KEY_DOWN = -2;
    private static final int KEY_NUM8 = 56;

    /**
     * Crossing point of the segment with the flight line (lineC), with z set to the ball
     * height there that ballFlight.computeHitTime gives, and all parts floored.
     */
    private static Vec3 computeTrajectory(LineSegment segment) {
        Vec3 intersection;
        float[] heightBox = {0.0F};
        Vec2 hit = LineSegment.intersection(segment, lineC);
        ballFlight.computeHitTime(hit, heightBox);
        intersection = Projectile.toVector(hit);
        intersection.z = heightBox[0];
        intersection.floor();
        return intersection;
    }

    private Vec3 findBallAt(int ballId) {
        Vec3 result = null;

        // Returns null when the ball id is -1 or its row has no current point.
        if (ballId != -1 && rows[ballId].defaultSlot != -1) {
            Vec2 p = new Vec2();
            LineSegment segment = new LineSegment();
            p.setZero();
            p.x = batsmanHome.x + layout.frameOrigin.x;
            p.y = batsmanHome.y + layout.frameOrigin.y;
            p.add(rows[ballId].vectors[rows[ballId].defaultSlot]);
            // Uses a horizontal guide 160 units wide, centred on the row point, to cross the
            // flight line (lineC).
            segment.set(p.x - GUIDE_SEGMENT_HALF_WIDTH, p.y, p.x + GUIDE_SEGMENT_HALF_WIDTH, p.y);
            result = computeTrajectory(segment);
        }

        return result;
    }

    private int chooseTarget(int key) {
        int resultBall = -1;
        int match = -1;
        // A card counts only if its gap is below 1.0. The strict comparison keeps the earlier
        // candidate on a tie.
        float bestGap = 1.0F;
        int targetGear = 0;
        float travelled = 0.0F;
        int matchedGear = -1;

        // Cards are refreshed first because the timing pass below reads cardStates.
        refreshCards();
        int[] candidates = new int[MAX_CANDIDATES];

        for (int k = 0; k < MAX_CANDIDATES; k++) {
            candidates[k] = NO_CANDIDATE;
        }

        targetGear = computeTargetGear();
        travelled = ballFlight.timeInFlight;

        // candidate balls for this event, mirrored by the batsman's facing
        switch (key) {
            case KEY_RIGHT:
            case KEY_NUM6:
                if (batsman.facing == 0) {
                    int[] ring1 = {1, 5, 8};
                    for (int k = ring1.length - 1; k >= 0; k--) {
                        candidates[k] = ring1[k];
                    }
                } else {
                    int[] ring1 = {2, 4, 9};
                    for (int k = ring1.length - 1; k >= 0; k--) {
                        candidates[k] = ring1[k];
                    }
                }
                break;
            case KEY_LEFT:
            case KEY_NUM4:
                if (batsman.facing == 0) {
                    int[] ring2 = {2, 4, 9};
                    for (int k = ring2.length - 1; k >= 0; k--) {
                        candidates[k] = ring2[k];
                    }
                } else {
                    int[] ring2 = {1, 5, 8};
                    for (int k = ring2.length - 1; k >= 0; k--) {
                        candidates[k] = ring2[k];
                    }
                }
                break;
            case KEY_DOWN:
            case KEY_NUM8:
                int[] deepRing = {6, 3};
                for (int k = deepRing.length - 1; k >= 0; k--) {
                    candidates[k] = deepRing[k];
                }
                break;
            case KEY_UP:
            case KEY_NUM2:
                int[] last = {7};
                for (int k = last.length - 1; k >= 0; k--) {
                    candidates[k] = last[k];
                }
                break;
            default:
                break;
        }

        int p = 0;
        // Each candidate list holds at most three entries in an array of MAX_CANDIDATES (4), so a
        // NO_CANDIDATE always ends this scan. A list of four would read past the end.
        while (candidates[p] != NO_CANDIDATE) {
            int[] indexBox = new int[1];
            indexBox[0] = -1;
            float slotTime = getCardTime(candidates[p], indexBox);

            if (slotTime != -1.0F) {
                float gap = slotTime - travelled;
                if (gap < bestGap) {
                    bestGap = gap;
                    resultBall = candidates[p];
                    match = indexBox[0];
                    currentSlot.slot = rows[resultBall].defaultSlot;
                }
            }
            p++;
        }

        Vec2 landing = null;

        // no card matched: fall back to the candidate with the smallest height gap, leaving the
        // short-pitch balls 8 and 2 to the check below
        if (resultBall == -1) {
            float gapScore = 100.0F;
            float[] heightBox = {0.0F};
            float[] timeBox = {0.0F};
            timingFlags = (byte) (timingFlags | FLAG_MISALIGNED);

            if (resultBall == -1) {
                for (int k = 0; candidates[k] != NO_CANDIDATE; k++) {
                    if (candidates[k] != 8 && candidates[k] != 2) {
                        measureSlot(candidates[k], timeBox, heightBox);
                        heightBox[0] = batsman.engine.getBounds(candidates[k], rows[candidates[k]].start).height
                                - rows[candidates[k]].shapes[rows[candidates[k]].defaultSlot].rect.y
                                - (int) Trig.round(heightBox[0]);

                        if (heightBox[0] < gapScore) {
                            gapScore = heightBox[0];
                            resultBall = candidates[k];
                        }
                    }
                }
            }
        }

        int shortPitchBall = -1;
        switch (key) {
            // The short-pitch ball is mirrored by facing, the same way the bounce candidate lists
            // are.
            case KEY_RIGHT:
            case KEY_NUM6:
                if (batsman.facing == 0) {
                    shortPitchBall = 8;
                } else {
                    shortPitchBall = 2;
                }
                break;
            case KEY_LEFT:
            case KEY_NUM4:
                if (batsman.facing == 0) {
                    shortPitchBall = 2;
                } else {
                    shortPitchBall = 8;
                }
                break;
            default:
                break;
        }

        // a landing deep enough in the cell overrides the choice
        if (shortPitchBall != -1) {
            // A cell height of 200 gives a boundary of 130.
            int boundary = (int) (batsman.engine.getBounds(0, 0).height * SHORT_PITCH_THRESHOLD);
            int shortScore = (int) Trig.round(findBallAt(shortPitchBall).z);
            if (shortScore >= boundary) {
                resultBall = shortPitchBall;
            }
        }

        // switch to the paired ball when the landing point lies on the other side of the batsman
        Rect cell = null;
        if (resultBall == 1) {
            landing = Projectile.toPoint(findBallAt(1));
            Sprite batPos = batsman.getPosition();
            cell = batsman.engine.getBounds(0, 0);

            if (batsman.facing == 0) {
                // For facing 0 the switch point is three quarters of the cell width past
                // batPos.x, and otherwise one quarter. A width of 64 gives 48 and 16.
                if ((int) landing.x > batPos.x + (cell.width >> 1) + (cell.width >> 2)) {
                    resultBall = 5;
                }
            } else if ((int) landing.x < batPos.x + (cell.width >> 1) - (cell.width >> 2)) {
                resultBall = 5;
            }
        } else if (resultBall == 4) {
            landing = Projectile.toPoint(findBallAt(4));
            Sprite batPos = batsman.getPosition();
            cell = batsman.engine.getBounds(0, 0);

            if (batsman.facing == 0) {
                if ((int) landing.x < batPos.x) {
                    resultBall = 9;
                }
            } else if ((int) landing.x > batPos.x + cell.width) {
                resultBall = 9;
            }
        } else if (resultBall == 9) {
            landing = Projectile.toPoint(findBallAt(9));
            Sprite batPos = batsman.getPosition();
            cell = batsman.engine.getBounds(0, 0);

            if (batsman.facing == 0) {
                if ((int) landing.x > batPos.x) {
                    resultBall = 4;
                }
            } else if ((int) landing.x < batPos.x + cell.width) {
                resultBall = 4;
            }
        }

        // match is the card of the last improving candidate, even if the fallback or a later
        // override changed the ball.
        if (match != -1) {
            matchedGear = cardStates[match].gear;
            if (matchedGear != targetGear) {
                timingFlags = (byte) (timingFlags | FLAG_GEAR_MISMATCH);
            }
        }

        return resultBall;
    }

    private float getCardTime(int ballId, int[] outIndex) {
        if (ballId != -1) {
            // Searches from the highest index, so the last card with this ballId wins. -1.0 means
            // no card, so a card whose hitTime is exactly -1 looks like none.
            for (int i = MAX_CARDS - 1; i >= 0; i--) {
                if (cardStates[i].row == ballId) {
                    outIndex[0] = i;
                    return cardStates[i].hitTime;
                }
            }
        }

        return -1.0F;
    }

    private void measureSlot(int ballId, float[] outTime, float[] outHeight) {
        float hitTime = 0.0F;
        float[] heightBox = {0.0F};
        float pickTime = 0.0F;
        LineSegment segment = new LineSegment();
        Vec2 hit = new Vec2();
        hit.setZero();

        // The outputs are left untouched when there is no ball or point, so callers pass in their
        // own defaults.
        if (ballId != -1 && rows[ballId].defaultSlot != -1.0F) {
            hit.x = batsmanHome.x + layout.frameOrigin.x;
            hit.y = batsmanHome.y + layout.frameOrigin.y;
            hit.add(rows[ballId].vectors[rows[ballId].defaultSlot]);
            segment.set(hit.x - GUIDE_SEGMENT_HALF_WIDTH, hit.y, hit.x + GUIDE_SEGMENT_HALF_WIDTH, hit.y);
            hit = LineSegment.intersection(segment, lineC);
            hitTime = ballFlight.computeHitTime(hit, heightBox);
            // Subtracts the ball's own pick time, scaled by the projectile speed, from the hit
            // time.
            pickTime = ballFlight.speed * rows[ballId].minTimes[rows[ballId].defaultSlot];
            hitTime -= pickTime;
            outTime[0] = hitTime;
            outHeight[0] = heightBox[0];
        }
    }

    /**
     * One card per shot row, timed at the row's default point the way measureSlot times it, so
     * getCardTime can compare the row with ballFlight.timeInFlight. A row without a point keeps a
     * reset card, which no ball id matches.
     */
    private void refreshCards() {
        float[] travel = {0.0F};
        float[] height = {0.0F};

        for (int i = MAX_CARDS - 1; i >= 0; i--) {
            cardStates[i].reset();
            if (rows[i].defaultSlot != -1) {
                measureSlot(i, travel, height);
                cardStates[i].row = i;
                cardStates[i].type = batsman.facing;
                cardStates[i].slot = rows[i].defaultSlot;
                cardStates[i].gear = rows[i].gears[rows[i].defaultSlot];
                cardStates[i].hitTime = travel[0];
            }
        }
    }

    private void evaluateShot(int ballId) {
        float[] timeBox = {0.0F};
        float[] heightBox = {0.0F};
        int pickMillis = 0;
        float ratio = 0.0F;
        int baseDuration = 0;
        int[] durations = null;

        measureSlot(ballId, timeBox, heightBox);

        // measureSlot leaves timeBox at 0 when the ball has no point, so that case lands in the
        // late branch.
        if (timeBox[0] > 0.0F) {
            float timeError = timeBox[0] - ballFlight.timeInFlight;
            // Works in thousandths. A difference of 0.2 gives 200, which is at least
            // CLEAN_HIT_WINDOW, so the shot is flagged early when positive and late
            // when negative.
            int errorMillis = (int) Trig.round(timeError * 1000.0F);
            int absError = (int) Trig.abs(errorMillis);

            if (absError >= CLEAN_HIT_WINDOW) {
                if (errorMillis > 0) {
                    timingFlags = (byte) (timingFlags | FLAG_EARLY);
                } else {
                    timingFlags = (byte) (timingFlags | FLAG_LATE);
                }
            } else {
                timingFlags = (byte) (timingFlags | FLAG_CLEAN_HIT);
            }

            // Slot timings change only when the error is within timingTolerance. A missing slot
            // array leaves the flags in timingFlags already set.
            if (Trig.abs(errorMillis) <= timingTolerance) {
                durations = batsman.engine.getFrameEnds(ballId);
                if (durations == null) {
                    return;
                }

                pickMillis = (int) Trig.round(rows[ballId].minTimes[rows[ballId].defaultSlot] * 1000.0F);
                // The float cast keeps this a float division. With errorMillis 60 and pickMillis
                // 300, the ratio is 0.2.
                ratio = (float) errorMillis / pickMillis;

                // rescale the slot timings by the timing error
                if (Trig.abs(errorMillis) < pickMillis) {
                    for (int k = 0; k < batsman.engine.getFrameCount(ballId); k++) {
                        baseDuration = batsman.engine.getBaseDuration(ballId, k);
                        if (k == 0) {
                            durations[k] = (int) Trig.round(baseDuration * ratio);
                        } else {
                            durations[k] = durations[k - 1] + (int) Trig.round(baseDuration * ratio);
                        }
                    }
                }
            }
        } else {
            timingFlags = (byte) (timingFlags | FLAG_LATE);
        }
    }

    public final void endTurn() {
        // Actor 2 is updated only on playerRole 1 or when armed. finishFrame runs every time.
        if (playerRole == 1 || armed) {
            updateActor(2);
        }
        finishFrame();
    }

    /**
     * Ends the turn for every batsman: the hit zones of the current slot follow the batsman to
     * where it now stands, which updateActor(2) may just have changed.
     */
    private void finishFrame() {
        layoutAtBatsman();
    }

    private void configureAngle(Angle angle) {
        float result = 0.0F;
        float strength = 0.15F;

        if (playerRole == 1 || armed) {
            if (currentSlot.row == 6 || currentSlot.row == 7) {
                strength = 0.25F;
            }

            // With skill 1, strength 0.15 gives 42.5, and 0.25 for balls 6 and 7 gives 37.5.
            // The other branch gives 90, or 27 for balls 6 and 7.
            result = 50.0F - (50.0F * (strength * batsman.skill));
        } else {
            result = 90.0F;
            if (currentSlot.row == 6 || currentSlot.row == 7) {
                result *= 0.3F;
            }
        }

        angle.setTolerance(result);
    }

    private void layoutHitZones(Sprite origin) {
        Vec2 pos = null;
        Rect cell = null;
        Vec2 adjust = null;

        if (currentSlot.row != -1) {
            for (int i = rows[currentSlot.row].count - 1; i >= 0; i--) {
                currentSlot.shapes[i].copyFrom(rows[currentSlot.row].shapes[i]);
                configureAngle(currentSlot.shapes[i]);

                pos = new Vec2();
                pos.set(origin.x, origin.y);

                switch (currentSlot.type) {
                    case FACING_NORMAL:
                        currentSlot.shapes[i].translate(pos);
                        break;
                    // Sets the x pivot before translating by the y position, then scales by (-1, 1).
                    // The order of these steps determines the final position.
                    case FACING_MIRRORED:
                        adjust = new Vec2();
                        cell = batsman.engine.getBounds(currentSlot.row, 0);
                        adjust.x = pos.x + cell.width;
                        adjust.y = 0.0F;
                        currentSlot.shapes[i].setPivot(adjust);
                        adjust.x = 0.0F;
                        adjust.y = pos.y;
                        currentSlot.shapes[i].translate(adjust);
                        adjust.set(-1.0F, 1.0F);
                        currentSlot.shapes[i].scaleBy(adjust);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void layoutAtBatsman() {
        Sprite cursor = batsman.getPosition();
        layoutHitZones(cursor);
    }

    public final void setAim(Position aim) {
        // The heading must be stored before launchIfReady, which returns early while
        // ballState.frame is -1.
        ballState.frame = bowler.currentIndex;
        ballState.orientation.copyFrom(aim);
        launchIfReady();
    }

    public final BallState planShot(Sprite target, int speedType) {
        BallState ball = new BallState();

        float speed = 0.0F;
        float angle = 45.0F;
        Vec2 ballPos = new Vec2();
        Sprite release = new Sprite();
        release.copyFrom(releasePoints[speedType].from);
        Sprite boardPos = bowler.getPosition();

        if (bowler.facing == 1) {
            // With bowler facing 1 the sprite x is mirrored inside the cell of the last step.
            release.x = bowler.engine.getBounds(0, releasePoints[speedType].releaseFrame - 1).width - release.x;
        }

        ballPos.set(release.x, release.y);
        ballPos.x += boardPos.x;
        ballPos.y += boardPos.y;
        ballPos.y += releasePoints[speedType].releaseHeight;

        Sprite offset = new Sprite();
        Vec2 flightStart = new Vec2();
        Vec2 targetPos = new Vec2();
        targetPos.set(target.x, target.y);

        // The target is mirrored through the launch point. With ballPos (100,50) and target
        // (80,40), offset is (20,10) and flightStart is (120,60). The int casts drop fractions
        // first.
        offset.x = (int) (ballPos.x - targetPos.x);
        offset.y = (int) (ballPos.y - targetPos.y);

        flightStart.copyFrom(ballPos);
        flightStart.x += offset.x;
        flightStart.y += offset.y;

        float range = Projectile.groundDistance(Projectile.toVector(flightStart), Projectile.toVector(targetPos));
        float heading = Projectile.angleBetween(Projectile.toVector(flightStart), Projectile.toVector(targetPos));

        // raise the launch angle in 5 degree steps until the arc clears the required height
        while (true) {
            speed = Projectile.speedForRange(range, angle);
            float maxHeight = Projectile.maxHeightFor(speed, angle);

            if (maxHeight >= releasePoints[speedType].releaseHeight) {
                break;
            }

            angle += 5.0F;
            if (angle >= 70.0F) {
                break;
            }
        }

        ball.launch.set(speed, angle, heading);
        Vec2 launchPoint = new Vec2();
        launchPoint.set(release.x, release.y);
        launchPoint.x += boardPos.x;
        launchPoint.y += boardPos.y;
        ball.releaseFrame = releasePoints[speedType].releaseFrame;
        ball.start.copyFrom(flightStart);
        ball.start.x += layout.frameOrigin.x;
        ball.start.y += layout.frameOrigin.y;
        float travel = Projectile.groundDistance(Projectile.toVector(targetPos), Projectile.toVector(ballPos));
        ball.skipTime = Projectile.timeForRange(travel, ball.launch.x, ball.launch.y, ball.launch.z);
        return ball;
    }

    private void launchIfReady() {
        Rect rect = null;
        // Launches only with the marker layer locked and a heading set.
        if (markerLayer.locked && ballState.frame != -1) {
            ballState.skipTime = ballState.skipTime + 1;
            bowler.targetFrame = ballState.releaseFrame;
            // onStumps stays false through prepareFlight and is then set from the overlap with the
            // stumps target.
            onStumps = false;
            prepareFlight();
            rect = boundsOf(lineE);
            onStumps = GameContext.overlaps(stumps.topArea, rect);
        }
    }

    /**
     * Launches the planned delivery, then lays the flight line (lineC) along its ground path,
     * since boundsOf and the shot timing measure against that line.
     */
    private void prepareFlight() {
        launchDelivery();
        setupFlightLine();
    }

  private void aimShot(byte timing) {
    shotAim.reset();

    final float rangeCut = 0.6F;
    final float rangeStretch = 1.9F;
    float speed = 0.0F;
    float heading = 0.0F;
    float range = 0.0F;
    float elevation = 0.0F;
    int variant = FLAG_CLEAN_HIT;

    // Pick the aim variant from the timing flags; anything unmatched keeps 16
    if ((timing | FLAG_EARLY) == FLAG_EARLY) {
      // Reached for a timing of exactly 4 and also for 0, because 0 | 4 == 4. The later tests
      // likewise match only exact 8 or 16, so mixed flag values fall through to 16.
      variant = FLAG_EARLY;
    } else if ((timing | FLAG_LATE) == FLAG_LATE) {
      variant = FLAG_LATE;
    } else if ((timing | FLAG_CLEAN_HIT) == FLAG_CLEAN_HIT) {
      variant = FLAG_CLEAN_HIT;
    }

    // shotAim has already been reset. A row outside 1 to 9 leaves it reset with no shot set.
    // The row, side and ball kinds are read from currentSlot, so callers fill it first.
    switch (currentSlot.row)
    {
    case 1:
      range = 2300.0F;
      elevation = 60.0F;
      heading = 340.0F;
      if (currentSlot.type == 1) {
        // Mirrors the aim for side 1. For example, 340 becomes 180 + 20 - 10 = 190, and range
        // grows to 2300 * 1.3 = 2990.
        heading = 180.0F + (360.0F - heading) - 10;
        range = range * 1.3F;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        // Variants 4 and 8 shorten the shot in steps of 100 and skew the heading to one side of
        // the base. Variant 16 keeps the range and spreads the heading both ways.
        range -= GameContext.randomBetween(5, 10) * 100;
        heading = GameContext.randomBetween((int)(heading - 10.0F), (int)heading);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(5, 10) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 10.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)(heading + 5.0F));
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, elevation);

      shotAim.set(speed, elevation, heading);
      break;
    case 2:
      range = 2400.0F;
      elevation = 60.0F;
      heading = 165.0F;
      if (currentSlot.type == 1) {
        // For side 1 the aim becomes 180 - 165 - 5 = 10, and range becomes 2400 * 0.6 = 1440.
        heading = 180.0F - heading - 5;
        range = range * rangeCut;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(2, 7) * 100;
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)heading);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(2, 7) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 5.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 3.0F), (int)(heading + 3.0F));
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, elevation);

      shotAim.set(speed, elevation, heading);
      break;
    case 3:
      range = 1500.0F;
      elevation = 55.0F;
      heading = 320.0F;
      if (currentSlot.type == 1) {
        // For side 1 the aim becomes 180 + 40 + 5 = 225, and range is left unchanged.
        heading = 180.0F + (360.0F - heading) + 5;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(2, 5) * 100;
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)heading);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(2, 5) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 5.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 3.0F), (int)(heading + 3.0F));
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(1, 2) * 100;
      }
      speed = Projectile.speedForRange(range, elevation);

      shotAim.set(speed, elevation, heading);
      break;
    case 4:
      range = 2200.0F;
      elevation = 45.0F;
      heading = 165.0F;
      if (currentSlot.type == 1) {
        // For side 1 the aim becomes 10, and range becomes 2200 * 0.6 = 1320.
        heading = 180.0F - heading - 5;
        range = range * rangeCut;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(2, 5) * 100;
        heading = GameContext.randomBetween((int)(heading + 10.0F), (int)heading);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(2, 5) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading - 5.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)(heading + 5.0F));
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, elevation);

      shotAim.set(speed, elevation, heading);
      break;
    case 5:
      range = 1000.0F;
      elevation = 35.0F;
      heading = 25.0F;
      if (currentSlot.type == 1) {
        // For side 1 the aim becomes 180 - 25 + 10 = 165, and range becomes 1000 * 1.9 = 1900.
        heading = 180.0F - heading + 10;
        range = range * rangeStretch;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(0, 2) * 100;
        heading = GameContext.randomBetween((int)(heading - 20.0F), (int)heading);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(2, 5) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 10.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)(heading + 5.0F));
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(1, 2) * 100;
      }
      speed = Projectile.speedForRange(range, elevation);

      shotAim.set(speed, elevation, heading);
      break;
    case 6:
      range = 700.0F;
      elevation = 15.0F;

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(0, 2) * 100;
        heading = GameContext.randomBetween(290, 300);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(0, 2) * 100;
        heading = GameContext.randomBetween(300, 310);
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween(295, 305);
        range += GameContext.randomBetween(0, 3) * 100;
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        // Here the mismatch penalty is 50 to 150 raw units, not a multiple of 100 as in cases 1 to
        // 5.
        range -= GameContext.randomBetween(50, 150);
      }
      // Cases 6, 7 and 9 pass range straight through as the speed instead of calling
      // Projectile.speedForRange, so their range numbers act directly as shot speeds.
      speed = range;

      shotAim.set(speed, elevation, heading);
      break;
    case 7:
      range = 100.0F;
      elevation = 15.0F;

      switch (variant)
      {
      case FLAG_EARLY:
        range += GameContext.randomBetween(0, 50);
        heading = GameContext.randomBetween(290, 300);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(0, 50);
        heading = GameContext.randomBetween(300, 310);
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween(295, 305);
        range -= GameContext.randomBetween(20, 50);
      }

      // Case 7 takes no penalty for a mismatched ball kind.
      speed = range;

      shotAim.set(speed, elevation, heading);
      break;
    case 8:
      range = 1800.0F;
      elevation = 75.0F;
      heading = 10.0F;
      if (currentSlot.type == 1) {
        // For side 1 the aim becomes 160, and range becomes 1800 * 1.9 = 3420.
        heading = 180.0F - heading - 10;
        range = range * rangeStretch;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(0, 2) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 15.0F));
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(0, 5) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 10.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)(heading + 5.0F));
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(50, 150);
      }
      speed = Projectile.speedForRange(range, elevation);

      shotAim.set(speed, elevation, heading);
      break;
    case 9:
      range = 1200.0F;
      elevation = 15.0F;
      heading = 200.0F;
      if (currentSlot.type == 1) {
        // For side 1 the aim becomes 360 - 20 = 340, and range becomes 1200 * 0.6 = 720.
        heading = 360.0F - (heading - 180.0F);
        range = range * rangeCut;
      }

      switch (variant)
      {
      case FLAG_EARLY:
        range -= GameContext.randomBetween(0, 2) * 100;
        heading = GameContext.randomBetween((int)(heading - 10.0F), (int)heading);
        break;
      case FLAG_LATE:
        range -= GameContext.randomBetween(0, 2) * 100;
        heading = GameContext.randomBetween((int)heading, (int)(heading + 10.0F));
        break;
      case FLAG_CLEAN_HIT:
        heading = GameContext.randomBetween((int)(heading - 5.0F), (int)(heading + 5.0F));
        range += GameContext.randomBetween(0, 3) * 100;
      }

      if (currentSlot.gear != currentSlot.placementGear) {
        range -= GameContext.randomBetween(50, 150);
      }

      speed = range;

      shotAim.set(speed, elevation, heading);
    }
  }

  private void launchDelivery() {
    ballFlight.reset();
    ballFlight.keepsBouncing = true;
    // The flight is reset, then marked keepsBouncing, then launched from ballState's start, launch,
    // skipTime and orientation.
    ballFlight.launchWithShot(ballState.start, ballState.launch.x, ballState.launch.y, ballState.launch.z, ballState.skipTime, ballState.orientation);
    resetTiming();
  }

  /**
   * Puts back the shot rows' frame timings that evaluateShot rescales, in the same running-total
   * form with a ratio of 1, so each delivery starts from the loaded durations.
   */
  private void resetTiming() {
    for (int i = rows.length - 1; i >= 0; i--) {
      int[] durations = batsman.engine.getFrameEnds(i);
      if (durations == null) {
        continue;
      }
      for (int k = 0; k < batsman.engine.getFrameCount(i); k++) {
        durations[k] = batsman.engine.getBaseDuration(i, k) + ((k == 0) ? 0 : durations[k - 1]);
      }
    }
  }

  private int findTargetIndex() {
    int result = -1;

    if ((selectedIndex != -1) && (cardStates[0].row != -1)) {
      // The scan starts at MAX_CARDS - 1, so cardStates needs at least MAX_CARDS entries, and
      // the highest matching slot wins. A first slot with row -1 is treated as no cards.
      for (int i = MAX_CARDS - 1; i >= 0; i--) {
        if (cardStates[i].row == selectedIndex) {
          result = i;
          break;
        }
      }
    }
    return result;
  }

  private void moveKeeper() {
    LineSegment segment = new LineSegment();
    int direction = 0;
    Rect span = keeper.engine.getSpan(2, 0, keeper.engine.getFrameCount(2));
    int reach = (int)Trig.abs((float)span.x);

    int spacing = 0;

    Rect base = keeper.engine.getBounds(0, 0);
    int elementWidth = base.width;
    int baseHeight = base.height;

    // A horizontal line across the whole world, one base cell height below keeperPos. Where the
    // trajectory crosses it decides the side and the move.
    segment.set(0.0F, keeperPos.y + baseHeight, GameContext.worldWidth, keeperPos.y + baseHeight);

    Vec3 crossing = computeTrajectory(segment);
    Vec2 dest = null;
    dest = Projectile.toPoint(crossing);

    // Left of the element, right of it, or over it. Beyond reach the move uses direction 2 and
    // spacing 3, within reach 1 and 2, and over it 1 and 1, with the side picked by the half
    // width.
    if (dest.x < keeperPos.x) {
      keeper.setFacing(0);
      if (keeperPos.x - (int)dest.x <= reach) {
        direction = 1;
        spacing = 2;
      } else {
        direction = 2;
        spacing = 3;
      }
    } else if (dest.x > keeperPos.x + elementWidth) {
      keeper.setFacing(1);
      if ((int)dest.x - (keeperPos.x + elementWidth) <= reach) {
        direction = 1;
        spacing = 2;
      } else {
        direction = 2;
        spacing = 3;
      }
    } else {
      spacing = 1;
      direction = 1;
      if (dest.x <= keeperPos.x + (elementWidth >> 1))
        keeper.setFacing(0);
      else {
        keeper.setFacing(1);
      }
    }
    if (spacing != -1)
      keeper.moveTo(direction, spacing, layout.frameOrigin.x + keeperPos.x, layout.frameOrigin.y + keeperPos.y);
  }

  public final void handleKey(int key)
  {
    // Input is taken only at playerRole 0 while not paused, and below only when
    // batsman.currentState is 0.
    switch (playerRole)
    {
    case 0:
      if (playPaused)
        return;
      break;
    default:
      return;
    }
    // Until the ball is in flight the keys also move the batsman (footwork); then they pick shots.
    if (!ballFlight.visible) handleFootwork(key);

    switch (batsman.currentState)
    {
    case 0:
      int target = -1;

      if (armed) {
        if ((!ballFlight.visible) || 
          (strokeOver)) return;
        switch (key)
        {
        case -5:
        case 53:
          target = 0;
          // An existing selection wins. Otherwise prepareSlot fills currentSlot and its row is
          // used, and the target stays 0 if that row is -1.
          if (selectedIndex != -1) {
            target = selectedIndex;
          } else {
            prepareSlot();
            if (currentSlot.row != -1) {
              target = currentSlot.row;
            }
          }
          lockSelection();
          Sprite pos = null;
          pos = batsman.getPosition();
          batsman.showFrame(2, target, pos);

          evaluateShot(target);
          buildStatusText();

          // This must run last, since aimShot reads the currentSlot state prepared above.
          aimShot(timingFlags);
        }

        return;
      }

      if ((!ballFlight.visible) || (strokeOver)) {
        return;
      }
      switch (shotInput)
      {
      case 0:
        switch (key)
        {
        // Digit keys arrive as character codes 49 to 57. Each negative code shares its target with
        // one digit, for example -5 and 53 both pick 6.
        case KEY_UP:
        case KEY_NUM2:
          target = 7;
          break;
        case KEY_DOWN:
        case KEY_NUM8:
          target = 3;
          break;
        case KEY_LEFT:
        case KEY_NUM4:
          target = 4;
          break;
        case KEY_RIGHT:
        case KEY_NUM6:
          target = 5;
          break;
        case -5:
        case 53:
          target = 6;
          break;
        case 49:
          target = 2;
          break;
        case 51:
          target = 8;
          break;
        case 55:
          target = 9;
          break;
        case 57:
          target = 1;
        }

        break;
      case 1:
        target = chooseTarget(key);
        break;
      }

      if (target == -1) break;
      // Targets reach 9, so rows needs at least 10 entries. A row whose first option is -1 ignores
      // the key.
      if (rows[target].gears[0] == -1) break;

      Angle angle = new Angle();
      Vec2 batsmanPoint = null;
      batsmanPoint = new Vec2();

      // The slot is cleared first, then side, row and ball kind are set fresh, because
      // aimShot reads them.
      currentSlot.reset();

      Sprite pos = null;
      pos = batsman.getPosition();

      batsmanPoint.x = pos.x;
      batsmanPoint.y = pos.y;

      currentSlot.type = batsman.facing;
      currentSlot.row = target;
      currentSlot.gear = rows[target].gears[rows[target].defaultSlot];

      ((Actor)batsman).targetFrame = rows[target].start;

      lockSelection();

      batsman.showFrame(2, target, pos);

      evaluateShot(target);
      buildStatusText();

      // aimShot runs after currentSlot is filled and the target is set.
      aimShot(timingFlags);
    }
  }

  /**
   * Picks the shot for the assisted fire key: the card whose row times best against the ball
   * now, by the same test chooseTarget applies. currentSlot stays reset when no gap is below 1.0.
   */
  private void prepareSlot() {
    float best = 1.0F;

    refreshCards();
    currentSlot.reset();
    for (int i = cardStates.length - 1; i >= 0; i--) {
      if ((cardStates[i].row != -1) && (cardStates[i].hitTime - ballFlight.timeInFlight < best)) {
        best = cardStates[i].hitTime - ballFlight.timeInFlight;
        currentSlot.copyFrom(cardStates[i]);
      }
    }
  }

  /**
   * Fixes the chosen row: its hit zones are laid at the batsman's position before the stroke
   * starts, so the contact test in update uses this row.
   */
  private void lockSelection() {
    layoutAtBatsman();
  }

  public final void drawPass(int pass)
  {
    // The soft-key colour state passes through 0 before taking matchKeyColor.
    GameContext.setKeyColor(GameContext.softKeyColor, 0);

    GameContext.setKeyColor(GameContext.softKeyColor, GameContext.matchKeyColor);
    switch (pass)
    {
    case 0:
      if (ballFlight.bounces < 1) {
        markerLayer.draw();
      } else if ((ballFlight.bounces >= 1) || (batContact)) {
        nonStriker.start();
      }
      boolean overlayDrawn = false;

      // Draw the overlay before the other layers when the ball is above the boundary line
      if (ballFlight.shadow.y <= (int)lineG.start.y) {
        drawPlayerOverlay(0, ballFlight, ballImage);

        overlayDrawn = true;
      }

      keeper.draw();

      stumps.draw(0);
      batsman.engine.frozen = false;
      batsman.draw();

      // overlayDrawn makes sure case 0 draws the overlay exactly once, either before or after the
      // other layers.
      if (!overlayDrawn)
      {
        drawPlayerOverlay(0, ballFlight, ballImage);
      }

      bowler.engine.frozen = false;
      bowler.draw();
      nonStriker.draw(0);
      scoreboard.draw();
      if (bowler.currentState == 0) {
        drawRadar(radarPos.x, radarPos.y);
        return;
      }

      break;
    case 1:
      drawHud();
      refreshFielders();
      drawRunners();
      drawPlayerOverlay(1, ballFlight, ballImage);
    }
  }

  private static void drawPlayerOverlay(int pass, Projectile level, ImageWrapper ballImage)
  {
    if (!level.visible) {
      return;
    }
    Rect r = null;
    if ((ballImage.width <= 0) || (pass != 0))
    {
      r = new Rect();
      // Without an image, or for a pass other than 0, two 2x1 boxes mark the shadow and the ball in
      // screen space by subtracting centerPoint. The image branch draws without that offset.
      r.set(level.shadow.x - centerPoint.x, level.shadow.y - centerPoint.y, 2, 1);
      GameContext.screen.drawBoxOf(r, -16777216, true);

      r.set(level.ball.x - centerPoint.x, level.ball.y - centerPoint.y, 2, 1);
      GameContext.screen.drawBoxOf(r, -1, true);
    } else {
      GameContext.screen.drawBoxOf(level.shadow, -16777216, true);

      // Centres the image using the ball's own size. For example, a ball 12 wide at x 100 is drawn
      // from 94.
      ScreenPainter.drawImageRegion(ballImage, (int)Trig.round(level.ball.x - (level.ball.width >> 1)), (int)Trig.round(level.ball.y - (level.ball.height >> 1)), 0, 0, ballImage.width, ballImage.height, 0);
    }
  }
}
