package unnamed;

// This file is one excerpt of a larger class. Other excerpts hold the rest of the class.
// Used here, declared in other excerpts:
//   public final void resetUnits()
public final class BattleScreen
{

    // True when the projectile position lies outside the given rectangle
    public static boolean isOutside(Rect rect)
    {
        boolean isOutside;

        // Edges count as inside: a position exactly on rect.x + rect.width or rect.y + rect.height
        // gives false.
        if ((level.bounds.x >= rect.x && level.bounds.x <= rect.x + rect.width) && 
                (level.bounds.y >= rect.y && level.bounds.y <= rect.y + rect.height)) {
            isOutside = false;

        } else {
            isOutside = true;
        }

        return isOutside;
    }

    /**
     * Acts only while nothing is moving, no unit has moved and effects is not locked.
     */
    public final void updateRacers()
    {
        if (!MovingActor.isMoving && !Unit.hasMoved && !effects.locked) {
            // Fires while runner 1 is within 40 of x 300 (startPositions[1][0]), that is strictly
            // between 260 and 340.
            if ((runners[0].currentIndex == 2) && Trig.abs(runners[1].position.x - startPositions[1][0]) < 40.0F) {
                runners[0].setStart(runners[0].position.x, 
                                    runners[0].position.y, 1, 3);
                runners[0].moveTo(runners[0].currentFrame, runners[0].currentIndex, 
                                  (int)Trig.round(runners[0].position.x), (int)Trig.
                                  round(runners[0].position.y));
                runners[1].setStart(runners[1].position.x, 
                                    runners[1].position.y, 1, 2);
                runners[1].moveTo(runners[1].currentFrame, runners[1].currentIndex, 
                                  (int)Trig.round(runners[1].position.x), (int)Trig.
                                  round(runners[1].position.y));

                // frameCount is decremented only while neither flag 512 nor 256 is set.
                if (!effects.hasEvent(512) && !effects.hasEvent(256)) {
                    MovingActor.frameCount--;
                }
            }

            // Not an else of the check above, so it is evaluated even after that block ran. The
            // window is 400 ± 50, strictly between 350 and 450.
            if ((runners[0].currentIndex == 3) && Trig.abs(runners[1].position.x - startPositions[0][0]) < 50.0F) {
                runners[0].setStart(runners[0].position.x, 
                                    runners[0].position.y, 1, 2);
                runners[0].moveTo(runners[0].currentFrame, runners[0].currentIndex, 
                                  (int)Trig.round(runners[0].position.x), (int)Trig.
                                  round(runners[0].position.y));
                runners[1].setStart(runners[1].position.x, 
                                    runners[1].position.y, 1, 3);
                runners[1].moveTo(runners[1].currentFrame, runners[1].currentIndex, 
                                  (int)Trig.round(runners[1].position.x), (int)Trig.
                                  round(runners[1].position.y));

                if (!effects.hasEvent(512) && !effects.hasEvent(256)) {
                    MovingActor.frameCount--;
                    return;
                }
            } else if (!effects.hasEvent(512) && !effects.hasEvent(256)) {
                // Only runners at index 0 or 1 are committed; runners at 2 or 3 are left alone.
                for (byte b = 0; b < 2; b++) {
                    if (runners[b].currentIndex == 0) {
                        runners[b].commitMove(1, 2);
                    } else if (runners[b].currentIndex == 1) {
                        runners[b].commitMove(1, 3);
                    }
                }
            }
        }
    }

    /**
     * Turns a target x into a gear from 1 to 5 by walking from originPoint one frame width at a
     * time; 3 means within half a frame of it, and y is ignored. Example with width 40, originPoint.x 200,
     * target.x 290: 90 > 20 gives gear 4 at 240, 50 > 20 gives gear 5 at 280, 10 stops, result 5.
     */
    private int computeSteering(Vec2 vec2)
    {
        int targetGear = 3;
        boolean isArrived = false;

        Sprite target = new Sprite();
        Sprite anchorPos = new Sprite();
        Sprite source = null;
        Rect frameRect = batsman.engine.getSpan(10, 0, batsman.engine.
                                                  getSize(10));

        target.x = (int)vec2.x;
        target.y = (int)vec2.y;
        anchorPos.copyFrom(originPoint);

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
     * Same 1 to 5 scale as computeSteering, but measured from the batsman's own position, counting
     * whole frame widths by integer division instead of walking. Example with width 40, current.x
     * 110, originPoint.x 200: 90 / 40 = 2, so 3 - 2 = 1.
     */
    private int computeTargetGear()
    {
        int shiftGear = 0;
        Sprite current = new Sprite();
        Sprite source = null;

        MatchStage stage = this.batsman;

        Rect frameRect = stage.engine.getSpan(10, 0, stage.engine.
                                                getSize(10));
        // Used as a divisor below; a zero frame width throws ArithmeticException.
        int dist = frameRect.x;

        current.copyFrom(this.batsman.getPosition());

        Rect rect = stage.engine.getSpan(stage.currentIndex, 0, stage.getState());

        // The frame's x offset is removed only for cycleType 0.
        if (stage.cycleType == 0) {
            current.x -= rect.x;
        }

        current.y -= rect.y;

        // The cast applies to the absolute value before dividing, so both steps truncate toward
        // zero.
        int i2 = (int)Trig.abs(current.x - originPoint.x) / dist;

        if (i2 < 1) {
            shiftGear = 3;
        } else if (current.x <= originPoint.x) {
            shiftGear = 3 - i2;
        } else {
            shiftGear = 3 + i2;
        }

        if (shiftGear > 5) {
            shiftGear = 5;
        } else if (shiftGear < 1) {
            shiftGear = 1;
        }

        return shiftGear;
    }

    /*
    *  Determine whether the path from the anchor (sharedVector) to the projectile crosses the current boundary segment
    */
    private boolean checkCollision()
    {
        LineSegment seg = new LineSegment();
        Vec2 curPos = new Vec2();
        curPos.set(level.bounds.x, level.bounds.y);
        seg.set(sharedVector, curPos);

        // b = 0 tests the unshifted path twice; b = 1 tests copies shifted by (+1,+1) and (-1,-1),
        // so a path missing the boundary by a pixel still counts. Each copy is built from sharedVector
        // and curPos, so the shifts do not accumulate.
        for (int b = 0; b < 2; b++) {
            for (int i = -1; i <= 1; i += 2) {
                seg.set(new Vec2(sharedVector.x - b *
                                         i, sharedVector.y - b * i), new Vec2(curPos.x - b * i,
                                                                                             curPos.
                                                                                             y - b * i));

                if (LineSegment.intersects(trackLine, seg)) {
                    Vec2 point = LineSegment.intersection(trackLine, seg);

                    // With debugMode set, neither this nor the landed check below can return true,
                    // so the method returns false.
                    if ((point != null) && !Unit.debugMode) {
                        // A hit with no bounces sets 512; otherwise 256 is set only while bit
                        // 0x200 (512) is clear, so this method never adds 256 once 512 is set.
                        if (level.bounces == 0) {
                            effects.addEvent(512);
                        } else
                        if ((effects.events & 0x200) != 512) {
                            effects.addEvent(256);
                        }

                        return true;
                    }
                }
            }
        }

        // A landed projectile that has crossed counts as a hit even without a segment
        // intersection.
        if (finished && level.landed && !Unit.debugMode) {
            if (level.bounces == 0) {
                effects.addEvent(512);
            } else if ((effects.events & 0x200) != 512) {
                effects.addEvent(256);
            }

            return true;
        }

        return false;
    }

    public boolean isShowdownActive;
    /**
     * Chooses the outer boundary piece for the current shot and leaves it in trackLine, so
     * this must run before checkCollision. The four straight sides outline the rectangle 163 to
     * 537 by 201 to 418; the side the predicted path crosses picks the curve lying beyond it.
     */
    public final void buildTrack()
    {
        LineSegment seg1 = new LineSegment();
        LineSegment seg2 = new LineSegment();
        LineSegment seg3 = new LineSegment();
        LineSegment seg4 = new LineSegment();
        seg1.set(163, 201, 163, 418);
        seg2.set(537, 201, 537, 418);
        seg3.set(163, 201, 537, 201);
        seg4.set(163, 418, 537, 418);
        aimLine.set(sharedVector, level.getPredictedPosition());

        // The curves share end points and close a loop round the rectangle: left ends where top
        // starts, top ends where right starts, right ends where bottom ends, bottom starts where
        // left starts. All four arrays are rebuilt on every call.
        points = new Vec2[7];

        for (int b = 0; b < points.length; b++) {
            points[b] = new Vec2();
        }

        points[0].set(163, 419);
        points[1].set(82, 391);
        points[2].set(46, 366);
        points[3].set(16, 330);
        points[4].set(19, 285);
        points[5].set(55, 245);
        points[6].set(163, 201);

        targets = new Vec2[7];

        for (int b = 0; b < targets.length; b++) {
            targets[b] = new Vec2();
        }

        targets[0].set(537, 202);
        targets[1].set(610, 228);
        targets[2].set(667, 266);
        targets[3].set(683, 293);
        targets[4].set(682, 336);
        targets[5].set(636, 379);
        targets[6].set(537, 418);

        velocities = new Vec2[5];

        for (int b = 0; b < velocities.length; b++) {
            velocities[b] = new Vec2();
        }

        velocities[0].set(163, 201);
        velocities[1].set(271, 183);
        velocities[2].set(379, 180);
        velocities[3].set(474, 189);
        velocities[4].set(537, 202);

        offsets = new Vec2[4];

        for (int b = 0; b < offsets.length; b++) {
            offsets[b] = new Vec2();
        }

        offsets[0].set(163, 419);
        offsets[1].set(265, 438);
        offsets[2].set(413, 439);
        offsets[3].set(537, 418);

        // Each shift is applied to aimLine's current ends, so shifts compound: the passes test
        // the path unshifted twice, then shifted by (+1,+1), then back at its starting place.
        for (int i = 0; i < 2; i++) {
            for (int i3 = -1; i3 <= 1; i3 += 2) {
                aimLine.set(new Vec2(aimLine.start.x -
                                                        (i * i3), aimLine.start.y -
                                                                                    (i * i3)),
                                      new Vec2(aimLine.end.x - (i * i3), aimLine.end.y -
                                                                                            (i * i3)));

                // Else-if chain: in each pass only the first crossed side, in order left, right,
                // top, bottom, has its curve scanned.
                if (LineSegment.intersects(aimLine, seg1)) {
                    for (int i2 = 0; i2 < points.length - 1; i2++) {
                        trackLine.set(points[i2], points[i2 +
                                                                                 1]);

                        if (LineSegment.intersects(aimLine,
                                                             trackLine)) {
                            // Returning here leaves trackLine on the curve piece that was
                            // hit.
                            return;
                        }
                    }
                } else
                if (LineSegment.intersects(aimLine, seg2)) {
                    for (int i2 = 0; i2 < targets.length - 1; i2++) {
                        trackLine.set(targets[i2], targets[i2 + 1]);

                        if (LineSegment.intersects(aimLine,
                                                             trackLine)) {
                            return;
                        }
                    }
                } else
                if (LineSegment.intersects(aimLine, seg3)) {
                    for (int i2 = 0; i2 < velocities.length - 1; i2++) {
                        trackLine.set(velocities[i2], velocities[i2 + 1]);

                        if (LineSegment.intersects(aimLine,
                                                             trackLine)) {
                            return;
                        }
                    }
                } else
                if (LineSegment.intersects(aimLine, seg4)) {
                    for (int i2 = 0; i2 < offsets.length - 1; i2++) {
                        trackLine.set(offsets[i2], offsets[i2 + 1]);

                        if (LineSegment.intersects(aimLine,
                                                             trackLine)) {
                            return;
                        }
                    }
                }
            }
        }

        // No boundary segment hit: park the segment off screen
        trackLine.set(new Vec2(-99, -99),
                                 new Vec2(-100, -99));
    }

    /**
     * Both loops index the first 11 bodies, so bodies needs at least 11 entries.
     */
    private void refreshSprites()
    {
        display.applyLayout(GameContext.layoutIndex);

        resetUnits();

        // Copies origin into velocity while the initial panel is set; this must happen before the
        // switch to panel 8 and the second reset.
        for (int b = 0; b < 11; b++) {
            bodies[b].velocity.copyFrom(bodies[b].origin);
        }

        display.applyLayout(8);
        resetUnits();

        // bearing is taken between the position after the panel 8 reset and the copy saved from
        // the initial panel.
        for (int b = 0; b < 11; b++) {
            bodies[b].bearing = Projectile.angleBetween(bodies[b].position, bodies[b].velocity);
            bodies[b].loop = true;
        }
    }

    /**
     * True when 0.05 or less would remain after subtracting delta. Example: value 0.1 and
     * delta 0.06 leave 0.04, so true. value itself is not changed.
     */
    private boolean isTimerExpired(float delta)
    {
        boolean expired = false;

        if (currentSlot.value - delta <= 0.05f) {
            expired = true;
        }

        return expired;
    }

    /**
     * Sets both rectangles for every slot of the 12 sections; sections 0, 10 and 11 take the
     * default branch.
     */
    private void layoutSections()
    {
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();

        for (int i = 0; i < 12; i++) {
            // Cleared once per section, not per slot, so a slot that sets only rect1 is drawn with
            // whatever rect2 the previous slot left.
            rect1.clear();
            rect2.clear();

            // The source is set before any of the section's slots are drawn.
            imgLoaders[i].allocate(batsman.engine.getSize(i));

            switch (i) {
            case 1:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 2:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 3:

                // Slots run from highest down, so slots 10 to 6, which set only rect1, get rect2
                // from a higher slot drawn before them, or the cleared one if none was.
                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 4:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 5:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 6:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 7:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 8:

                // Slots 8 to 6 set only rect1, so their rect2 comes from a higher slot drawn
                // before them or stays cleared.
                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            case 9:

                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;

            default:

                // Slots 11, 9, 3 and 1 take the pair the other sections use as their default;
                // every other slot takes a second pair.
                for (int j = imgLoaders[i].size - 1; j >= 0; j--) {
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

                    imgLoaders[i].set(j, rect1, rect2);
                }

                break;
            }
        }
    }

}
