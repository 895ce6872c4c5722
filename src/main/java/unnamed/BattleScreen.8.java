package unnamed;

public final class BattleScreen
{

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
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.set(speed, time, angle);
      break;
    case 2:
      range = 2400.0F;
      time = 60.0F;
      angle = 165.0F;
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.set(speed, time, angle);
      break;
    case 3:
      range = 1500.0F;
      time = 55.0F;
      angle = 320.0F;
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(1, 2) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.set(speed, time, angle);
      break;
    case 4:
      range = 2200.0F;
      time = 45.0F;
      angle = 165.0F;
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(1, 3) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.set(speed, time, angle);
      break;
    case 5:
      range = 1000.0F;
      time = 35.0F;
      angle = 25.0F;
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(1, 2) * 100;
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.set(speed, time, angle);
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

      if (currentSlot.frame != currentSlot.delay) {
        // Here the mismatch penalty is 50 to 150 raw units, not a multiple of 100 as in cases 1 to
        // 5.
        range -= GameContext.randomBetween(50, 150);
      }
      // Cases 6, 7 and 9 pass range straight through as the speed instead of calling
      // Projectile.speedForRange, so their range numbers act directly as shot speeds.
      speed = range;

      fadeState.set(speed, time, angle);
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

      fadeState.set(speed, time, angle);
      break;
    case 8:
      range = 1800.0F;
      time = 75.0F;
      angle = 10.0F;
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(50, 150);
      }
      speed = Projectile.speedForRange(range, time);

      fadeState.set(speed, time, angle);
      break;
    case 9:
      range = 1200.0F;
      time = 15.0F;
      angle = 200.0F;
      if (currentSlot.type == 1) {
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

      if (currentSlot.frame != currentSlot.delay) {
        range -= GameContext.randomBetween(50, 150);
      }

      speed = range;

      fadeState.set(speed, time, angle);
    }
  }

  private void endRound() {
    level.reset();
    level.controlled = true;
    // The flight is reset, then marked controlled, then launched from ballState's vector, spin,
    // speed and orientation.
    level.launchWithShot(ballState.vector, ballState.spin.x, ballState.spin.y, ballState.spin.z, ballState.speed, ballState.orientation);
    resetTiming();
  }

  /**
   * Puts back the shot rows' frame timings that evaluateShot rescales, in the same running-total
   * form with a ratio of 1, so each delivery starts from the loaded durations.
   */
  private void resetTiming() {
    for (int i = rows.length - 1; i >= 0; i--) {
      int[] refTime = batsman.engine.getDurations(i);
      if (refTime == null) {
        continue;
      }
      for (int k = 0; k < batsman.engine.getSize(i); k++) {
        refTime[k] = batsman.engine.getBaseDuration(i, k) + ((k == 0) ? 0 : refTime[k - 1]);
      }
    }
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
    Rect unit = cursor.engine.getSpan(2, 0, cursor.engine.getSize(2));
    int reach = (int)Trig.abs((float)unit.x);

    int spacing = 0;
    int elementHeight = 0;

    Rect base = cursor.engine.getBounds(0, 0);
    int elementWidth = base.width;
    int baseHeight = base.height;

    // A horizontal line across the whole world, one base cell height below auxPointC. Where the
    // trajectory crosses it decides the side and the move.
    segment.set(0.0F, auxPointC.y + baseHeight, GameContext.worldWidth, auxPointC.y + baseHeight);

    Vec3 snapshot = null;
    Vec3 vec = computeTrajectory(segment);
    Vec2 dest = null;
    dest = Projectile.toPoint(vec);

    // Left of the element, right of it, or over it. Beyond reach the move uses direction 2 and
    // spacing 3, within reach 1 and 2, and over it 1 and 1, with the side picked by the half
    // width.
    if (dest.x < auxPointC.x) {
      cursor.setCycleType(0);
      if (auxPointC.x - (int)dest.x <= reach) {
        direction = 1;
        spacing = 2;
      } else {
        direction = 2;
        spacing = 3;
      }
    } else if (dest.x > auxPointC.x + elementWidth) {
      cursor.setCycleType(1);
      if ((int)dest.x - (auxPointC.x + elementWidth) <= reach) {
        direction = 1;
        spacing = 2;
      } else {
        direction = 2;
        spacing = 3;
      }
    } else {
      spacing = 1;
      direction = 1;
      if (dest.x <= auxPointC.x + (elementWidth >> 1))
        cursor.setCycleType(0);
      else {
        cursor.setCycleType(1);
      }
    }
    if (spacing != -1)
      cursor.moveTo(direction, spacing, layout.frameOrigin.x + auxPointC.x, layout.frameOrigin.y + auxPointC.y);
  }

  public final void handleKey(int key)
  {
    // Input is taken only at difficulty 0 while not paused, and below only when
    // batsman.currentFrame is 0.
    switch (difficulty)
    {
    case 0:
      if (enabled)
        return;
      break;
    default:
      return;
    }
    // Until the ball is in flight the keys also move the batsman (footwork); then they pick shots.
    if (!level.visible) handleFootwork(key);

    switch (batsman.currentFrame)
    {
    case 0:
      int target = -1;

      if (visible) {
        if ((!level.visible) || 
          (blocked)) return;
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
          pos = batsman.getPosition();
          batsman.showFrame(2, target, pos);

          evaluateShot(target);
          buildStatusText();

          // This must run last, since fireWeapon reads the currentSlot state prepared above.
          fireWeapon(phase);
        }

        return;
      }

      if ((!level.visible) || (blocked)) {
        return;
      }
      switch (state)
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
      if (rows[target].ids[0] == -1) break;

      Angle angle = new Angle();
      Vec2 vec = null;
      vec = new Vec2();

      // The slot is cleared first, then side, index and ball kind are set fresh, because
      // fireWeapon reads them.
      currentSlot.reset();

      Sprite pos = null;
      pos = batsman.getPosition();

      vec.x = pos.x;
      vec.y = pos.y;

      currentSlot.type = ((MatchStage)batsman).cycleType;
      currentSlot.index = target;
      currentSlot.frame = rows[target].ids[rows[target].end];

      ((Actor)batsman).targetIndex = rows[target].start;

      lockSelection();

      batsman.showFrame(2, target, pos);

      evaluateShot(target);
      buildStatusText();

      // fireWeapon runs after currentSlot is filled and the target is set.
      fireWeapon(phase);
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
      if ((cardStates[i].index != -1) && (cardStates[i].value - level.travelled < best)) {
        best = cardStates[i].value - level.travelled;
        currentSlot.copyFrom(cardStates[i]);
      }
    }
  }

  /**
   * Fixes the chosen row: its hit zones are laid at the batsman's position before the stroke
   * starts, so the contact test in update uses this row.
   */
  private void lockSelection() {
    layoutAtCursor();
  }

  public final void advanceStage(int n)
  {
    // The soft-key colour state passes through 0 before taking pendingScreen.
    GameContext.transition(GameContext.screenState, 0);

    GameContext.transition(GameContext.screenState, GameContext.pendingScreen);
    switch (n)
    {
    case 0:
      if (level.bounces < 1) {
        markerLayer.reset();
      } else if ((level.bounces >= 1) || (stopped)) {
        animator.start();
      }
      boolean burnPoint = false;

      // Draw the overlay before the other layers when the ball is above the boundary line
      if (level.bounds.y <= (int)lineG.start.y) {
        drawPlayerOverlay(0, level, I_Ball);

        burnPoint = true;
      }

      cursor.refresh();

      bonus.draw(0);
      batsman.engine.frozen = false;
      batsman.refresh();

      // burnPoint makes sure case 0 draws the overlay exactly once, either before or after the
      // other layers.
      if (!burnPoint)
      {
        drawPlayerOverlay(0, level, I_Ball);
      }

      board.engine.frozen = false;
      board.refresh();
      animator.draw(0);
      effects.draw();
      if (board.currentFrame == 0) {
        drawRadar(focusPoint.x, focusPoint.y);
        return;
      }

      break;
    case 1:
      drawHud();
      drawBalls();
      drawRunners();
      drawPlayerOverlay(1, level, I_Ball);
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
      // screen space by subtracting centerPoint. The image branch draws without that offset.
      r.set(level.bounds.x - centerPoint.x, level.bounds.y - centerPoint.y, 2, 1);
      GameContext.screen.drawBoxOf(r, -16777216, true);

      r.set(level.ball.x - centerPoint.x, level.ball.y - centerPoint.y, 2, 1);
      GameContext.screen.drawBoxOf(r, -1, true);
    } else {
      GameContext.screen.drawBoxOf(level.bounds, -16777216, true);

      // Centres the image using the ball's own size. For example, a ball 12 wide at x 100 is drawn
      // from 94.
      ScreenPainter.drawImageRegion(ballImage, (int)Trig.round(level.ball.x - (level.ball.width >> 1)), (int)Trig.round(level.ball.y - (level.ball.height >> 1)), 0, 0, ballImage.width, ballImage.height, 0);
    }
  }
}
