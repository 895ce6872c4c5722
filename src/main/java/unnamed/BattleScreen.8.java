package unnamed;

public final class BattleScreen
{
  public static int activeCount = 0;
  public static int counter;
  public static Sprite startPoint;
  public static Sprite endPoint;
  public static Sprite cameraOffset;
  public static Rect bounds;
  public static Projectile level;
  public String label;
  public ImageWrapper ballImage;
  public Layout boardLayout;
  public LevelConfig[] rows;
  public RaceTimer[] cardStates;
  public RaceTimer currentSlot;
  public Launcher fadeState;
  public MatchStage batsman;
  public BallTracker ballState;
  public ControlledActor board;
  public Keeper cursor;
  public MarkerLayer markerLayer;
  public Header bonus;
  public Animator animator;
  public GameFlags effects;
  public ImageWrapper activeList;
  public Sprite ballPosition;
  public static LineSegment boundaryLine;
  public int selectedIndex;
  public int difficulty;
  public int gameMode;
  public byte flags;
  public boolean paused;
  public boolean armed;
  public boolean actionDone;
  public boolean active;
  public boolean finished;
  public boolean gameOver;

  private void fireWeapon(byte weapon) {
    fadeState.reset();

    final float k = 0.6F;
    final float k1 = 1.9F;
    float speed = 0.0F;
    float angle = 0.0F;
    float range = 0.0F;
    float time = 0.0F;
    int side = 16;

    // Pick the aim variant from the weapon flags; anything unmatched keeps 16
    if ((weapon | 4) == 4) {
      // Reached for a weapon of exactly 4 and also for 0, because 0 | 4 == 4. The later tests
      // likewise match only exact 8 or 16, so mixed flag values fall through to 16.
      side = 4;
    } else if ((weapon | 8) == 8) {
      side = 8;
    } else if ((weapon | 0x10) == 16) {
      side = 16;
    }

    // fadeState has already been reset. An index outside 1 to 9 leaves it reset with no shot set.
    // The index, side and ball kinds are read from currentSlot, so callers fill it first.
    switch (currentSlot.index)
    {
    case 1:
      range = 2300.0F;
      time = 60.0F;
      angle = 340.0F;
      if (currentSlot.side == 1) {
        // Mirrors the aim for side 1. For example, 340 becomes 180 + 20 - 10 = 190, and range
        // grows to 2300 * 1.3 = 2990.
        angle = 180.0F + (360.0F - angle) - 10;
        range = range * 1.3F;
      }

      switch (side)
      {
      case 4:
        // Variants 4 and 8 shorten the shot in steps of 100 and skew the angle to one side of the
        // base. Variant 16 keeps the range and spreads the angle both ways.
        range -= GameContext.randomBetween(5, 10) * 100;
        angle = GameContext.randomBetween((int)(angle - 10.0F), (int)angle);
        break;
      case 8:
        range -= GameContext.randomBetween(5, 10) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 10.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)(angle + 5.0F));
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.setShot(speed, time, angle);
      break;
    case 2:
      range = 2400.0F;
      time = 60.0F;
      angle = 165.0F;
      if (currentSlot.side == 1) {
        // For side 1 the aim becomes 180 - 165 - 5 = 10, and range becomes 2400 * 0.6 = 1440.
        angle = 180.0F - angle - 5;
        range = range * k;
      }

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(2, 7) * 100;
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)angle);
        break;
      case 8:
        range -= GameContext.randomBetween(2, 7) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 5.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 3.0F), (int)(angle + 3.0F));
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.setShot(speed, time, angle);
      break;
    case 3:
      range = 1500.0F;
      time = 55.0F;
      angle = 320.0F;
      if (currentSlot.side == 1) {
        // For side 1 the aim becomes 180 + 40 + 5 = 225, and range is left unchanged.
        angle = 180.0F + (360.0F - angle) + 5;
      }

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(2, 5) * 100;
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)angle);
        break;
      case 8:
        range -= GameContext.randomBetween(2, 5) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 5.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 3.0F), (int)(angle + 3.0F));
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(1, 2) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.setShot(speed, time, angle);
      break;
    case 4:
      range = 2200.0F;
      time = 45.0F;
      angle = 165.0F;
      if (currentSlot.side == 1) {
        // For side 1 the aim becomes 10, and range becomes 2200 * 0.6 = 1320.
        angle = 180.0F - angle - 5;
        range = range * k;
      }

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(2, 5) * 100;
        angle = GameContext.randomBetween((int)(angle + 10.0F), (int)angle);
        break;
      case 8:
        range -= GameContext.randomBetween(2, 5) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle - 5.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)(angle + 5.0F));
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.setShot(speed, time, angle);
      break;
    case 5:
      range = 1000.0F;
      time = 35.0F;
      angle = 25.0F;
      if (currentSlot.side == 1) {
        // For side 1 the aim becomes 180 - 25 + 10 = 165, and range becomes 1000 * 1.9 = 1900.
        angle = 180.0F - angle + 10;
        range = range * k1;
      }

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(0, 2) * 100;
        angle = GameContext.randomBetween((int)(angle - 20.0F), (int)angle);
        break;
      case 8:
        range -= GameContext.randomBetween(2, 5) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 10.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)(angle + 5.0F));
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(1, 2) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.setShot(speed, time, angle);
      break;
    case 6:
      range = 700.0F;
      time = 15.0F;

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(0, 2) * 100;
        angle = GameContext.randomBetween(290, 300);
        break;
      case 8:
        range -= GameContext.randomBetween(0, 2) * 100;
        angle = GameContext.randomBetween(300, 310);
        break;
      case 16:
        angle = GameContext.randomBetween(295, 305);
        range += GameContext.randomBetween(0, 3) * 100;
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        // Here the mismatch penalty is 50 to 150 raw units, not a multiple of 100 as in cases 1 to
        // 5.
        range -= GameContext.randomBetween(50, 150);
      }
      // Cases 6, 7 and 9 pass range straight through as the speed instead of calling
      // Projectile.speedForRange, so their range numbers act directly as shot speeds.
      speed = range;

      fadeState.setShot(speed, time, angle);
      break;
    case 7:
      range = 100.0F;
      time = 15.0F;

      switch (side)
      {
      case 4:
        range += GameContext.randomBetween(0, 50);
        angle = GameContext.randomBetween(290, 300);
        break;
      case 8:
        range -= GameContext.randomBetween(0, 50);
        angle = GameContext.randomBetween(300, 310);
        break;
      case 16:
        angle = GameContext.randomBetween(295, 305);
        range -= GameContext.randomBetween(20, 50);
      }

      // Case 7 takes no penalty for a mismatched ball kind.
      speed = range;

      fadeState.setShot(speed, time, angle);
      break;
    case 8:
      range = 1800.0F;
      time = 75.0F;
      angle = 10.0F;
      if (currentSlot.side == 1) {
        // For side 1 the aim becomes 160, and range becomes 1800 * 1.9 = 3420.
        angle = 180.0F - angle - 10;
        range = range * k1;
      }

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(0, 2) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 15.0F));
        break;
      case 8:
        range -= GameContext.randomBetween(0, 5) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 10.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)(angle + 5.0F));
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(50, 150);
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.setShot(speed, time, angle);
      break;
    case 9:
      range = 1200.0F;
      time = 15.0F;
      angle = 200.0F;
      if (currentSlot.side == 1) {
        // For side 1 the aim becomes 360 - 20 = 340, and range becomes 1200 * 0.6 = 720.
        angle = 360.0F - (angle - 180.0F);
        range = range * k;
      }

      switch (side)
      {
      case 4:
        range -= GameContext.randomBetween(0, 2) * 100;
        angle = GameContext.randomBetween((int)(angle - 10.0F), (int)angle);
        break;
      case 8:
        range -= GameContext.randomBetween(0, 2) * 100;
        angle = GameContext.randomBetween((int)angle, (int)(angle + 10.0F));
        break;
      case 16:
        angle = GameContext.randomBetween((int)(angle - 5.0F), (int)(angle + 5.0F));
        range += GameContext.randomBetween(0, 3) * 100;
      }

      if (currentSlot.ballKind != currentSlot.expectedKind) {
        range -= GameContext.randomBetween(50, 150);
      }

      speed = range;

      fadeState.setShot(speed, time, angle);
    }
  }

  private void endRound() {
    level.reset();
    level.controlled = true;
    // The flight is reset, then marked controlled, then launched from ballState's power, origin,
    // elevation and heading.
    level.startFlight(ballState.power, ballState.origin.x, ballState.origin.y, ballState.origin.z, ballState.elevation, ballState.heading);
    resetTiming();
  }

  private int findTargetIndex() {
    int result = -1;

    if ((selectedIndex != -1) && (cardStates[0].index != -1)) {
      // The scan starts at 11, so cardStates needs at least 12 entries, and the highest matching
      // slot wins. A first slot with index -1 is treated as no cards.
      for (int i = 11; i >= 0; i--) {
        if (cardStates[i].index == selectedIndex) {
          result = i;
          break;
        }
      }
    }
    return result;
  }

  private void adjustCamera() {
    LineSegment segment = new LineSegment();
    Vec2 target = null;
    int direction = 0;
    Rect unit = cursor.grid.cellAt(2, 0, cursor.grid.rowSize(2));
    int reach = (int)Trig.abs((float)unit.x);

    int spacing = 0;
    int elementHeight = 0;

    Rect base = cursor.grid.cellRect(0, 0);
    int elementWidth = base.width;
    int baseHeight = base.height;

    // A horizontal line across the whole world, one base cell height below endPoint. Where the
    // trajectory crosses it decides the side and the move.
    segment.set(0.0F, endPoint.y + baseHeight, GameContext.worldWidth, endPoint.y + baseHeight);

    Vec3 snapshot = null;
    Vec3 vec = computeTrajectory(segment);
    Vec2 dest = null;
    dest = Projectile.toPoint(vec);

    // Left of the element, right of it, or over it. Beyond reach the move uses direction 2 and
    // spacing 3, within reach 1 and 2, and over it 1 and 1, with the side picked by the half
    // width.
    if (dest.x < endPoint.x) {
      cursor.setSide(0);
      if (endPoint.x - (int)dest.x <= reach) {
        direction = 1;
        spacing = 2;
      } else {
        direction = 2;
        spacing = 3;
      }
    } else if (dest.x > endPoint.x + elementWidth) {
      cursor.setSide(1);
      if ((int)dest.x - (endPoint.x + elementWidth) <= reach) {
        direction = 1;
        spacing = 2;
      } else {
        direction = 2;
        spacing = 3;
      }
    } else {
      spacing = 1;
      direction = 1;
      if (dest.x <= endPoint.x + (elementWidth >> 1))
        cursor.setSide(0);
      else {
        cursor.setSide(1);
      }
    }
    if (spacing != -1)
      cursor.moveTo(direction, spacing, boardLayout.anchor.x + endPoint.x, boardLayout.anchor.y + endPoint.y);
  }

  public final void handleKey(int key)
  {
    // Input is taken only at difficulty 0 while not paused, and below only when batsman.phase is
    // 0.
    switch (difficulty)
    {
    case 0:
      if (paused)
        return;
      break;
    default:
      return;
    }

    switch (batsman.phase)
    {
    case 0:
      int target = -1;

      if (armed) {
        if ((!level.visible) || 
          (finished)) return;
        switch (key)
        {
        case -5:
        case 53:
          target = 0;
          // An existing selection wins. Otherwise prepareSlot fills currentSlot and its index is
          // used, and the target stays 0 if that index is -1.
          if (selectedIndex != -1) {
            target = selectedIndex;
          } else {
            prepareSlot();
            if (currentSlot.index != -1) {
              target = currentSlot.index;
            }
          }
          lockSelection();
          Sprite pos = null;
          pos = batsman.currentPosition();
          batsman.setTarget(2, target, pos);

          evaluateShot(target);
          buildStatusText();

          // This must run last, since fireWeapon reads the currentSlot state prepared above.
          fireWeapon(flags);
        }

        return;
      }

      if ((!level.visible) || (finished)) {
        return;
      }
      switch (gameMode)
      {
      case 0:
        switch (key)
        {
        // Digit keys arrive as character codes 49 to 57. Each negative code shares its target with
        // one digit, for example -5 and 53 both pick 6.
        case -1:
        case 50:
          target = 7;
          break;
        case -2:
        case 56:
          target = 3;
          break;
        case -3:
        case 52:
          target = 4;
          break;
        case -4:
        case 54:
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
      if (rows[target].options[0] == -1) break;

      Angle angle = new Angle();
      Vec2 vec = null;
      vec = new Vec2();

      // The slot is cleared first, then side, index and ball kind are set fresh, because
      // fireWeapon reads them.
      currentSlot.clear();

      Sprite pos = null;
      pos = batsman.currentPosition();

      vec.x = pos.x;
      vec.y = pos.y;

      currentSlot.side = ((MatchStage)batsman).side;
      currentSlot.index = target;
      currentSlot.ballKind = rows[target].options[rows[target].selected];

      ((Actor)batsman).targetIndex = rows[target].group;

      lockSelection();

      batsman.setTarget(2, target, pos);

      evaluateShot(target);
      buildStatusText();

      // fireWeapon runs after currentSlot is filled and the target is set.
      fireWeapon(flags);
    }
  }

  public final void advanceStage(int n)
  {
    // The state passes through 0 before taking the pending screen.
    GameContext.setState(GameContext.screenMode, 0);

    GameContext.setState(GameContext.screenMode, GameContext.pendingScreen);
    switch (n)
    {
    case 0:
      if (level.bounces < 1) {
        markerLayer.reset();
      } else if ((level.bounces >= 1) || (actionDone)) {
        animator.running = true;
      }
      boolean burnPoint = false;

      // Draw the overlay before the other layers when the ball is above the boundary line
      if (level.bounds.y <= (int)boundaryLine.start.y) {
        drawPlayerOverlay(0, level, ballImage);

        burnPoint = true;
      }

      cursor.refresh();

      bonus.setLevel(0);
      batsman.runner.locked = false;
      batsman.refresh();

      // burnPoint makes sure case 0 draws the overlay exactly once, either before or after the
      // other layers.
      if (!burnPoint)
      {
        drawPlayerOverlay(0, level, ballImage);
      }

      board.actor.frozen = false;
      board.refresh();
      animator.setMode(0);
      effects.refresh();
      if (board.state == 0) {
        centerOn(ballPosition.x, ballPosition.y);
        return;
      }

      break;
    case 1:
      drawHud();
      drawBalls();
      drawRunners();
      drawPlayerOverlay(1, level, ballImage);
    }
  }

  private static void drawPlayerOverlay(int n, Projectile level, ImageWrapper ballImage)
  {
    if (!level.visible) {
      return;
    }
    Rect r = null;
    if ((ballImage.width <= 0) || (n != 0))
    {
      r = new Rect();
      // Without an image, or for n other than 0, two 2x1 boxes mark the bounds and the ball in
      // screen space by subtracting cameraOffset. The image branch draws without that offset.
      r.set(level.bounds.x - cameraOffset.x, level.bounds.y - cameraOffset.y, 2, 1);
      GameContext.painter.drawBoxOf(r, -16777216, true);

      r.set(level.ball.x - cameraOffset.x, level.ball.y - cameraOffset.y, 2, 1);
      GameContext.painter.drawBoxOf(r, -1, true);
    } else {
      GameContext.painter.drawBoxOf(level.bounds, -16777216, true);

      // Centres the image using the ball's own size. For example, a ball 12 wide at x 100 is drawn
      // from 94.
      ScreenPainter.drawImageRegion(ballImage, (int)Trig.round(level.ball.x - (level.ball.width >> 1)), (int)Trig.round(level.ball.y - (level.ball.height >> 1)), 0, 0, ballImage.width, ballImage.height, 0);
    }
  }
}
