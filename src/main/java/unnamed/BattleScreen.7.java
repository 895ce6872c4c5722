package unnamed;

public final class BattleScreen
{
    public static final int FLIGHT_STEPS_SHORT = 150;
    public static final int MAX_CARDS = 12;
    public static final int ACTIVE_BALLS = 4;
    public static final byte FLAG_MISALIGNED = 0x01;
    public static final byte FLAG_GEAR_MISMATCH = 0x02;
    public static final byte FLAG_SHORT_HOP = 0x04;
    public static final byte FLAG_LONG_BOUNCE = 0x08;
    public static final byte FLAG_CLEAN_HIT = 0x10;
    public static final int GUIDE_SEGMENT_HALF_WIDTH = 80;
    public static final float SHORT_PITCH_THRESHOLD = 0.65F;

    public static final int BOWL_MODE_RANDOM = 0;
    public static final int BOWL_MODE_SEGMENTS = 1;
    public static final int GRID_NONE = -1;

    private static final int EVENT_FLIGHT_START = -1;
    private static final int EVENT_FLIGHT_END = 50;
    private static final int EVENT_BOUNCE_A = -4;
    private static final int EVENT_BOUNCE_A_ALT = 54;
    private static final int EVENT_BOUNCE_B = -3;
    private static final int EVENT_BOUNCE_B_ALT = 52;
    private static final int EVENT_PITCH_FRONT = -2;
    private static final int EVENT_PITCH_FRONT_ALT = 56;

    public static int phase = 0;
    public static int counter;
    public GameContext context;
    public static Sprite origin;
    public static Sprite anchor;
    public static Sprite marker;
    public static Vec2 hitPoint;
    public static Rect bounds;
    public static Projectile level;
    public static World world;
    public String label;
    public Hud hud;
    public BoardLayout boardLayout;
    public Row[] rows;
    public CardState[] cardStates;
    public CardState currentSlot;
    public Batsman batsman;
    public BulletState[] bulletStates;
    public Target ballState;
    public Board board;
    public MarkerLayer markerLayer;
    public Bonus bonus;
    public Sprite spawnPoint;
    public static LineSegment stopwatch;
    public static LineSegment spawnTimer;
    public int difficulty;
    public byte flags;
    public boolean armed;
    public boolean active;
    public boolean ballLive;

    /**
     * Crossing point of the segment with the stopwatch line, with z set to the hit distance from
     * level and all parts floored.
     */
    private static Vec3 computeTrajectory(LineSegment segment) {
        Vec3 intersection;
        float[] distanceBox = {0.0F};
        Vec2 hit = LineSegment.intersect(segment, stopwatch);
        level.computeHitDistance(hit, distanceBox);
        intersection = Projectile.toVector(hit);
        intersection.z = distanceBox[0];
        intersection.floor();
        return intersection;
    }

    private Vec3 findBallAt(int ballId) {
        Vec3 result = null;

        // Returns null when the ball id is -1 or its row has no current point.
        if (ballId != -1 && rows[ballId].pointIndex != -1) {
            Vec2 p = new Vec2();
            LineSegment segment = new LineSegment();
            p.setZero();
            p.x = origin.x + boardLayout.offset.x;
            p.y = origin.y + boardLayout.offset.y;
            p.add(rows[ballId].points[rows[ballId].pointIndex]);
            // Uses a horizontal guide 160 units wide, centred on the row point, to cross the
            // stopwatch line.
            segment.set(p.x - GUIDE_SEGMENT_HALF_WIDTH, p.y, p.x + GUIDE_SEGMENT_HALF_WIDTH, p.y);
            result = computeTrajectory(segment);
        }

        return result;
    }

    private int chooseTarget(int slot) {
        int resultBall = -1;
        int match = -1;
        // A card counts only if its gap is below 1.0. The strict comparison keeps the earlier
        // candidate on a tie.
        float bestDistance = 1.0F;
        int targetGear = 0;
        float travelled = 0.0F;
        int lastMatchedBall = -1;

        // Cards are refreshed first because the timing pass below reads cardStates.
        refreshCards();
        int[] candidates = new int[ACTIVE_BALLS];

        for (int k = 0; k < ACTIVE_BALLS; k++) {
            candidates[k] = GRID_NONE;
        }

        targetGear = computeTargetGear();
        travelled = level.travelled;

        // candidate balls for this event, mirrored by the batsman's facing
        switch (slot) {
            case EVENT_BOUNCE_A:
            case EVENT_BOUNCE_A_ALT:
                if (batsman.direction == 0) {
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
            case EVENT_BOUNCE_B:
            case EVENT_BOUNCE_B_ALT:
                if (batsman.direction == 0) {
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
            case EVENT_PITCH_FRONT:
            case EVENT_PITCH_FRONT_ALT:
                int[] deepRing = {6, 3};
                for (int k = deepRing.length - 1; k >= 0; k--) {
                    candidates[k] = deepRing[k];
                }
                break;
            case EVENT_FLIGHT_START:
            case EVENT_FLIGHT_END:
                int[] last = {7};
                for (int k = last.length - 1; k >= 0; k--) {
                    candidates[k] = last[k];
                }
                break;
            default:
                break;
        }

        int p = 0;
        // Each candidate list holds at most three entries in an array of ACTIVE_BALLS (4), so a
        // GRID_NONE always ends this scan. A list of four would read past the end.
        while (candidates[p] != GRID_NONE) {
            int[] indexBox = new int[1];
            indexBox[0] = -1;
            float dist = getSlotDistance(candidates[p], indexBox);

            if (dist != -1.0F) {
                float gap = dist - travelled;
                if (gap < bestDistance) {
                    bestDistance = gap;
                    resultBall = candidates[p];
                    match = indexBox[0];
                    currentSlot.pointIndex = rows[resultBall].pointIndex;
                }
            }
            p++;
        }

        Vec2 effect = null;

        // no card matched: fall back to the candidate with the smallest height gap
        if (resultBall == -1) {
            float gapScore = 100.0F;
            float[] arr1 = {0.0F};
            float[] arr2 = {0.0F};
            flags = (byte) (flags | FLAG_MISALIGNED);

            if (resultBall == -1) {
                for (int k = 0; candidates[k] != GRID_NONE; k++) {
                    if (candidates[k] != 8 || candidates[k] != 2) {
                        measureSlot(candidates[k], arr2, arr1);
                        arr1[0] = batsman.grid.cellAt(candidates[k], rows[candidates[k]].group).height
                                - rows[candidates[k]].angleSpecs[rows[candidates[k]].pointIndex].rect.y
                                - (int) Trig.round(arr1[0]);

                        if (arr1[0] < gapScore) {
                            gapScore = arr1[0];
                            resultBall = candidates[k];
                        }
                    }
                }
            }
        }

        int shortPitchBall = -1;
        switch (slot) {
            // The short-pitch ball is mirrored by facing, the same way the bounce candidate lists
            // are.
            case EVENT_BOUNCE_A:
            case EVENT_BOUNCE_A_ALT:
                if (batsman.direction == 0) {
                    shortPitchBall = 8;
                } else {
                    shortPitchBall = 2;
                }
                break;
            case EVENT_BOUNCE_B:
            case EVENT_BOUNCE_B_ALT:
                if (batsman.direction == 0) {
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
            int boundary = (int) (batsman.grid.cellAt(0, 0).height * SHORT_PITCH_THRESHOLD);
            int shortScore = (int) Trig.round(findBallAt(shortPitchBall).z);
            if (shortScore >= boundary) {
                resultBall = shortPitchBall;
            }
        }

        // switch to the paired ball when the landing point lies on the other side of the batsman
        Rect cell = null;
        if (resultBall == 1) {
            effect = Projectile.toPoint(findBallAt(1));
            Sprite batPos = batsman.getSpawn();
            cell = batsman.grid.cellAt(0, 0);

            if (batsman.direction == 0) {
                // For direction 0 the switch point is three quarters of the cell width past
                // batPos.x, and otherwise one quarter. A width of 64 gives 48 and 16.
                if ((int) effect.x > batPos.x + (cell.width >> 1) + (cell.width >> 2)) {
                    resultBall = 5;
                }
            } else if ((int) effect.x < batPos.x + (cell.width >> 1) - (cell.width >> 2)) {
                resultBall = 5;
            }
        } else if (resultBall == 4) {
            effect = Projectile.toPoint(findBallAt(4));
            Sprite batPos = batsman.getSpawn();
            cell = batsman.grid.cellAt(0, 0);

            if (batsman.direction == 0) {
                if ((int) effect.x < batPos.x) {
                    resultBall = 9;
                }
            } else if ((int) effect.x > batPos.x + cell.width) {
                resultBall = 9;
            }
        } else if (resultBall == 9) {
            effect = Projectile.toPoint(findBallAt(9));
            Sprite batPos = batsman.getSpawn();
            cell = batsman.grid.cellAt(0, 0);

            if (batsman.direction == 0) {
                if ((int) effect.x > batPos.x) {
                    resultBall = 4;
                }
            } else if ((int) effect.x < batPos.x + cell.width) {
                resultBall = 4;
            }
        }

        // match is the card of the last improving candidate, even if the fallback or a later
        // override changed the ball.
        if (match != -1) {
            lastMatchedBall = cardStates[match].gear;
            if (lastMatchedBall != targetGear) {
                flags = (byte) (flags | FLAG_GEAR_MISMATCH);
            }
        }

        return resultBall;
    }

    private float getSlotDistance(int ballId, int[] outIndex) {
        if (ballId != -1) {
            // Searches from the highest index, so the last card with this ballId wins. -1.0 means
            // no card, so a card whose timeLeft is exactly -1 looks like none.
            for (int i = MAX_CARDS - 1; i >= 0; i--) {
                if (cardStates[i].ballId == ballId) {
                    outIndex[0] = i;
                    return cardStates[i].timeLeft;
                }
            }
        }

        return -1.0F;
    }

    private void measureSlot(int ballId, float[] outTravel, float[] outArg) {
        float hitDist = 0.0F;
        float[] hitKey = {0.0F};
        float pickKey = 0.0F;
        LineSegment segment = new LineSegment();
        Vec2 hit = new Vec2();
        hit.setZero();

        // The outputs are left untouched when there is no ball or point, so callers pass in their
        // own defaults.
        if (ballId != -1 && rows[ballId].pointIndex != -1.0F) {
            hit.x = origin.x + boardLayout.offset.x;
            hit.y = origin.y + boardLayout.offset.y;
            hit.add(rows[ballId].points[rows[ballId].pointIndex]);
            segment.set(hit.x - GUIDE_SEGMENT_HALF_WIDTH, hit.y, hit.x + GUIDE_SEGMENT_HALF_WIDTH, hit.y);
            hit = LineSegment.intersect(segment, stopwatch);
            hitDist = level.computeHitDistance(hit, hitKey);
            // Subtracts the ball's own pick time, scaled by the projectile speed, from the hit
            // distance.
            pickKey = level.speed * rows[ballId].speeds[rows[ballId].pointIndex];
            hitDist -= pickKey;
            outTravel[0] = hitDist;
            outArg[0] = hitKey[0];
        }
    }

    private void evaluateShot(int ballId) {
        float[] distArr = {0.0F};
        float[] argArr = {0.0F};
        int speedF = 0;
        float speed = 0.0F;
        int idx = 0;
        int[] refTime = null;

        measureSlot(ballId, distArr, argArr);

        // measureSlot leaves distArr at 0 when the ball has no point, so that case lands in the
        // long-bounce branch.
        if (distArr[0] > 0.0F) {
            float diffD = distArr[0] - level.travelled;
            // Works in thousandths. A difference of 0.2 gives 200, which is at least
            // FLIGHT_STEPS_SHORT, so the shot is flagged short hop when positive and long bounce
            // when negative.
            int diffI = (int) Trig.round(diffD * 1000.0F);
            int abs = (int) Trig.abs(diffI);

            if (abs >= FLIGHT_STEPS_SHORT) {
                if (diffI > 0) {
                    flags = (byte) (flags | FLAG_SHORT_HOP);
                } else {
                    flags = (byte) (flags | FLAG_LONG_BOUNCE);
                }
            } else {
                flags = (byte) (flags | FLAG_CLEAN_HIT);
            }

            // Slot timings change only when the error is within counter. A missing slot array
            // leaves the flags already set.
            if (Trig.abs(diffI) <= counter) {
                refTime = batsman.grid.slotsFor(ballId);
                if (refTime == null) {
                    return;
                }

                speedF = (int) Trig.round(rows[ballId].speeds[rows[ballId].pointIndex] * 1000.0F);
                // The float cast keeps this a float division. With diffI 60 and speedF 300, the
                // ratio is 0.2.
                speed = (float) diffI / speedF;

                // rescale the slot timings by the timing error
                if (Trig.abs(diffI) < speedF) {
                    for (int k = 0; k < batsman.grid.countFor(ballId); k++) {
                        idx = batsman.grid.valueAt(ballId, k);
                        if (k == 0) {
                            refTime[k] = (int) Trig.round(idx * speed);
                        } else {
                            refTime[k] = refTime[k - 1] + (int) Trig.round(idx * speed);
                        }
                    }
                }
            }
        } else {
            flags = (byte) (flags | FLAG_LONG_BOUNCE);
        }
    }

    public final void endTurn() {
        // Actor 2 is updated only on difficulty 1 or when armed. finishFrame runs every time.
        if (difficulty == 1 || armed) {
            updateActor(2);
        }
        finishFrame();
    }

    private void configureAngle(Angle angle) {
        float result = 0.0F;
        float strength = 0.15F;

        if (difficulty == 1 || armed) {
            if (currentSlot.ballId == 6 || currentSlot.ballId == 7) {
                strength = 0.25F;
            }

            // With progress 1, strength 0.15 gives 42.5, and 0.25 for balls 6 and 7 gives 37.5.
            // The other branch gives 90, or 27 for balls 6 and 7.
            result = 50.0F - (50.0F * (strength * batsman.progress));
        } else {
            result = 90.0F;
            if (currentSlot.ballId == 6 || currentSlot.ballId == 7) {
                result *= 0.3F;
            }
        }

        angle.setValue(result);
    }

    private void layoutBalls(Sprite origin) {
        Vec2 pos = null;
        Rect cell = null;
        Vec2 adjust = null;

        if (currentSlot.ballId != -1) {
            for (int i = rows[currentSlot.ballId].count - 1; i >= 0; i--) {
                currentSlot.angles[i].copyFrom(rows[currentSlot.ballId].angleSpecs[i]);
                configureAngle(currentSlot.angles[i]);

                pos = new Vec2();
                pos.set(origin.x, origin.y);

                switch (currentSlot.mode) {
                    case BOWL_MODE_RANDOM:
                        currentSlot.angles[i].setPosition(pos);
                        break;
                    // Adds the x shift before setting the y position, then subtracts (-1, 1). The
                    // order of these steps determines the final position.
                    case BOWL_MODE_SEGMENTS:
                        adjust = new Vec2();
                        cell = batsman.grid.cellAt(currentSlot.ballId, 0);
                        adjust.x = pos.x + cell.width;
                        adjust.y = 0.0F;
                        currentSlot.angles[i].add(adjust);
                        adjust.x = 0.0F;
                        adjust.y = pos.y;
                        currentSlot.angles[i].setPosition(adjust);
                        adjust.set(-1.0F, 1.0F);
                        currentSlot.angles[i].subtract(adjust);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void layoutAtCursor() {
        Sprite cursor = batsman.getSpawn();
        layoutBalls(cursor);
    }

    public final void setAim(Position aim) {
        // The heading must be stored before launchIfReady, which returns early while state is -1.
        ballState.state = board.heading;
        ballState.pos.copyFrom(aim);
        launchIfReady();
    }

    public final Target planShot(Sprite target, int slot) {
        Target ball = new Target();

        float speed = 0.0F;
        float angle = 45.0F;
        Vec2 ballPos = new Vec2();
        Sprite spriteDraw = new Sprite();
        spriteDraw.setFrame(bulletStates[slot].slot);
        Sprite boardPos = board.getPosition();

        if (board.mode == 1) {
            // In board mode 1 the sprite x is mirrored inside the cell of the last step.
            spriteDraw.x = board.model.cellAt(0, bulletStates[slot].steps - 1).width - spriteDraw.x;
        }

        ballPos.set(spriteDraw.x, spriteDraw.y);
        ballPos.x += boardPos.x;
        ballPos.y += boardPos.y;
        ballPos.y += bulletStates[slot].height;

        Sprite dist = new Sprite();
        Vec2 ballTgt = new Vec2();
        Vec2 ballPos2 = new Vec2();
        ballPos2.set(target.x, target.y);

        // The target is mirrored through the launch point. With ballPos (100,50) and target
        // (80,40), dist is (20,10) and ballTgt is (120,60). The int casts drop fractions first.
        dist.x = (int) (ballPos.x - ballPos2.x);
        dist.y = (int) (ballPos.y - ballPos2.y);

        ballTgt.copyFrom(ballPos);
        ballTgt.x += dist.x;
        ballTgt.y += dist.y;

        float range = Projectile.distance3(Projectile.toVector(ballTgt), Projectile.toVector(ballPos2));
        float height = Projectile.angleBetween(Projectile.toVector(ballTgt), Projectile.toVector(ballPos2));

        // raise the launch angle in 5 degree steps until the arc clears the required height
        while (true) {
            speed = Projectile.speedForRange(range, angle);
            float maxHeight = Projectile.maxHeightFor(speed, angle);

            if (maxHeight >= bulletStates[slot].height) {
                break;
            }

            angle += 5.0F;
            if (angle >= 70.0F) {
                break;
            }
        }

        ball.aim.set(speed, angle, height);
        Vec2 launchPoint = new Vec2();
        launchPoint.set(spriteDraw.x, spriteDraw.y);
        launchPoint.x += boardPos.x;
        launchPoint.y += boardPos.y;
        ball.index = bulletStates[slot].steps;
        ball.point.copyFrom(ballTgt);
        ball.point.x += boardLayout.offset.x;
        ball.point.y += boardLayout.offset.y;
        float travel = Projectile.distance3(Projectile.toVector(ballPos2), Projectile.toVector(ballPos));
        ball.distance = Projectile.computeSpeedAt(travel, ball.aim.x, ball.aim.y, ball.aim.z);
        return ball;
    }

    private void launchIfReady() {
        Rect rect = null;
        // Launches only with the marker layer visible and a heading set. The cast requires board
        // to be a TargetBoard, otherwise it throws ClassCastException.
        if (markerLayer.visible && ballState.state != -1) {
            ballState.distance = ballState.distance + 1;
            ((TargetBoard) board).targetIndex = ballState.index;
            // ballLive stays false through prepareFlight and is then set from the overlap with the
            // bonus target.
            ballLive = false;
            prepareFlight();
            rect = boundsOf(spawnTimer);
            ballLive = GameContext.overlaps(bonus.target, rect);
        }
    }

    /**
     * -1 in state, index and distance marks an unset target.
     */
    public static final class Target {
        public int state;
        public int index;
        public Vec2 point = new Vec2();
        public Aim aim;
        public Position pos;
        public float distance;

        {
            aim = new Aim();
            pos = new Position();
            reset();
        }

        public final void reset() {
            point.setZero();
            aim.setZero();
            pos.reset();
            distance = -1.0F;
            index = -1;
            state = -1;
        }

        public final void copyFrom(Target other) {
            point.copyFrom(other.point);
            aim.copyFrom(other.aim);
            pos.copyFrom(other.pos);
            distance = other.distance;
            index = other.index;
            state = other.state;
        }
    }

    /**
     * All three parts set to -1 mean no aim has been computed.
     */
    public static final class Aim {
        public float x;
        public float y;
        public float z;

        {
            setZero();
        }

        public final void setZero() {
            this.x = -1.0F;
            this.y = -1.0F;
            this.z = -1.0F;
        }

        public final void set(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public final void copyFrom(Aim other) {
            x = other.x;
            y = other.y;
            z = other.z;
        }
    }
}
