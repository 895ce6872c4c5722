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

    /**
     * Crossing point of the segment with the stopwatch line (lineC), with z set to the hit
     * distance from level and all parts floored.
     */
    private static Vec3 computeTrajectory(LineSegment segment) {
        Vec3 intersection;
        float[] distanceBox = {0.0F};
        Vec2 hit = LineSegment.intersection(segment, lineC);
        level.computeHitDistance(hit, distanceBox);
        intersection = Projectile.toVector(hit);
        intersection.z = distanceBox[0];
        intersection.floor();
        return intersection;
    }

    private Vec3 findBallAt(int ballId) {
        Vec3 result = null;

        // Returns null when the ball id is -1 or its row has no current point.
        if (ballId != -1 && rows[ballId].end != -1) {
            Vec2 p = new Vec2();
            LineSegment segment = new LineSegment();
            p.setZero();
            p.x = originPoint.x + layout.frameOrigin.x;
            p.y = originPoint.y + layout.frameOrigin.y;
            p.add(rows[ballId].vectors[rows[ballId].end]);
            // Uses a horizontal guide 160 units wide, centred on the row point, to cross the
            // stopwatch line (lineC).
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
                if (batsman.cycleType == 0) {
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
                if (batsman.cycleType == 0) {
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
                    currentSlot.state = rows[resultBall].end;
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
            phase = (byte) (phase | FLAG_MISALIGNED);

            if (resultBall == -1) {
                for (int k = 0; candidates[k] != GRID_NONE; k++) {
                    if (candidates[k] != 8 || candidates[k] != 2) {
                        measureSlot(candidates[k], arr2, arr1);
                        arr1[0] = batsman.engine.getBounds(candidates[k], rows[candidates[k]].start).height
                                - rows[candidates[k]].angles[rows[candidates[k]].end].rect.y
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
                if (batsman.cycleType == 0) {
                    shortPitchBall = 8;
                } else {
                    shortPitchBall = 2;
                }
                break;
            case EVENT_BOUNCE_B:
            case EVENT_BOUNCE_B_ALT:
                if (batsman.cycleType == 0) {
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
            effect = Projectile.toPoint(findBallAt(1));
            Sprite batPos = batsman.getPosition();
            cell = batsman.engine.getBounds(0, 0);

            if (batsman.cycleType == 0) {
                // For cycleType 0 the switch point is three quarters of the cell width past
                // batPos.x, and otherwise one quarter. A width of 64 gives 48 and 16.
                if ((int) effect.x > batPos.x + (cell.width >> 1) + (cell.width >> 2)) {
                    resultBall = 5;
                }
            } else if ((int) effect.x < batPos.x + (cell.width >> 1) - (cell.width >> 2)) {
                resultBall = 5;
            }
        } else if (resultBall == 4) {
            effect = Projectile.toPoint(findBallAt(4));
            Sprite batPos = batsman.getPosition();
            cell = batsman.engine.getBounds(0, 0);

            if (batsman.cycleType == 0) {
                if ((int) effect.x < batPos.x) {
                    resultBall = 9;
                }
            } else if ((int) effect.x > batPos.x + cell.width) {
                resultBall = 9;
            }
        } else if (resultBall == 9) {
            effect = Projectile.toPoint(findBallAt(9));
            Sprite batPos = batsman.getPosition();
            cell = batsman.engine.getBounds(0, 0);

            if (batsman.cycleType == 0) {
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
            lastMatchedBall = cardStates[match].frame;
            if (lastMatchedBall != targetGear) {
                phase = (byte) (phase | FLAG_GEAR_MISMATCH);
            }
        }

        return resultBall;
    }

    private float getSlotDistance(int ballId, int[] outIndex) {
        if (ballId != -1) {
            // Searches from the highest index, so the last card with this ballId wins. -1.0 means
            // no card, so a card whose value is exactly -1 looks like none.
            for (int i = MAX_CARDS - 1; i >= 0; i--) {
                if (cardStates[i].index == ballId) {
                    outIndex[0] = i;
                    return cardStates[i].value;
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
        if (ballId != -1 && rows[ballId].end != -1.0F) {
            hit.x = originPoint.x + layout.frameOrigin.x;
            hit.y = originPoint.y + layout.frameOrigin.y;
            hit.add(rows[ballId].vectors[rows[ballId].end]);
            segment.set(hit.x - GUIDE_SEGMENT_HALF_WIDTH, hit.y, hit.x + GUIDE_SEGMENT_HALF_WIDTH, hit.y);
            hit = LineSegment.intersection(segment, lineC);
            hitDist = level.computeHitDistance(hit, hitKey);
            // Subtracts the ball's own pick time, scaled by the projectile speed, from the hit
            // distance.
            pickKey = level.speed * rows[ballId].weights[rows[ballId].end];
            hitDist -= pickKey;
            outTravel[0] = hitDist;
            outArg[0] = hitKey[0];
        }
    }

    /**
     * One card per shot row, timed at the row's default point the way measureSlot times it, so
     * getSlotDistance can compare the row with level.travelled. A row without a point keeps a
     * reset card, which no ball id matches.
     */
    private void refreshCards() {
        float[] travel = {0.0F};
        float[] height = {0.0F};

        for (int i = MAX_CARDS - 1; i >= 0; i--) {
            cardStates[i].reset();
            if (rows[i].end != -1) {
                measureSlot(i, travel, height);
                cardStates[i].index = i;
                cardStates[i].type = batsman.cycleType;
                cardStates[i].state = rows[i].end;
                cardStates[i].frame = rows[i].ids[rows[i].end];
                cardStates[i].value = travel[0];
            }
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
                    phase = (byte) (phase | FLAG_SHORT_HOP);
                } else {
                    phase = (byte) (phase | FLAG_LONG_BOUNCE);
                }
            } else {
                phase = (byte) (phase | FLAG_CLEAN_HIT);
            }

            // Slot timings change only when the error is within globalState. A missing slot array
            // leaves the flags in phase already set.
            if (Trig.abs(diffI) <= globalState) {
                refTime = batsman.engine.getDurations(ballId);
                if (refTime == null) {
                    return;
                }

                speedF = (int) Trig.round(rows[ballId].weights[rows[ballId].end] * 1000.0F);
                // The float cast keeps this a float division. With diffI 60 and speedF 300, the
                // ratio is 0.2.
                speed = (float) diffI / speedF;

                // rescale the slot timings by the timing error
                if (Trig.abs(diffI) < speedF) {
                    for (int k = 0; k < batsman.engine.getSize(ballId); k++) {
                        idx = batsman.engine.getBaseDuration(ballId, k);
                        if (k == 0) {
                            refTime[k] = (int) Trig.round(idx * speed);
                        } else {
                            refTime[k] = refTime[k - 1] + (int) Trig.round(idx * speed);
                        }
                    }
                }
            }
        } else {
            phase = (byte) (phase | FLAG_LONG_BOUNCE);
        }
    }

    public final void endTurn() {
        // Actor 2 is updated only on difficulty 1 or when armed. finishFrame runs every time.
        if (difficulty == 1 || visible) {
            updateActor(2);
        }
        finishFrame();
    }

    /**
     * Ends the turn for every batsman: the hit zones of the current slot follow the batsman to
     * where it now stands, which updateActor(2) may just have changed.
     */
    private void finishFrame() {
        layoutAtCursor();
    }

    private void configureAngle(Angle angle) {
        float result = 0.0F;
        float strength = 0.15F;

        if (difficulty == 1 || visible) {
            if (currentSlot.index == 6 || currentSlot.index == 7) {
                strength = 0.25F;
            }

            // With mode 1, strength 0.15 gives 42.5, and 0.25 for balls 6 and 7 gives 37.5.
            // The other branch gives 90, or 27 for balls 6 and 7.
            result = 50.0F - (50.0F * (strength * batsman.mode));
        } else {
            result = 90.0F;
            if (currentSlot.index == 6 || currentSlot.index == 7) {
                result *= 0.3F;
            }
        }

        angle.setValue(result);
    }

    private void layoutBalls(Sprite origin) {
        Vec2 pos = null;
        Rect cell = null;
        Vec2 adjust = null;

        if (currentSlot.index != -1) {
            for (int i = rows[currentSlot.index].count - 1; i >= 0; i--) {
                currentSlot.angles[i].copyFrom(rows[currentSlot.index].angles[i]);
                configureAngle(currentSlot.angles[i]);

                pos = new Vec2();
                pos.set(origin.x, origin.y);

                switch (currentSlot.type) {
                    case BOWL_MODE_RANDOM:
                        currentSlot.angles[i].translate(pos);
                        break;
                    // Sets the x pivot before translating by the y position, then scales by (-1, 1).
                    // The order of these steps determines the final position.
                    case BOWL_MODE_SEGMENTS:
                        adjust = new Vec2();
                        cell = batsman.engine.getBounds(currentSlot.index, 0);
                        adjust.x = pos.x + cell.width;
                        adjust.y = 0.0F;
                        currentSlot.angles[i].setPivot(adjust);
                        adjust.x = 0.0F;
                        adjust.y = pos.y;
                        currentSlot.angles[i].translate(adjust);
                        adjust.set(-1.0F, 1.0F);
                        currentSlot.angles[i].scaleBy(adjust);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void layoutAtCursor() {
        Sprite cursor = batsman.getPosition();
        layoutBalls(cursor);
    }

    public final void setAim(Position aim) {
        // The heading must be stored before launchIfReady, which returns early while
        // ballState.frame is -1.
        ballState.frame = board.currentIndex;
        ballState.orientation.copyFrom(aim);
        launchIfReady();
    }

    public final BallState planShot(Sprite target, int slot) {
        BallState ball = new BallState();

        float speed = 0.0F;
        float angle = 45.0F;
        Vec2 ballPos = new Vec2();
        Sprite spriteDraw = new Sprite();
        spriteDraw.copyFrom(bulletStates[slot].from);
        Sprite boardPos = board.getPosition();

        if (board.cycleType == 1) {
            // In board cycle type 1 the sprite x is mirrored inside the cell of the last step.
            spriteDraw.x = board.engine.getBounds(0, bulletStates[slot].fromIndex - 1).width - spriteDraw.x;
        }

        ballPos.set(spriteDraw.x, spriteDraw.y);
        ballPos.x += boardPos.x;
        ballPos.y += boardPos.y;
        ballPos.y += bulletStates[slot].toIndex;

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

            if (maxHeight >= bulletStates[slot].toIndex) {
                break;
            }

            angle += 5.0F;
            if (angle >= 70.0F) {
                break;
            }
        }

        ball.spin.set(speed, angle, height);
        Vec2 launchPoint = new Vec2();
        launchPoint.set(spriteDraw.x, spriteDraw.y);
        launchPoint.x += boardPos.x;
        launchPoint.y += boardPos.y;
        ball.type = bulletStates[slot].fromIndex;
        ball.vector.copyFrom(ballTgt);
        ball.vector.x += layout.frameOrigin.x;
        ball.vector.y += layout.frameOrigin.y;
        float travel = Projectile.distance3(Projectile.toVector(ballPos2), Projectile.toVector(ballPos));
        ball.speed = Projectile.timeForRange(travel, ball.spin.x, ball.spin.y, ball.spin.z);
        return ball;
    }

    private void launchIfReady() {
        Rect rect = null;
        // Launches only with the marker layer locked and a heading set.
        if (markerLayer.locked && ballState.frame != -1) {
            ballState.speed = ballState.speed + 1;
            ((ControlledActor) board).targetIndex = ballState.type;
            // busy stays false through prepareFlight and is then set from the overlap with the
            // bonus target.
            busy = false;
            prepareFlight();
            rect = boundsOf(lineE);
            busy = GameContext.overlaps(bonus.topArea, rect);
        }
    }

    /**
     * Launches the planned delivery, then lays the stopwatch line (lineC) along its ground path,
     * since boundsOf and the shot timing measure against that line.
     */
    private void prepareFlight() {
        endRound();
        setupStopwatch();
    }
}
