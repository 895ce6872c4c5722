package unnamed;
public final class BattleScreen {


    /**
     * Unit.instanceCount always ends up equal to state, even for states with no case. Passing 1
     * therefore only records the state.
     */
    public final void setBallState(final Unit unit, final int state) {
        switch (state) {
            case 0x02: {
                // chooseAction runs before the roll, so the body starts its crouch or jump whether
                // or not the roll succeeds.
                chooseAction(unit);
                // Rolling is only allowed when ready is not already set, the ball has not landed
                // and it has bounced at most twice. Otherwise the ball is dropped.
                if (!Unit.ready && !BattleScreen.level.landed && BattleScreen.level.bounces <= 2) {
                    final int mode = unit.mode;
                    final byte randomByte = (byte)GameContext.random(79);
                    // The mode picks the divisor: 1 gives 8, 0 gives 12, anything else gives 5.
                    // With 8, remainders 0 and 1 set ready. With 12, remainders 0, 1 and 8 set
                    // ready. With 5, remainders 0 and 1 set ready.
                    final byte divisor = (byte)((mode == 1) ? 8 : ((mode == 0) ? 12 : 5));
                    // A negative remainder from the byte cast falls through to default and also
                    // sets ready.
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
                            Unit.ready = false;
                            break;
                        }
                        default: {
                            Unit.ready = true;
                            break;
                        }
                    }
                    // On a failed roll the ball is stopped and hidden, and debugMode is set.
                    // planLaunch and releaseHeldBalls then do nothing.
                    if (!Unit.ready) {
                        Unit.debugMode = true;
                        BattleScreen.level.running = false;
                        BattleScreen.level.visible = false;
                        break;
                    }
                    Unit.debugMode = false;
                    break;
                }
                Unit.ready = false;
                Unit.debugMode = true;
                BattleScreen.level.running = false;
                BattleScreen.level.visible = false;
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
                this.done = true;
                Unit.debugMode = false;
                unit.setEnabled(false);
                unit.flipped = false;
                unit.loop = false;
                unit.finished = false;
                unit.startIdle(true);
                unit.timeLeft = 0.0f;
                Unit.spawnDelay = 0.0f;
                // Moving the origin here makes advanceBall measure the next walk from where the
                // body stands now.
                unit.origin.copyFrom(unit.position);
                break;
            }
            case 0x07: {
                // The state is stored before refreshSprites so that the refresh already sees 7.
                Unit.instanceCount = state;
                this.refreshSprites();
                this.done = false;
                break;
            }
            default:
                break;
        }
        Unit.instanceCount = state;
    }

    /**
     * Picks at most one body to chase the ball. It first tries the landing point, then the sampled
     * path points, then the predicted position. Nothing runs while debugMode is set.
     */
    private void planLaunch() {
        if (!Unit.debugMode) {
            if (this.done) {
                final float[][] path = new float[10][3];
                BattleScreen.level.samplePath(path);
                int launched = 0;
                new Vec2();
                // gestureState must already be non-null, because findClearPoint copies into it.
                this.gestureState = this.findClearPoint(BattleScreen.level.getLandPosition());
                for (int i = 0; i < this.bodies.length; ++i) {
                    this.bodies[i].distance = Projectile.distance(this.bodies[i].position, this.gestureState);
                    this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.gestureState);
                }
                Unit.sortByDistance(this.bodies);
                // point the nearest body could reach before the ball comes down
                final Vec2 reach = new Vec2();
                // Time left is scaled by speed and then by frameRate. For example, flightTime 3,
                // elapsed 1, speed 2 and frameRate 30 put the point (3 - 1) / 2 * 30 = 30 units
                // from the origin.
                reach.x = this.bodies[0].origin.x - (BattleScreen.level.flightTime - BattleScreen.level.elapsed) / BattleScreen.level.speed * Unit.frameRate * Trig.cosDegreesF(this.bodies[0].bearing);
                reach.y = this.bodies[0].origin.y + (BattleScreen.level.flightTime - BattleScreen.level.elapsed) / BattleScreen.level.speed * Unit.frameRate * Trig.sinDegreesF(this.bodies[0].bearing);
                final float reachDistance = Projectile.distance(this.bodies[0].position, reach);
                for (int j = 0; j < this.bodies.length; ++j) {
                    // The nearest body sets the reach for every body. The first in-view body
                    // closer than that reach is committed, and the loop stops.
                    if (reachDistance > this.bodies[j].distance && this.bodies[j].isTargetInView()) {
                        MovingActor.totalTime = (BattleScreen.level.flightTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                        this.bodies[j].loop = true;
                        // done is always true at this point, so the pause depends only on
                        // whether the state is 5.
                        if (this.done && Unit.instanceCount != 5) {
                            this.bodies[j].paused = true;
                        }
                        else {
                            this.bodies[j].paused = false;
                        }
                        this.bodies[j].velocity.copyFrom(this.gestureState);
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
                        this.gestureState = this.findClearPoint(point);
                        // Bodies already committed keep their old distance and bearing, and they
                        // are still sorted with those values.
                        for (int i = 0; i < this.bodies.length; ++i) {
                            if (!this.bodies[i].loop) {
                                this.bodies[i].distance = Projectile.distance(this.bodies[i].position, this.gestureState);
                                this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.gestureState);
                            }
                        }
                        Unit.sortByDistance(this.bodies);
                        Projectile.distance(BattleScreen.sharedVector, this.gestureState);
                        for (int i = 0; i < this.bodies.length; ++i) {
                            if (this.bodies[i].isTargetInView()) {
                                // An in-view body that is already committed ends the search at
                                // this point, so a second body is not sent.
                                if (this.bodies[i].loop) {
                                    break;
                                }
                                // Catches differences just short of a multiple of 180 degrees. For
                                // example, angle 10 and bearing 185 give 175, and angle 0 and
                                // bearing 355 also give 175.
                                if (Trig.abs(this.bodies[i].angle - this.bodies[i].bearing) % 180.0f > 170.0f) {
                                    // The body qualifies only if it can cover its distance before
                                    // the ball arrives. For example, pointTime 2.5, elapsed 0.5
                                    // and speed 1 give 2. A distance of 50 at frameRate 30 needs
                                    // about 1.67, so the body qualifies.
                                    final float time = (pointTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                                    if (time > Math.abs(this.bodies[i].distance / Unit.frameRate)) {
                                        MovingActor.totalTime = time;
                                        this.bodies[i].loop = true;
                                        found = 1;
                                        ++launched;
                                        this.bodies[i].velocity = this.findClearPoint(point);
                                        this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.bodies[i].velocity);
                                        this.bodies[i].paused = false;
                                        break;
                                    }
                                }
                                else {
                                    final float time = (pointTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                                    if (time > Math.abs(this.bodies[i].distance / Unit.frameRate)) {
                                        MovingActor.totalTime = time;
                                        this.bodies[i].loop = true;
                                        found = 1;
                                        ++launched;
                                        this.bodies[i].velocity.copyFrom(this.gestureState);
                                        this.bodies[i].paused = false;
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
                    this.gestureState = this.findClearPoint(BattleScreen.level.getPredictedPosition());
                    for (int i = 0; i < this.bodies.length; ++i) {
                        if (!this.bodies[i].loop) {
                            this.bodies[i].distance = Projectile.distance(this.bodies[i].position, this.gestureState);
                            this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.gestureState);
                        }
                    }
                    Unit.sortByDistance(this.bodies);
                    Projectile.distance(BattleScreen.sharedVector, this.gestureState);
                    for (int i = 0; i < this.bodies.length; ++i) {
                        if (this.bodies[i].isTargetInView()) {
                            if (this.bodies[i].loop) {
                                break;
                            }
                            this.bodies[i].loop = true;
                            if (Trig.abs(this.bodies[i].angle - this.bodies[i].bearing) % 180.0f > 170.0f) {
                                // totalTime is the larger of the ball's remaining air time and the
                                // time the body needs to run there, so it is never shorter than
                                // the run.
                                final float time = (BattleScreen.level.airTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                                final float abs = Math.abs(this.bodies[i].distance / Unit.frameRate);
                                if (time > abs) {
                                    MovingActor.totalTime = time;
                                }
                                else {
                                    MovingActor.totalTime = abs;
                                }
                                this.bodies[i].velocity = this.findClearPoint(BattleScreen.level.getLandPosition());
                                this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.bodies[i].velocity);
                            }
                            else {
                                final float time = (BattleScreen.level.airTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                                final float abs = Math.abs(this.bodies[i].distance / Unit.frameRate);
                                if (time > abs) {
                                    MovingActor.totalTime = time;
                                }
                                else {
                                    MovingActor.totalTime = abs;
                                }
                                this.bodies[i].velocity.copyFrom(this.gestureState);
                            }
                            this.bodies[i].paused = false;
                            break;
                        }
                        // A body that is out of view but within 60 units is also sent. Whichever
                        // of these two checks matches first in sorted order wins.
                        if (this.bodies[i].distance < 60.0f && !this.bodies[i].loop) {
                            this.bodies[i].loop = true;
                            this.bodies[i].paused = false;
                            if (Trig.abs(this.bodies[i].angle - this.bodies[i].bearing) % 180.0f > 170.0f) {
                                final float time = (BattleScreen.level.airTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                                final float abs = Math.abs(this.bodies[i].distance / Unit.frameRate);
                                if (time > abs) {
                                    MovingActor.totalTime = time;
                                }
                                else {
                                    MovingActor.totalTime = abs;
                                }
                                this.bodies[i].velocity = this.findClearPoint(BattleScreen.level.getLandPosition());
                                this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.bodies[i].velocity);
                                break;
                            }
                            final float time = (BattleScreen.level.airTime - BattleScreen.level.elapsed) / BattleScreen.level.speed;
                            final float abs = Math.abs(this.bodies[i].distance / Unit.frameRate);
                            if (time > abs) {
                                MovingActor.totalTime = time;
                            }
                            else {
                                MovingActor.totalTime = abs;
                            }
                            this.bodies[i].velocity.copyFrom(this.gestureState);
                            this.bodies[i].bearing = Projectile.angleBetween(this.bodies[i].position, this.bodies[i].velocity);
                            break;
                        }
                    }
                }
            }
            // Clearing done makes this adjustment happen once per cheer, for the first
            // committed body that is not active.
            for (int i = 0; i < this.bodies.length; ++i) {
                if (this.bodies[i].loop && !this.bodies[i].active && this.done) {
                    this.done = false;
                    if (Unit.instanceCount != 5) {
                        // spawnDelay is set before the throw time is added, so it holds only the
                        // time to reach the ball.
                        Unit.spawnDelay = MovingActor.totalTime;
                        if (this.difficulty == 1) {
                            final Projectile arc = new Projectile();
                            arc.launchBetween(this.gestureState, BattleScreen.sharedVector, 40.0f, 0.0f);
                            final float flightTime = arc.flightTime;
                            // Adds the throw back to the anchor. For example, a flightTime of 1.2
                            // at speed 2 plus 0.4 adds 1.0. Both runners are then started toward
                            // opposite ends.
                            MovingActor.totalTime = MovingActor.totalTime + flightTime / BattleScreen.level.speed + 0.4f;
                            this.runners[0].commitMove(1, 2);
                            this.runners[1].commitMove(1, 3);
                        }
                    }
                    else if (this.difficulty == 1) {
                        final Projectile arc = new Projectile();
                        arc.launchBetween(this.gestureState, BattleScreen.sharedVector, 40.0f, 0.0f);
                        final float flightTime = arc.flightTime;
                        // In state 5 the margin is 1.5 instead of 0.4, and the runners are not
                        // started.
                        MovingActor.totalTime = MovingActor.totalTime + flightTime / BattleScreen.level.speed + 1.5f;
                    }
                }
            }
        }
    }

    /**
     * Returns the target, or the first crossing with trackLine moved back toward the anchor.
     * The returned vector is the gestureState field itself or the intersection result, never a
     * copy of target.
     */
    private Vec2 findClearPoint(final Vec2 target) {
        this.gestureState.copyFrom(target);
        final LineSegment segment = new LineSegment();
        segment.set(BattleScreen.sharedVector, this.gestureState);
        // Tries the anchor-to-target segment shifted diagonally by 0, ±1, ... ±4 units. The first
        // crossing found wins.
        for (int i = 0; i < 5; ++i) {
            for (int j = -1; j <= 1; j += 2) {
                segment.set(new Vec2(BattleScreen.sharedVector.x - i * j, BattleScreen.sharedVector.y - i * j), new Vec2(this.gestureState.x - i * j, this.gestureState.y - i * j));
                if (LineSegment.intersects(this.trackLine, segment) && LineSegment.intersection(this.trackLine, segment) != null) {
                    this.gestureState = LineSegment.intersection(this.trackLine, segment);
                    final float angleBetween = Projectile.angleBetween(BattleScreen.sharedVector, this.gestureState);
                    // Moves the point turnRate units against the x + cos, y − sin heading that
                    // advanceBall uses for a bearing.
                    this.gestureState.y += Trig.sinDegreesF(angleBetween) * Unit.turnRate;
                    this.gestureState.x -= Trig.cosDegreesF(angleBetween) * Unit.turnRate;
                    // finished is never cleared here. Once it is set, the landed re-route in
                    // advanceBall stops.
                    this.finished = true;
                    return this.gestureState;
                }
            }
        }
        return this.gestureState;
    }

    private void releaseHeldBalls() {
        for (int i = 0; i < this.bodies.length; ++i) {
            if (this.bodies[i].active && !Unit.debugMode) {
                this.bodies[i].startIdle(true);
            }
        }
    }

    /**
     * The body waits until the remaining delay is no more than its run time, so it arrives at
     * spawnDelay rather than early. For example, spawnDelay 3, distance 60 and frameRate 30 need
     * 2, so it starts once timeLeft reaches 1.
     */
    private void advanceBall(final Unit unit, final float delta) {
        unit.timeLeft += delta;
        final float abs = Math.abs(unit.distance / Unit.frameRate);
        if (Unit.spawnDelay - unit.timeLeft <= abs || unit.flipped) {
            if (!unit.flipped) {
                unit.startWalk();
                unit.flipped = true;
            }
            if (!unit.finished) {
                unit.elapsed += delta;
                // The position is recomputed from origin and the total elapsed time each frame,
                // rather than stepped, so origin and bearing fully define the path.
                final float travelled = unit.elapsed * Unit.frameRate;
                unit.position.x = unit.origin.x + travelled * Trig.cosDegreesF(unit.bearing);
                unit.position.y = unit.origin.y - travelled * Trig.sinDegreesF(unit.bearing);
                unit.currentCell.x = (int)unit.position.x;
                unit.currentCell.y = (int)unit.position.y;
                // Arrival test: a 1x1 box at the target against a box that starts half of
                // moveSpeed left of the body and is only three quarters of moveSpeed wide. For
                // example, moveSpeed 16 gives x from position - 8 with width 12.
                if (rectsOverlap((int)unit.velocity.x, (int)unit.velocity.y, 1, 1, (int)(unit.position.x - unit.moveSpeed / 2.0f), (int)(unit.position.y - Unit.turnRate / 2.0f), (int)(unit.moveSpeed - unit.moveSpeed / 4.0f), (int)Unit.turnRate)) {
                    unit.finished = true;
                    unit.startIdle(false);
                }
            }
            if (!Unit.debugMode && Unit.instanceCount != 7) {
                // The ball uses a 2x2 box against the full moveSpeed width. Contact sends state 2.
                if (rectsOverlap((int)BattleScreen.level.getBallPosition().x, (int)BattleScreen.level.getBallPosition().y, 2, 2, (int)(unit.position.x - unit.moveSpeed / 2.0f), (int)(unit.position.y - Unit.turnRate / 2.0f), (int)unit.moveSpeed, (int)Unit.turnRate)) {
                    this.setBallState(unit, 2);
                }
                else if (unit.currentFrame == 8) {
                    unit.finished = false;
                    this.gestureState = this.findClearPoint(BattleScreen.level.getLandPosition());
                    unit.origin.copyFrom(unit.position);
                    unit.bearing = Projectile.angleBetween(unit.origin, this.gestureState);
                    this.setBallState(unit, 1);
                    unit.startWalk();
                }
            }
            // Once the ball has landed, a finished body walks to the landing point, but only if no
            // crossing point was used.
            if (!Unit.debugMode && unit.finished && BattleScreen.level.landed && !this.finished && Unit.instanceCount != 7) {
                unit.finished = false;
                this.gestureState = this.findClearPoint(BattleScreen.level.getLandPosition());
                unit.origin.copyFrom(unit.position);
                unit.bearing = Projectile.angleBetween(unit.origin, this.gestureState);
                this.setBallState(unit, 1);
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
     * Only before the first bounce can a body that is not paused become paused. Remainders 0–3 of
     * 6, or a negative remainder, pause it. paused is never cleared here.
     */
    private static void chooseAction(final Unit unit) {
        if (BattleScreen.level.bounces == 0 && !unit.paused) {
            final byte randomByte = (byte)GameContext.random(79);
            if (randomByte % 6 < 4) {
                unit.paused = true;
            }
        }
        if (unit.paused) {
            unit.startCrouch();
        }
        else {
            unit.startJump();
        }
    }

    /**
     * Launches the ball from the unit's integer cell toward the anchor, unless Unit.hasMoved is
     * set.
     */
    private static void launchFromUnit(final Unit unit) {
        if (!Unit.hasMoved) {
            final Vec2 vec2 = new Vec2();
            vec2.set(unit.currentCell.x, unit.currentCell.y);
            BattleScreen.level.controlled = false;
            BattleScreen.level.running = true;
            BattleScreen.level.visible = true;
            BattleScreen.level.launchBetween(vec2, BattleScreen.sharedVector, 40.0f, 0.0f);
        }
    }

    public final void drawBalls() {
        // bodies must hold at least 11 entries.
        for (int i = 0; i < 11; ++i) {
            final Sprite sprite = new Sprite();
            sprite.copyFrom(this.bodies[i].getPosition());
            this.bodies[i].refresh();
        }
    }

    public final void drawRunners() {
        // runners must hold at least 2 entries.
        for (int i = 0; i < 2; ++i) {
            this.runners[i].refresh();
        }
    }

    private void drawHud() {
        // All HUD positions are in world coordinates, shifted by the camera.
        ScreenPainter.drawImageRegion(this.listImage, 429 - BattleScreen.centerPoint.x, 256 - BattleScreen.centerPoint.y, 6, 0, 6, this.listImage.height, 0);
        int x = 304;
        int y = 244;
        int markerOffset = -1;
        int transform = 0;
        if (((MatchStage)this.batsman).cycleType == 1) {
            x = 294;
            y = 288;
            markerOffset = 5;
            transform = 2;
        }
        ScreenPainter.drawImageRegion(this.listImage, x - BattleScreen.centerPoint.x, y - BattleScreen.centerPoint.y, 0, 0, 6, this.listImage.height, 0);
        // Flag 8 takes precedence over flag 4. The flag 8 marker follows the variant's position
        // and transform, while the flag 4 marker is fixed.
        if (this.effects.hasEvent(8)) {
            ScreenPainter.drawImageRegion(this.listImage, x + markerOffset - BattleScreen.centerPoint.x, y - 2 - BattleScreen.centerPoint.y, 12, 0, 2, 7, transform);
        }
        else if (this.effects.hasEvent(4)) {
            ScreenPainter.drawImageRegion(this.listImage, 429 - BattleScreen.centerPoint.x, 253 - BattleScreen.centerPoint.y, 12, 0, 2, 7, 0);
        }
    }

    private void updateRunners(final float elapsed, final long lastTimeMillis) {
        for (int i = 0; i < 2; ++i) {
            // The frame is offset by half of jumpSpeed and half of maxSpeed, plus the camera,
            // before update runs.
            final int x = (int)(this.runners[i].position.x - this.runners[i].jumpSpeed / 2.0f - BattleScreen.centerPoint.x);
            final int y = (int)(this.runners[i].position.y - this.runners[i].maxSpeed / 2.0f - BattleScreen.centerPoint.y);
            this.runners[i].engine.moveTo(this.runners[i].currentIndex, x, y);
            this.runners[i].update(lastTimeMillis);
        }
    }

    public final void updatePlay(final float elapsed, final long time) {
        // Uses the same rate factor as step, so this is the time to cover the 100-unit gap between
        // the ends.
        final float crossingTime = Trig.abs((float)(this.startPositions[0][0] - this.startPositions[1][0])) / (MovingActor.maxFrames * 2 * Trig.cosDegrees(0));
        switch (this.difficulty) {
            case 0: {
                for (int i = 0; i < this.runners.length; ++i) {
                    // A runner moves only while its sequence is non-zero. Its position is
                    // recomputed from velocity, which holds the start point.
                    if (this.runners[i].currentFrame != 0) {
                        this.runners[i].elapsed = this.runners[i].elapsed + elapsed;
                        final float step = this.runners[i].elapsed * 2.0f * MovingActor.maxFrames;
                        // Direction 3 runs toward x 400 and direction 2 toward x 300.
                        if (this.runners[i].currentIndex == 3) {
                            if (this.runners[i].position.x < this.startPositions[0][0]) {
                                this.runners[i].position.x = this.runners[i].velocity.x + step * Trig.cosDegrees(0);
                                this.runners[i].position.y = this.runners[i].velocity.y - step * Trig.sinDegrees(0);
                            }
                            else {
                                this.runners[i].setStart(this.startPositions[0][0], this.runners[i].velocity.y, 0, 0);
                                this.runners[i].moveTo(this.runners[i].currentFrame, this.runners[i].currentIndex, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
                                this.runners[i].elapsed = 0.0f;
                                // The count stops once it reaches 4 or 6. Only arrivals at the x
                                // 400 end increment it.
                                if (MovingActor.frameCount != 6 && MovingActor.frameCount != 4) {
                                    ++MovingActor.frameCount;
                                }
                            }
                        }
                        else if (this.runners[i].currentIndex == 2) {
                            if (this.runners[i].position.x > this.startPositions[1][0]) {
                                this.runners[i].position.x = this.runners[i].velocity.x + step * Trig.cosDegrees(180);
                                this.runners[i].position.y = this.runners[i].velocity.y - step * Trig.sinDegrees(180);
                            }
                            else {
                                this.runners[i].setStart(this.startPositions[1][0], this.runners[i].velocity.y, 0, 1);
                                this.runners[i].moveTo(this.runners[i].currentFrame, this.runners[i].currentIndex, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
                                this.runners[i].elapsed = 0.0f;
                            }
                        }
                    }
                }
                // When the ball has been caught and has landed, runner 0 sets flag 8 and isMoving
                // if it is still more than 5 units short of its end. Heading to 300 that means x >
                // 295, and heading to 400 it means x < 395.
                if (Unit.collided && BattleScreen.level.landed) {
                    BattleScreen.level.visible = false;
                    if (!this.effects.locked) {
                        if (this.runners[0].currentIndex == 2 && this.runners[0].position.x - (this.startPositions[1][0] - 5) > 0.0f) {
                            MovingActor.isMoving = true;
                            this.effects.addEvent(8);
                        }
                        if (this.runners[0].currentIndex == 3 && this.runners[0].position.x - (this.startPositions[0][0] - 5) < 0.0f) {
                            MovingActor.isMoving = true;
                            this.effects.addEvent(8);
                        }
                        this.effects.endBall(MovingActor.frameCount);
                    }
                }
                break;
            }
            case 1: {
                for (int j = 0; j < this.runners.length; ++j) {
                    if (this.runners[j].currentFrame != 0) {
                        this.runners[j].elapsed = this.runners[j].elapsed + elapsed;
                        final float step = this.runners[j].elapsed * 2.0f * MovingActor.maxFrames;
                        if (this.runners[j].currentIndex == 3) {
                            if (this.runners[j].position.x < this.startPositions[0][0]) {
                                this.runners[j].position.x = this.runners[j].velocity.x + step * Trig.cosDegrees(0);
                                this.runners[j].position.y = this.runners[j].velocity.y - step * Trig.sinDegrees(0);
                            }
                            else {
                                // travelled accumulates each leg's time. A new leg starts only if
                                // enough of totalTime remains for a full crossing. For example,
                                // totalTime 3, travelled 1.2 and crossingTime 1 leave 1.8, so the
                                // runner turns back.
                                this.runners[j].travelled += this.runners[j].elapsed;
                                if (MovingActor.totalTime - this.runners[j].travelled >= crossingTime && !Unit.hasMoved) {
                                    this.runners[j].moveTo(this.runners[j].currentFrame, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                    // Flag bit 0x200, flag bit 0x100 or isMoving stops the runner
                                    // at this end instead of turning it.
                                    if ((this.effects.events & 0x200) != 0x200 && (this.effects.events & 0x100) != 0x100 && !MovingActor.isMoving) {
                                        this.runners[j].setStart(this.startPositions[0][0], this.runners[j].velocity.y, 1, 2);
                                        ++MovingActor.frameCount;
                                    }
                                    else {
                                        this.runners[j].setStart(this.startPositions[0][0], this.runners[j].velocity.y, 0, 0);
                                    }
                                }
                                else {
                                    this.runners[j].setStart(this.startPositions[0][0], this.runners[j].velocity.y, 0, 0);
                                    this.runners[j].moveTo(this.runners[j].currentFrame, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                    // A stop at the x 400 end still increments the count. A stop
                                    // at the x 300 end does not.
                                    ++MovingActor.frameCount;
                                }
                            }
                        }
                        else if (this.runners[j].currentIndex == 2) {
                            if (this.runners[j].position.x > this.startPositions[1][0]) {
                                this.runners[j].position.x = this.runners[j].velocity.x + step * Trig.cosDegrees(180);
                                this.runners[j].position.y = this.runners[j].velocity.y - step * Trig.sinDegrees(180);
                            }
                            else {
                                this.runners[j].travelled += this.runners[j].elapsed;
                                if (MovingActor.totalTime - this.runners[j].travelled >= crossingTime && !Unit.hasMoved) {
                                    this.runners[j].moveTo(this.runners[j].currentFrame, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                    if ((this.effects.events & 0x200) != 0x200 && (this.effects.events & 0x100) != 0x100 && !MovingActor.isMoving) {
                                        this.runners[j].setStart(this.startPositions[1][0], this.runners[j].velocity.y, 1, 3);
                                    }
                                    else {
                                        this.runners[j].setStart(this.startPositions[1][0], this.runners[j].velocity.y, 0, 1);
                                    }
                                }
                                else {
                                    this.runners[j].setStart(this.startPositions[1][0], this.runners[j].velocity.y, 0, 1);
                                    this.runners[j].moveTo(this.runners[j].currentFrame, this.runners[j].currentIndex, (int)Trig.round(this.runners[j].position.x), (int)Trig.round(this.runners[j].position.y));
                                    this.runners[j].elapsed = 0.0f;
                                }
                            }
                        }
                    }
                    else if (Unit.ready && !MovingActor.isMoving && !Unit.hasMoved && !this.effects.locked && MovingActor.frameCount != 6 && MovingActor.frameCount != 4) {
                        if (this.runners[j].currentIndex == 0) {
                            this.runners[j].commitMove(1, 2);
                        }
                        else if (this.runners[j].currentIndex == 1) {
                            this.runners[j].commitMove(1, 3);
                        }
                    }
                    // In this difficulty the check runs inside the runner loop, so it repeats once
                    // per runner.
                    if (!this.effects.locked && Unit.collided && BattleScreen.level.landed) {
                        BattleScreen.level.visible = false;
                        if (this.runners[0].currentIndex == 2 && this.runners[0].position.x - (this.startPositions[1][0] - 5) > 0.0f) {
                            MovingActor.isMoving = true;
                            this.effects.addEvent(8);
                        }
                        if (this.runners[0].currentIndex == 3 && this.runners[0].position.x - (this.startPositions[0][0] - 5) < 0.0f) {
                            MovingActor.isMoving = true;
                            this.effects.addEvent(8);
                        }
                        this.effects.endBall(MovingActor.frameCount);
                    }
                }
                break;
            }
            default:
                break;
        }
        this.updateRunners(elapsed, time);
    }

}
