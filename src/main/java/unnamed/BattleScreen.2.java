package unnamed;

/**
 * Holds the actors and layout of one match screen. Actor ids are the same in updateActor,
 * setActorEnabled and setActorFlag: 0 is cursor (keeper sprites), 1 is board (bowler sprites), 2
 * is batsman. Fields marked static are shared by every instance.
 */
public final class BattleScreen {
    public static int activeCount = 0;
    public static int counter;
    public GameContext collision;
    public static Sprite origin;
    public static Sprite lastPoint;
    public static Sprite startPoint;
    public static Sprite endPoint;
    public static Vec2 anchor;
    public static Sprite cameraOffset;
    public static Rect bounds;
    public static Projectile level;
    public static SegmentList playerRoster;
    public String label;
    public ImageWrapper ballImage;
    public Layout boardLayout;
    public RaceTimer[] cardStates;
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
    public MovingActor[] runners;
    public ImageWrapper image;
    public ImageWrapper activeList;
    public Sprite ballPosition;
    public static LineSegment bounds2;
    public static Rect boundsRect;
    public float frameTimer;
    public int difficulty;
    public int gameMode;
    public int screenMode;
    public byte flags;
    public boolean paused;
    public boolean armed;
    public boolean actionDone;
    public boolean soundOn;
    public boolean ballDead;
    public boolean armed2;
    public boolean ballTouched;
    public boolean active;
    public boolean blocked;
    public boolean ballLive;
    public boolean finished;
    public boolean crowdCheered;
    public PaletteImageLoader layoutManager;
    public int batsmanPose;
    public int bowlerPose;
    public int bowlerAnimType;
    public boolean gameOver;
    public boolean hintShown;
    public boolean animating;
    /**
     * Clears the frame timer and layout, then re-places every actor. The layout objects are reset
     * first because actor positions are computed from boardLayout, bonus and markerLayer.
     */
    public final void update() {
        frameTimer = 0.0F;
        paused = false;
        if (this.image != null) {
            // Puts the minimap at the bottom-right corner, 35 pixels above the bottom edge. For
            // example, a 240x320 screen and a 60x40 image give (180, 245).
            this.ballPosition.set(GameContext.screenWidth - this.image.width, GameContext.screenHeight - this.image.height - 35);
        }
        this.boardLayout.reset();
        this.markerLayer.reset();
        this.bonus.reset();
        this.effects.refresh();
        updateActor(2);
        updateActor(1);
        updateActor(0);
        // Ids 3 and 4 match no case in updateActor, so these calls only clear frameTimer and
        // paused.
        updateActor(4);
        updateActor(3);
        // The reset helpers run only once the batsman animation data is loaded.
        if (this.batsman.animation.isLoaded()) {
            resetAnimations();
            resetCards();
            resetBatsman();
            resetBall();
            resetSpeeds();
        }
    }
    private void clearFlags() {
        this.paused = false;
        this.finished = false;
        this.actionDone = false;
        this.soundOn = false;
        this.ballDead = false;
        this.ballTouched = false;
        this.armed2 = false;
        this.active = false;
        this.blocked = false;
    }
    public final void updateActor(int actor) {
        frameTimer = 0.0F;
        paused = false;
        switch (actor) {
            case 0:
                this.cursor.reset();
                this.cursor.setEnabled(false);
                if (this.cursor.animation.isLoaded()) {
                    Rect rect = this.cursor.animation.getFrameBounds(0, 0);
                    // Places the keeper relative to the stumps. With a 40x64 frame, x is bonus.x -
                    // 20 - 10 + 2 = bonus.x - 28 and y is bonus.y - (64 - 4) = bonus.y - 60, so
                    // the frame stands mostly above the stumps.
                    this.endPoint.set(this.bonus.position.x - (rect.width >> 1) - (rect.width >> 2) + 2, this.bonus.position.y - (rect.height - (rect.height >> 4)));
                    // endPoint is board-relative; adding the board position gives screen
                    // coordinates.
                    this.cursor.place(0, 0, this.boardLayout.position.x + this.endPoint.x, this.boardLayout.position.y + this.endPoint.y);
                }
                break;
            case 1:
                if (!this.markerLayer.visible)
                    this.ballState.reset();
                this.board.reset();
                if (this.board.animation.isLoaded()) {
                    int bowlerRace = 0;
                    int pitchRace = 0;
                    int speedType = 0;
                    int raceIndex;
                    // If findSlot returns -1 or there is no roster, the defaults stay at 0: sheet
                    // set 0, pose 0, skill 0.
                    if ((raceIndex = GameContext.findSlot(1, this.difficulty)) != -1 && playerRoster != null && playerRoster.primarySlots != null) {
                        pitchRace = GameContext.database.teams[raceIndex].players[playerRoster.secondarySlots[playerRoster.secondaryIndex].playerIndex].bowlingSkill;
                        // Flag 64 gives speedType 1, which loadBowlerSprites maps to the slow
                        // bowler sheets.
                        if (GameContext.database.teams[raceIndex].players[playerRoster.secondarySlots[playerRoster.secondaryIndex].playerIndex].hasFlag(64)) {
                            speedType = 1;
                        } else {
                            speedType = 0;
                        }
                        // Sheets reload only when the type changes. Clearing bowlerPose makes the
                        // pose check below compare against the freshly loaded sheets.
                        if (this.bowlerAnimType != speedType) {
                            this.bowlerAnimType = speedType;
                            this.bowlerPose = 0;
                            loadBowlerSprites(speedType);
                        }
                        if (GameContext.database.teams[raceIndex].players[playerRoster.secondarySlots[playerRoster.secondaryIndex].playerIndex].hasFlag(16)) {
                            bowlerRace = 0;
                        } else {
                            bowlerRace = 1;
                        }
                        // The pose is recorded before any reload finishes, so repeated calls do
                        // not start a second load.
                        if (bowlerPose != bowlerRace) {
                            this.bowlerPose = bowlerRace;
                            // At stage 7 the animation reloads in place and loading ends with
                            // stage -1. Below 7 a background load starts. At 8 or above nothing is
                            // started here.
                            if (LoadingState.loadStage == 7) {
                                this.board.animation.reload();
                                LoadingState.loading = false;
                                LoadingState.loadStage = -1;
                            } else if (LoadingState.loadStage < 7) {
                                LoadingState.loading = true;
                                // This test always holds inside this branch, so loadStage always
                                // ends at 10. That is distinct from the 8 set by the batsman case.
                                if (LoadingState.loadStage < 8)
                                    LoadingState.loadStage = 0;
                                LoadingState.loadStage += 10;
                                this.gameOver = true;
                                this.animating = true;
                                GameContext.loader.start();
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
                    this.startPoint.copyFrom(this.bulletStates[speedType].position);
                    if (this.screenMode == 0) {
                        Rect rect = this.board.animation.getFrameBounds(0, 0);
                        // Mirrors the bowler about the centre of the far stumps. For example,
                        // far.x=100, width 20, x=90, frame 30: 200 + 20 - 120 = 100, so the span
                        // 90..120 becomes 100..130 around centre 110.
                        this.startPoint.x = this.bonus.farPosition.x - (this.startPoint.x + rect.width) + this.bonus.farPosition.x + this.bonus.size.width;
                    }
                    if (this.animator.isLoaded()) {
                        if (this.screenMode == 1) {
                            this.lastPoint.copyFrom(this.bulletStates[speedType].position);
                            Rect rect = this.animator.getFrameBounds(0, 0);
                            // In mode 1 the animator is mirrored instead, so it and the bowler
                            // start on opposite sides. The y value puts the frame's bottom on the
                            // far stumps' bottom.
                            this.lastPoint.x = this.bonus.farPosition.x - (this.lastPoint.x + rect.width) + this.bonus.farPosition.x + this.bonus.size.width;
                            this.lastPoint.y = this.bonus.farPosition.y + this.bonus.size.height - rect.height;
                        } else {
                            this.lastPoint.copyFrom(this.bulletStates[speedType].position);
                            Rect rect = this.animator.getFrameBounds(0, 0);
                            this.lastPoint.y = this.bonus.farPosition.y + this.bonus.size.height - rect.height;
                        }
                        this.animator.placeTransformed(0, 0, this.lastPoint.x, this.lastPoint.y, (byte)1);
                        if (this.screenMode == 0)
                            this.animator.setTransform(0, (byte)2);
                        this.animator.playing = false;
                    }
                    this.board.start(speedType, bowlerRace, this.startPoint, 0, pitchRace);
                }
                // Runs even when the board animation is not loaded, so effects always follow
                // screenMode.
                this.effects.setSide(this.screenMode);
                break;
            case 2:
                if (this.label != null)
                    this.label = null;
                this.label = "";
                this.flags = 0;
                this.currentSlot.reset();
                this.fadeState.reset();
                this.batsman.reset();
                // cardStates must hold at least 12 entries.
                for (int i = 11; i >= 0; i--) {
                    this.cardStates[i].reset();
                }
                if (this.batsman.animation.isLoaded()) {
                    int bowlerRace = 0;
                    int pitchRace = 0;
                    int raceIndex;
                    if ((raceIndex = GameContext.findSlot(2, this.difficulty)) != -1 && playerRoster != null && playerRoster.primarySlots != null) {
                        pitchRace = GameContext.database.teams[raceIndex].players[playerRoster.primarySlots[playerRoster.primaryIndex].playerIndex].battingSkill;
                        if (GameContext.database.teams[raceIndex].players[playerRoster.primarySlots[playerRoster.primaryIndex].playerIndex].hasFlag(16)) {
                            bowlerRace = 0;
                        } else {
                            bowlerRace = 1;
                        }
                        // In mode 10 the current batsman sheets are kept whatever pose the player
                        // needs.
                        if (GameState.mode != 10 && this.batsmanPose != bowlerRace) {
                            this.batsmanPose = bowlerRace;
                            if (LoadingState.loadStage == 7) {
                                this.batsman.animation.reload();
                                LoadingState.loading = false;
                                LoadingState.loadStage = -1;
                            } else if (LoadingState.loadStage < 7) {
                                LoadingState.loading = true;
                                // Stage 8 marks a batsman request, as opposed to the 10 set by the
                                // bowler case.
                                LoadingState.loadStage = 8;
                                this.hintShown = true;
                                this.gameOver = true;
                                GameContext.loader.start();
                            }
                        }
                    }
                    // When the stumps are not loaded, origin keeps its previous value.
                    if (this.bonus.stumps.isLoaded()) {
                        Rect rect = this.batsman.animation.getFrameBounds(0, 0);
                        if (bowlerRace == 0) {
                            // For example, stumps at x=100 with width 40: pose 0 gives x=110. Pose
                            // 1 with a 30-wide frame gives 100 + 20 - 30 = 90, putting the frame's
                            // right edge on the stumps' centre. y is fixed at 11.
                            this.origin.set(this.bonus.position.x + (this.bonus.size.width >> 2), 11);
                        } else {
                            this.origin.set(this.bonus.position.x + (this.bonus.size.width >> 1) - rect.width, 11);
                        }
                    }
                    // A separate Sprite keeps origin board-relative while the batsman gets screen
                    // coordinates.
                    Sprite tmp = new Sprite();
                    tmp.set(this.boardLayout.position.x + this.origin.x, this.boardLayout.position.y + this.origin.y);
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
        this.board.animation.release();
        if (this.board.animation.images == null)
            this.board.animation.images = new ImageWrapper[2];
        for (byte i = 0; i < 2; i++) {
            this.board.animation.images[i] = new ImageWrapper();
        }
        if (speedType == 0) {
            this.layoutManager.load("/fast_bowler_spr02", this.effects.fieldingTeam);
            this.board.animation.images[0].image = this.layoutManager.image;
            // Clearing this field leaves layoutManager holding no sheet across the next load.
            this.layoutManager.image = null;
            this.layoutManager.load("/fast_bowler_spr01", this.effects.fieldingTeam);
            this.board.animation.images[1].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.board.animation.loadAnimation("/fast_bowler.ani");
        } else {
            this.layoutManager.load("/slow_bowler_spr01", this.effects.fieldingTeam);
            this.board.animation.images[0].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.layoutManager.load("/slow_bowler_spr02", this.effects.fieldingTeam);
            this.board.animation.images[1].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.board.animation.loadAnimation("/slow_bowler.ani");
        }
    }
    /**
     * race1 colours the animator and runners; race2 colours the keeper and fielders. Pose caches
     * are zeroed so the next updateActor reloads if the current player needs pose 1. Images are
     * released, and gc plus a 50 ms pause run before the new sheets are allocated.
     */
    public final void loadPlayerSprites(int race1, int race2) {
        this.batsmanPose = 0;
        this.bowlerPose = 0;
        this.bowlerAnimType = 0;
        this.cursor.releaseImages();
        this.animator.releaseImages();
        for (int i = this.bodies.length - 1; i >= 0; i--) {
            this.bodies[i].releaseImages();
        }
        for (int i = this.runners.length - 1; i >= 0; i--) {
            this.runners[i].releaseImages();
        }
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception exception) {}
        if (this.cursor.animation.images == null) {
            this.cursor.animation.images = new ImageWrapper[1];
            this.cursor.animation.images[0] = new ImageWrapper();
        }
        this.layoutManager.load("/keeper_spr", race2);
        this.cursor.animation.images[0].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.cursor.animation.build(this.cursor.animation.animationData);
        if (this.animator.images == null) {
            this.animator.images = new ImageWrapper[1];
            this.animator.images[0] = new ImageWrapper();
        }
        this.layoutManager.load("/nonStrikerBatsman", race1);
        this.animator.images[0].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.animator.build(this.animator.animationData);
        if (this.bodies[0].animation.images == null) {
            this.bodies[0].animation.images = new ImageWrapper[1];
            this.bodies[0].animation.images[0] = new ImageWrapper();
        }
        this.layoutManager.load("/fielder", race2);
        this.bodies[0].animation.images[0].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.bodies[0].animation.build(this.bodies[0].animation.animationData);
        // Fielders 1 to 10 share the sheets of bodies[0], so bodies needs at least 11 entries.
        for (int i = 10; i >= 1; i--) {
            this.bodies[i].animation.copyImagesFrom(this.bodies[0].animation);
        }
        if (this.runners[0].animation.images == null) {
            this.runners[0].animation.images = new ImageWrapper[1];
            this.runners[0].animation.images[0] = new ImageWrapper();
        }
        this.layoutManager.load("/runner", race1);
        this.runners[0].animation.images[0].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.runners[0].animation.build(this.runners[0].animation.animationData);
        // Runs once, giving runners[1] the sheets of runners[0].
        for (int i = 1; i >= 1; i--) {
            this.runners[1].animation.copyImagesFrom(this.runners[0].animation);
        }
    }
    /**
     * Reloads all eight batsman sheets, then the bowler sheets chosen by board.bowlerType and
     * coloured with race2. Here loadAnimation runs before the images are set, and build runs
     * after.
     */
    public final void loadBatsmanSprites(int race1, int race2) {
        this.batsmanPose = 0;
        this.bowlerPose = 0;
        this.bowlerAnimType = 0;
        this.batsman.releaseImages();
        this.board.release();
        System.gc();
        try {
            Thread.sleep(50L);
        } catch (Exception exception) {}
        if (this.batsman.animation.images == null)
            this.batsman.animation.images = new ImageWrapper[8];
        for (byte i = 0; i < 8; i++) {
            this.batsman.animation.images[i] = new ImageWrapper();
        }
        // Slots do not follow file numbers: slots 0 to 7 take spr05, 07, 06, 08, 02, 01, 04, 03.
        this.layoutManager.load("/batsman_spr05", race1);
        this.batsman.animation.images[0].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr07", race1);
        this.batsman.animation.images[1].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr06", race1);
        this.batsman.animation.images[2].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr08", race1);
        this.batsman.animation.images[3].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr02", race1);
        this.batsman.animation.images[4].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr01", race1);
        this.batsman.animation.images[5].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr04", race1);
        this.batsman.animation.images[6].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.layoutManager.load("/batsman_spr03", race1);
        this.batsman.animation.images[7].image = this.layoutManager.image;
        this.layoutManager.image = null;
        this.batsman.animation.build(this.batsman.animation.animationData);
        if (this.board.animation.images == null)
            this.board.animation.images = new ImageWrapper[2];
        for (byte i = 0; i < 2; i++) {
            this.board.animation.images[i] = new ImageWrapper();
        }
        if (this.board.bowlerType == 0) {
            this.board.animation.loadAnimation("/fast_bowler.ani");
            this.layoutManager.load("/fast_bowler_spr02", race2);
            this.board.animation.images[0].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.layoutManager.load("/fast_bowler_spr01", race2);
            this.board.animation.images[1].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.board.animation.build(this.board.animation.animationData);
        } else {
            this.board.animation.loadAnimation("/slow_bowler.ani");
            this.layoutManager.load("/slow_bowler_spr01", race2);
            this.board.animation.images[0].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.layoutManager.load("/slow_bowler_spr02", race2);
            this.board.animation.images[1].image = this.layoutManager.image;
            this.layoutManager.image = null;
            this.board.animation.build(this.board.animation.animationData);
        }
    }
    /**
     * With rebuild set nothing happens. Only animation data loads here; fielders 1 to 10 and
     * runner 1 copy from index 0.
     */
    public final void loadAnimations(boolean rebuild) {
        if (rebuild)
            return;
        this.batsman.animation.loadAnimation("/batsman.ani");
        this.board.animation.loadAnimation("/fast_bowler.ani");
        this.cursor.animation.loadAnimation("/keeper.ani");
        this.animator.loadAnimation("/nonStrikerBatsman.ani");
        this.bodies[0].animation.loadAnimation("/fielder.ani");
        this.runners[0].animation.loadAnimation("/runner.ani");
        for (int i = 10; i >= 1; i--) {
            this.bodies[i].animation.copyAnimationFrom(this.bodies[0].animation);
        }
        for (int i = 1; i >= 1; i--) {
            this.runners[1].animation.copyAnimationFrom(this.runners[0].animation);
        }
    }
    public final void loadImages() {
        // The pitch loads only while it has no images; everything else reloads on every call, and
        // farStumps shares the stumps data.
        if (this.boardLayout.pitch.images == null)
            this.boardLayout.pitch.loadWithImage("/pitch.ani", "/pitch.png");
        this.effects.umpire.loadWithImage("/umpire.ani", "/umpire.png");
        this.markerLayer.marker.loadWithImage("/marker.ani", "/marker.png");
        this.bonus.stumps.loadWithImage("/stumps.ani", "/stumps.png");
        this.bonus.farStumps.copyAnimationFrom(this.bonus.stumps);
        this.secondAnimator.loadWithImage("/smallStumps.ani", "/smallStumps.png");
        this.ballImage.load("/ball.png");
        this.image.load("/miniMap.png");
        this.activeList.load("/smallGroundUmpire.png");
    }
    /**
     * With rebuild set nothing is released. The short pause after gc runs before the caller
     * continues.
     */
    public final void releaseResources(boolean rebuild) {
        if (rebuild)
            return;
        this.batsman.release();
        this.animator.release();
        this.board.release();
        this.cursor.release();
        for (int i = this.bodies.length - 1; i >= 0; i--) {
            this.bodies[i].release();
        }
        for (int i = this.runners.length - 1; i >= 0; i--) {
            this.runners[i].release();
        }
        try {
            System.gc();
            Thread.sleep(20L);
        } catch (Exception exception) {}
    }
    public final void startMatch(Projectile level, SegmentList player) {
        BattleScreen.level = level;
        playerRoster = player;
        this.origin.set(0, 0);
        this.lastPoint.set(0, 0);
        this.startPoint.set(0, 0);
        this.endPoint.set(0, 0);
        anchor.x = 298.0F;
        anchor.y = 267.0F;
        bounds.set(14, 173, 670, 271);
        // Set to -1 before update so update picks the side from the current bowler.
        this.screenMode = -1;
        update();
        setupCamera();
        setupBoard();
        layoutSections();
        this.finished = false;
        // Actors restart at pose 0 on the points update computed.
        this.batsman.advance(0, this.origin, 0, 0, 0);
        this.animator.place(0, 0, this.lastPoint.x, this.lastPoint.y);
        this.board.start(0, 0, this.startPoint, 0, 0);
        this.cursor.start(0, this.endPoint, 0, 0, 0);
        this.armed = false;
        resetAnimations();
        resetCards();
        resetBatsman();
        resetBall();
        resetSpeeds();
        counter = 500;
        this.gameMode = 1;
        this.batsman.setEnabled(true);
        this.board.setEnabled(true);
        this.cursor.setEnabled(true);
        this.effects.reset();
        // Team ids are copied in before refresh so it works from this match's teams.
        this.effects.selectedTeam = GameContext.selectedTeam;
        this.effects.opponentTeam = GameContext.opponentTeam;
        this.effects.fieldingTeam = GameContext.fieldingTeam;
        this.effects.refresh();
        resetUnits();
        resetBlocks();
        // Each runner is sent to its own rounded position, restarting movement from where it
        // stands.
        for (int i = 1; i >= 0; i--) {
            this.runners[i].moveTo(this.runners[i].direction, this.runners[i].speed, (int)Trig.round(this.runners[i].position.x), (int)Trig.round(this.runners[i].position.y));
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
                this.cursor.paused = flag;
                break;
            case 1:
                this.board.paused = flag;
                break;
            case 2:
                this.batsman.paused = flag;
                break;
        }
    }
    public final int getScoreState() {
        return this.currentSlot.state;
    }
    // Tests the projectile position, then each corner of boundsRect, until one is inside.
    private static boolean hitTestBounds(Angle angle) {
        Vec2 vec = new Vec2();
        int hits = 0;
        vec.set(level.position.x, level.position.y);
        boolean hitPass;
        if (!(hitPass = angle.contains(vec))) {
            vec.set(boundsRect.x, boundsRect.y);
            hitPass = angle.contains(vec);
        }
        if (!hitPass) {
            vec.set(boundsRect.x + boundsRect.width, boundsRect.y);
            hitPass = angle.contains(vec);
        }
        if (!hitPass) {
            vec.set(boundsRect.x + boundsRect.width, boundsRect.y + boundsRect.height);
            hitPass = angle.contains(vec);
        }
        if (!hitPass) {
            vec.set(boundsRect.x, boundsRect.y + boundsRect.height);
            hitPass = angle.contains(vec);
        }
        return hitPass;
    }
}
