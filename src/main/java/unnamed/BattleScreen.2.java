package unnamed;
public final class BattleScreen {
    /**
     * Clears the frame timer and layout, then re-places every actor. The layout objects are reset
     * first because actor positions are computed from layout, bonus and markerLayer.
     */
    public final void update() {
        scale = 0.0F;
        enabled = false;
        if (this.secondaryImage != null) {
            // Puts the minimap at the bottom-right corner, 35 pixels above the bottom edge. For
            // example, a 240x320 screen and a 60x40 image give (180, 245).
            this.focusPoint.set(GameContext.screenWidth - this.secondaryImage.width, GameContext.screenHeight - this.secondaryImage.height - 35);
        }
        this.layout.reset();
        this.markerLayer.reset();
        this.bonus.reset();
        this.effects.nextBall();
        updateActor(2);
        updateActor(1);
        updateActor(0);
        // Ids 3 and 4 match no case in updateActor, so these calls only clear scale and
        // enabled.
        updateActor(4);
        updateActor(3);
        // The reset helpers run only once the batsman animation data is loaded.
        if (this.batsman.engine.isReady()) {
            resetAnimations();
            resetCards();
            resetBatsman();
            resetBall();
            resetSpeeds();
        }
    }
    private void clearFlags() {
        this.enabled = false;
        this.blocked = false;
        this.stopped = false;
        this.loaded = false;
        this.started = false;
        this.paused = false;
        this.inPlay = false;
        this.hit = false;
        this.waiting = false;
    }
    public final void updateActor(int actor) {
        scale = 0.0F;
        enabled = false;
        switch (actor) {
            case 0:
                this.cursor.reset();
                this.cursor.setEnabled(false);
                if (this.cursor.engine.isReady()) {
                    Rect rect = this.cursor.engine.getBounds(0, 0);
                    // Places the keeper relative to the stumps. With a 40x64 frame, x is bonus.x -
                    // 20 - 10 + 2 = bonus.x - 28 and y is bonus.y - (64 - 4) = bonus.y - 60, so
                    // the frame stands mostly above the stumps.
                    this.auxPointC.set(this.bonus.topPos.x - (rect.width >> 1) - (rect.width >> 2) + 2, this.bonus.topPos.y - (rect.height - (rect.height >> 4)));
                    // auxPointC is board-relative; adding the board position gives screen
                    // coordinates.
                    this.cursor.moveTo(0, 0, this.layout.scroll.x + this.auxPointC.x, this.layout.scroll.y + this.auxPointC.y);
                }
                break;
            case 1:
                if (!this.markerLayer.locked)
                    this.ballState.reset();
                this.board.reset();
                if (this.board.engine.isReady()) {
                    int bowlerRace = 0;
                    int pitchRace = 0;
                    int speedType = 0;
                    int raceIndex;
                    // If findSlot returns -1 or there is no roster, the defaults stay at 0: sheet
                    // set 0, pose 0, skill 0.
                    if ((raceIndex = GameContext.findSlot(1, this.difficulty)) != -1 && settings != null && settings.primarySlots != null) {
                        pitchRace = GameContext.database.teams[raceIndex].players[settings.secondarySlots[settings.cursorB].key].bowlingSkill;
                        // Flag 64 gives speedType 1, which loadBowlerSprites maps to the slow
                        // bowler sheets.
                        if (GameContext.database.teams[raceIndex].players[settings.secondarySlots[settings.cursorB].key].hasFlag(64)) {
                            speedType = 1;
                        } else {
                            speedType = 0;
                        }
                        // Sheets reload only when the type changes. Clearing frameIndex makes the
                        // pose check below compare against the freshly loaded sheets.
                        if (this.waitTime != speedType) {
                            this.waitTime = speedType;
                            this.frameIndex = 0;
                            loadBowlerSprites(speedType);
                        }
                        if (GameContext.database.teams[raceIndex].players[settings.secondarySlots[settings.cursorB].key].hasFlag(16)) {
                            bowlerRace = 0;
                        } else {
                            bowlerRace = 1;
                        }
                        // The pose is recorded before any reload finishes, so repeated calls do
                        // not start a second load.
                        if (frameIndex != bowlerRace) {
                            this.frameIndex = bowlerRace;
                            // At stage 7 the animation reloads in place and loading ends with
                            // stage -1. Below 7 a background load starts. At 8 or above nothing is
                            // started here.
                            if (GameCanvas.loadStage == 7) {
                                this.board.engine.reload();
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
                                this.requested = true;
                                GameContext.assets.start();
                            }
                        }
                    }
                    // screenMode is chosen only while it is -1, which startMatch sets: pose 0
                    // gives 1, otherwise 0. Later pose changes keep the chosen side.
                    if (this.screenMode == -1) {
                        if (bowlerRace == 0) {
                            this.screenMode = 1;
                        } else {
                            this.screenMode = 0;
                        }
                    }
                    // bulletStates is indexed by speedType, so it needs at least two entries.
                    this.auxPointB.copyFrom(this.bulletStates[speedType].from);
                    if (this.screenMode == 0) {
                        Rect rect = this.board.engine.getBounds(0, 0);
                        // Mirrors the bowler about the centre of the far stumps. For example,
                        // far.x=100, width 20, x=90, frame 30: 200 + 20 - 120 = 100, so the span
                        // 90..120 becomes 100..130 around centre 110.
                        this.auxPointB.x = this.bonus.bottomPos.x - (this.auxPointB.x + rect.width) + this.bonus.bottomPos.x + this.bonus.bottomArea.width;
                    }
                    if (this.animator.isReady()) {
                        if (this.screenMode == 1) {
                            this.auxPointA.copyFrom(this.bulletStates[speedType].from);
                            Rect rect = this.animator.getBounds(0, 0);
                            // In mode 1 the animator is mirrored instead, so it and the bowler
                            // start on opposite sides. The y value puts the frame's bottom on the
                            // far stumps' bottom.
                            this.auxPointA.x = this.bonus.bottomPos.x - (this.auxPointA.x + rect.width) + this.bonus.bottomPos.x + this.bonus.bottomArea.width;
                            this.auxPointA.y = this.bonus.bottomPos.y + this.bonus.bottomArea.height - rect.height;
                        } else {
                            this.auxPointA.copyFrom(this.bulletStates[speedType].from);
                            Rect rect = this.animator.getBounds(0, 0);
                            this.auxPointA.y = this.bonus.bottomPos.y + this.bonus.bottomArea.height - rect.height;
                        }
                        this.animator.setFrame(0, 0, this.auxPointA.x, this.auxPointA.y, (byte)1);
                        if (this.screenMode == 0)
                            this.animator.setCycle(0, (byte)2);
                        this.animator.stop();
                    }
                    this.board.start(speedType, bowlerRace, this.auxPointB, 0, pitchRace);
                }
                // Runs even when the board animation is not loaded, so effects always follow
                // screenMode.
                this.effects.placeAt(this.screenMode);
                break;
            case 2:
                if (this.title != null)
                    this.title = null;
                this.title = "";
                this.phase = 0;
                this.currentSlot.reset();
                this.fadeState.reset();
                this.batsman.reset();
                // cardStates must hold at least 12 entries.
                for (int i = 11; i >= 0; i--) {
                    this.cardStates[i].reset();
                }
                if (this.batsman.engine.isReady()) {
                    int bowlerRace = 0;
                    int pitchRace = 0;
                    int raceIndex;
                    if ((raceIndex = GameContext.findSlot(2, this.difficulty)) != -1 && settings != null && settings.primarySlots != null) {
                        pitchRace = GameContext.database.teams[raceIndex].players[settings.primarySlots[settings.cursorA].key].battingSkill;
                        if (GameContext.database.teams[raceIndex].players[settings.primarySlots[settings.cursorA].key].hasFlag(16)) {
                            bowlerRace = 0;
                        } else {
                            bowlerRace = 1;
                        }
                        // In mode 10 the current batsman sheets are kept whatever pose the player
                        // needs.
                        if (GameState.mode != 10 && this.tick != bowlerRace) {
                            this.tick = bowlerRace;
                            if (GameCanvas.loadStage == 7) {
                                this.batsman.engine.reload();
                                GameCanvas.loading = false;
                                GameCanvas.loadStage = -1;
                            } else if (GameCanvas.loadStage < 7) {
                                GameCanvas.loading = true;
                                // Stage 8 marks a batsman request, as opposed to the 10 set by the
                                // bowler case.
                                GameCanvas.loadStage = 8;
                                this.skipped = true;
                                this.pending = true;
                                GameContext.assets.start();
                            }
                        }
                    }
                    // When the stumps are not loaded, origin keeps its previous value.
                    if (this.bonus.topActor.isReady()) {
                        Rect rect = this.batsman.engine.getBounds(0, 0);
                        if (bowlerRace == 0) {
                            // For example, stumps at x=100 with width 40: pose 0 gives x=110. Pose
                            // 1 with a 30-wide frame gives 100 + 20 - 30 = 90, putting the frame's
                            // right edge on the stumps' centre. y is fixed at 11.
                            this.originPoint.set(this.bonus.topPos.x + (this.bonus.topArea.width >> 2), 11);
                        } else {
                            this.originPoint.set(this.bonus.topPos.x + (this.bonus.topArea.width >> 1) - rect.width, 11);
                        }
                    }
                    // A separate Sprite keeps origin board-relative while the batsman gets screen
                    // coordinates.
                    Sprite tmp = new Sprite();
                    tmp.set(this.layout.scroll.x + this.originPoint.x, this.layout.scroll.y + this.originPoint.y);
                    this.batsman.advance(bowlerRace, tmp, 0, 0, pitchRace);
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
        this.board.engine.release();
        if (this.board.engine.images == null)
            this.board.engine.images = new ImageWrapper[2];
        for (byte i = 0; i < 2; i++) {
            this.board.engine.images[i] = new ImageWrapper();
        }
        if (speedType == 0) {
            this.fieldState.load("/fast_bowler_spr02", this.effects.bowlingTeam);
            this.board.engine.images[0].image = this.fieldState.image;
            // Clearing this field leaves fieldState holding no sheet across the next load.
            this.fieldState.image = null;
            this.fieldState.load("/fast_bowler_spr01", this.effects.bowlingTeam);
            this.board.engine.images[1].image = this.fieldState.image;
            this.fieldState.image = null;
            this.board.engine.loadAnimation("/fast_bowler.ani");
        } else {
            this.fieldState.load("/slow_bowler_spr01", this.effects.bowlingTeam);
            this.board.engine.images[0].image = this.fieldState.image;
            this.fieldState.image = null;
            this.fieldState.load("/slow_bowler_spr02", this.effects.bowlingTeam);
            this.board.engine.images[1].image = this.fieldState.image;
            this.fieldState.image = null;
            this.board.engine.loadAnimation("/slow_bowler.ani");
        }
    }
    /**
     * race1 colours the animator and runners; race2 colours the keeper and fielders. Pose caches
     * are zeroed so the next updateActor reloads if the current player needs pose 1. Images are
     * released, and gc plus a 50 ms pause run before the new sheets are allocated.
     */
    public final void loadPlayerSprites(int race1, int race2) {
        this.tick = 0;
        this.frameIndex = 0;
        this.waitTime = 0;
        this.cursor.engine.releaseImages();
        this.animator.releaseImages();
        for (int i = this.bodies.length - 1; i >= 0; i--) {
            this.bodies[i].engine.releaseImages();
        }
        for (int i = this.runners.length - 1; i >= 0; i--) {
            this.runners[i].engine.releaseImages();
        }
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception exception) {}
        if (this.cursor.engine.images == null) {
            this.cursor.engine.images = new ImageWrapper[1];
            this.cursor.engine.images[0] = new ImageWrapper();
        }
        this.fieldState.load("/keeper_spr", race2);
        this.cursor.engine.images[0].image = this.fieldState.image;
        this.fieldState.image = null;
        this.cursor.engine.reload();
        if (this.animator.images == null) {
            this.animator.images = new ImageWrapper[1];
            this.animator.images[0] = new ImageWrapper();
        }
        this.fieldState.load("/nonStrikerBatsman", race1);
        this.animator.images[0].image = this.fieldState.image;
        this.fieldState.image = null;
        this.animator.reload();
        if (this.bodies[0].engine.images == null) {
            this.bodies[0].engine.images = new ImageWrapper[1];
            this.bodies[0].engine.images[0] = new ImageWrapper();
        }
        this.fieldState.load("/fielder", race2);
        this.bodies[0].engine.images[0].image = this.fieldState.image;
        this.fieldState.image = null;
        this.bodies[0].engine.reload();
        // Fielders 1 to 10 share the sheets of bodies[0], so bodies needs at least 11 entries.
        for (int i = 10; i >= 1; i--) {
            this.bodies[i].engine.copyImagesFrom(this.bodies[0].engine);
        }
        if (this.runners[0].engine.images == null) {
            this.runners[0].engine.images = new ImageWrapper[1];
            this.runners[0].engine.images[0] = new ImageWrapper();
        }
        this.fieldState.load("/runner", race1);
        this.runners[0].engine.images[0].image = this.fieldState.image;
        this.fieldState.image = null;
        this.runners[0].engine.reload();
        // Runs once, giving runners[1] the sheets of runners[0].
        for (int i = 1; i >= 1; i--) {
            this.runners[1].engine.copyImagesFrom(this.runners[0].engine);
        }
    }
    /**
     * Reloads all eight batsman sheets, then the bowler sheets chosen by board.bowlerType and
     * coloured with race2. Here loadAnimation runs before the images are set, and build runs
     * after.
     */
    public final void loadBatsmanSprites(int race1, int race2) {
        this.tick = 0;
        this.frameIndex = 0;
        this.waitTime = 0;
        this.batsman.engine.releaseImages();
        this.board.engine.release();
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
        this.fieldState.load("/batsman_spr05", race1);
        this.batsman.engine.images[0].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr07", race1);
        this.batsman.engine.images[1].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr06", race1);
        this.batsman.engine.images[2].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr08", race1);
        this.batsman.engine.images[3].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr02", race1);
        this.batsman.engine.images[4].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr01", race1);
        this.batsman.engine.images[5].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr04", race1);
        this.batsman.engine.images[6].image = this.fieldState.image;
        this.fieldState.image = null;
        this.fieldState.load("/batsman_spr03", race1);
        this.batsman.engine.images[7].image = this.fieldState.image;
        this.fieldState.image = null;
        this.batsman.engine.reload();
        if (this.board.engine.images == null)
            this.board.engine.images = new ImageWrapper[2];
        for (byte i = 0; i < 2; i++) {
            this.board.engine.images[i] = new ImageWrapper();
        }
        if (this.board.speedLevel == 0) {
            this.board.engine.loadAnimation("/fast_bowler.ani");
            this.fieldState.load("/fast_bowler_spr02", race2);
            this.board.engine.images[0].image = this.fieldState.image;
            this.fieldState.image = null;
            this.fieldState.load("/fast_bowler_spr01", race2);
            this.board.engine.images[1].image = this.fieldState.image;
            this.fieldState.image = null;
            this.board.engine.reload();
        } else {
            this.board.engine.loadAnimation("/slow_bowler.ani");
            this.fieldState.load("/slow_bowler_spr01", race2);
            this.board.engine.images[0].image = this.fieldState.image;
            this.fieldState.image = null;
            this.fieldState.load("/slow_bowler_spr02", race2);
            this.board.engine.images[1].image = this.fieldState.image;
            this.fieldState.image = null;
            this.board.engine.reload();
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
        this.board.engine.loadAnimation("/fast_bowler.ani");
        this.cursor.engine.loadAnimation("/keeper.ani");
        this.animator.loadAnimation("/nonStrikerBatsman.ani");
        this.bodies[0].engine.loadAnimation("/fielder.ani");
        this.runners[0].engine.loadAnimation("/runner.ani");
        for (int i = 10; i >= 1; i--) {
            this.bodies[i].engine.copyAnimationFrom(this.bodies[0].engine);
        }
        for (int i = 1; i >= 1; i--) {
            this.runners[1].engine.copyAnimationFrom(this.runners[0].engine);
        }
    }
    public final void loadImages() {
        // The pitch loads only while it has no images; everything else reloads on every call, and
        // farStumps shares the stumps data.
        if (this.layout.actor.images == null)
            this.layout.actor.loadWithImage("/pitch.ani", "/pitch.png");
        this.effects.actor.loadWithImage("/umpire.ani", "/umpire.png");
        this.markerLayer.actor.loadWithImage("/marker.ani", "/marker.png");
        this.bonus.topActor.loadWithImage("/stumps.ani", "/stumps.png");
        this.bonus.bottomActor.copyAnimationFrom(this.bonus.topActor);
        this.secondAnimator.loadWithImage("/smallStumps.ani", "/smallStumps.png");
        this.I_Ball.load("/ball.png");
        this.secondaryImage.load("/miniMap.png");
        this.listImage.load("/smallGroundUmpire.png");
    }
    /**
     * With rebuild set nothing is released. The short pause after gc runs before the caller
     * continues.
     */
    public final void releaseResources(boolean rebuild) {
        if (rebuild)
            return;
        this.batsman.engine.release();
        this.animator.release();
        this.board.engine.release();
        this.cursor.engine.release();
        for (int i = this.bodies.length - 1; i >= 0; i--) {
            this.bodies[i].engine.release();
        }
        for (int i = this.runners.length - 1; i >= 0; i--) {
            this.runners[i].engine.release();
        }
        try {
            System.gc();
            Thread.sleep(20L);
        } catch (Exception exception) {}
    }
    public final void startMatch(Projectile level, SegmentList player) {
        BattleScreen.level = level;
        settings = player;
        this.originPoint.set(0, 0);
        this.auxPointA.set(0, 0);
        this.auxPointB.set(0, 0);
        this.auxPointC.set(0, 0);
        sharedVector.x = 298.0F;
        sharedVector.y = 267.0F;
        bounds.set(14, 173, 670, 271);
        // Set to -1 before update so update picks the side from the current bowler.
        this.screenMode = -1;
        update();
        setupCamera();
        setupBoard();
        layoutSections();
        this.blocked = false;
        // Actors restart at pose 0 on the points update computed.
        this.batsman.advance(0, this.originPoint, 0, 0, 0);
        this.animator.showAt(0, 0, this.auxPointA.x, this.auxPointA.y);
        this.board.start(0, 0, this.auxPointB, 0, 0);
        this.cursor.start(0, this.auxPointC, 0, 0, 0);
        this.visible = false;
        resetAnimations();
        resetCards();
        resetBatsman();
        resetBall();
        resetSpeeds();
        globalState = 500;
        this.state = 1;
        this.batsman.setEnabled(true);
        this.board.setEnabled(true);
        this.cursor.setEnabled(true);
        this.effects.reset();
        // Team ids are copied in before nextBall so it works from this match's teams.
        this.effects.battingTeam = GameContext.playerTeam;
        this.effects.bowlingTeam = GameContext.opponentTeam;
        this.effects.nextBall();
        resetUnits();
        resetBlocks();
        // Each runner is sent to its own rounded position, restarting movement from where it
        // stands.
        for (int i = 1; i >= 0; i--) {
            this.runners[i].moveTo(this.runners[i].currentFrame, this.runners[i].currentIndex, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
        }
    }
    public final void setActorEnabled(int actor, boolean enabled) {
        switch (actor) {
            case 0:
                this.cursor.setEnabled(enabled);
                break;
            case 1:
                this.board.setEnabled(enabled);
                break;
            case 2:
                this.batsman.setEnabled(enabled);
                break;
        }
    }
    public final void setActorFlag(int actor, boolean flag) {
        switch (actor) {
            case 0:
                this.cursor.stopped = flag;
                break;
            case 1:
                this.board.stopped = flag;
                break;
            case 2:
                this.batsman.stopped = flag;
                break;
        }
    }
    public final int getScoreState() {
        return this.currentSlot.state;
    }
    // Tests the projectile position, then each corner of altBounds, until one is inside.
    private static boolean hitTestBounds(Angle angle) {
        Vec2 vec = new Vec2();
        int hits = 0;
        vec.set(level.ball.x, level.ball.y);
        boolean hitPass;
        if (!(hitPass = angle.containsPoint(vec))) {
            vec.set(altBounds.x, altBounds.y);
            hitPass = angle.containsPoint(vec);
        }
        if (!hitPass) {
            vec.set(altBounds.x + altBounds.width, altBounds.y);
            hitPass = angle.containsPoint(vec);
        }
        if (!hitPass) {
            vec.set(altBounds.x + altBounds.width, altBounds.y + altBounds.height);
            hitPass = angle.containsPoint(vec);
        }
        if (!hitPass) {
            vec.set(altBounds.x, altBounds.y + altBounds.height);
            hitPass = angle.containsPoint(vec);
        }
        return hitPass;
    }
    /**
     * Per-screen defaults. The constructor and Hud's initializer call it, so it touches no
     * object field. selectedIndex -1 lets fireBall's first armed scan try every row.
     */
    public final void reset() {
        this.selectedIndex = -1;
        this.scale = 0.0F;
        this.phase = 0;
        clearFlags();
    }
    /**
     * Puts the fielders and runners back at their places for the next ball.
     */
    private void resetAnimations() {
        resetUnits();
        resetBlocks();
    }
    private void resetCards() {
        for (int i = this.cardStates.length - 1; i >= 0; i--) {
            this.cardStates[i].reset();
        }
        this.currentSlot.reset();
    }
    /**
     * The arena, crease and wide lines and the no-ball height follow the batsman's home and side,
     * which updateActor(2) sets anew for every ball. setupArena must run before drawTimers.
     */
    private void resetBatsman() {
        setupArena();
        drawTimers();
        setupEffects();
    }
    /**
     * A ball still running from the last delivery would trip the line checks in update at once.
     */
    private void resetBall() {
        clearFlags();
        level.running = false;
        level.visible = false;
    }
    // totalTime is the chase time the runners plan by; planLaunch sets it again for this ball.
    private void resetSpeeds() {
        MovingActor.totalTime = 0.0F;
    }
    // The ball rect around level's ball, so the first frames test against a defined rect; the
    // flight line (lineC) is laid by prepareFlight once a delivery exists.
    private void setupCamera() {
        drawBoundsRect();
    }
    /**
     * The shot rows and the bowler release points; rows must be set before resetBatsman's
     * setupEffects reads them.
     */
    private void setupBoard() {
        setupRows();
        setupBullets();
    }
    // Runs every frame: altBounds follows the ball, and the contact tests in update read it.
    private void resetTimers() {
        drawBoundsRect();
    }
}
