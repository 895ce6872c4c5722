package unnamed;

public final class BattleScreen {
	public static int counter = 0;
	public static int globalState;

	public GameContext collision;

	public static Sprite startPoint;
	public static Sprite endPoint;
	public static Sprite midPoint;

	public static Vec2 anchor;

	public static Sprite cameraOffset;

	public static Rect bounds;

	public static Projectile level;

	public String label;

	public FieldLayout layout;

	public SlotRow[] rows;

	public SectionRenderer[] matchers;

	/**
	 * The slot to which the batsman has applied the skill
	 */
	public Candidate currentSlot;

	public ShotParams fadeState;

	public MatchStage batsman;

	public PlayerRoster playerRoster;

	public Keeper cursor;

	public MarkerLayer markerLayer;

	public Header bonus;

	public Tracker tracker;

	public BuffEffects effects;

	public Unit[] bodies;

	public MovingActor[] runners;

	public ImageWrapper image;

	public static LineSegment kickLine;
	public static LineSegment arenaBounds;
	public static LineSegment goalLine;
	public static LineSegment releaseLine;
	public static LineSegment wallLine;
	public static LineSegment keeperLine;

	public static Rect boundsRect;

	public float frameTimer;

	/**
	 * The id of the slot that has found the target
	 */
	public int selectedIndex;

	public int difficulty;

	public int[] radarX;
	public int[] radarY;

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
	public boolean ballHomed = false;

	/**
	 * Per unit: x, y and view arc
	 */
	public int[][] positions;

	/**
	 * Per runner: x, y and facing
	 */
	public int[][] startPositions = {
		{400, 264, 0},
		{300, 272, 1},
	};

	public final void update(int which, float dt, long now) {
		switch (which) {
			case 0:
				if (!paused) {
					final Sprite origin = batsman.getPosition();
					resetTimers();
					if (playerRoster.mode == 1) {
						layout.update(now);
					}
					markerLayer.update(now);
					batsman.update(dt, now, layout.view);
					tracker.update(now, 0);
					Sprite marker = tracker.getPosition(0);
					marker.setOffset(layout.view);
					tracker.setPosition(0, marker);
					cursor.update(dt, now, layout.view);
					bonus.update(0, now);

					// the ball crosses the field lines one after the other
					if (level.running) {
						if (!soundOn && level.pixelPos.y <= (int) kickLine.start.y) {
							soundOn = true;
						} else if (!ballDead && level.pixelPos.y <= (int) wallLine.start.y) {
							ballDead = true;
						} else if (!ballTouched && level.pixelPos.y <= (int) keeperLine.start.y) {
							ballTouched = true;
						} else if (!armed2 && level.pixelPos.y <= (int) releaseLine.start.y) {
							armed2 = true;
						}
					}

					// The one-element array carries closestApproach's result back out. The check
					// runs only in the first 0.05 of elapsed flight while phase is 1, and stops
					// once triggered is set.
					if (!effects.triggered && level.phase == 1 && level.elapsed <= 0.05F) {
						float[] result = {0.0F};
						Vec2 crossing = LineSegment.intersect(wallLine, goalLine);
						level.closestApproach(crossing, result);
						effects.measured = result[0];
						if (result[0] > effects.threshold) {
							effects.triggered = true;
							effects.fired = true;
						}
					}

					if ((effects.kind == 3 || effects.kind == 16 || effects.kind == 32) && bonus.isTriggered()) {
						effects.owner.alerted = true;
					}

					if (playerRoster.mode == 1) {
						playerRoster.update(dt, now);
					}

					switch (batsman.phase) {
						case 0:
							frameTimer = 0.0F;
							if (difficulty == 1 && currentSlot.slot != -1 && effects.jumpReady && isInShotRange(level.altitude)) {
								batsman.showFrame(2, currentSlot.slot, origin);
							}
							break;
						case 1:
							if (markerLayer.ready) {
								frameTimer += dt;
								// && binds tighter than ||, so this branch is taken when
								// difficulty is not 1 and armed is false, or once frameTimer
								// reaches 3. The walk below therefore runs only for difficulty 1
								// or when armed is set, and only during the first 3 seconds.
								if (difficulty != 1 && !armed || !(frameTimer < 3.0F)) {
									if (frameTimer >= 3.0F) {
										boolean flag = false;
										if (batsman.index == 0) {
											flag = true;
										} else if (batsman.isFinished()) {
											flag = true;
										}

										if (flag) {
											int last;
											// A non-zero index returns to frame 0 at slot 0's
											// position. Index 0 only rewinds the current frame.
											if ((last = batsman.index) != 0) {
												frameTimer = 0.0F;
												Sprite p = batsman.getSlot(0, last);
												batsman.showFrame(0, 0, p);
												p.setOffset(layout.kick);
												layoutBalls(p);
												break;
											}
											batsman.setCurrentFrame(0);
										}
									}
									break;
								}

								if (batsman.index != 0 && !batsman.isFinished()) {
									break;
								}

								Sprite s = new Sprite();
								s.x = (int) currentSlot.position.x;
								s.y = (int) currentSlot.position.y;
								Vec2 g = new Vec2();
								g.x = origin.x;
								g.y = origin.y;

								final Rect clip = batsman.engine.boundsFor(10, 0, batsman.engine.lengthOf(10));

								// walk towards the slot until it is within half a step
								if (Trig.abs(s.x - g.x) > clip.width >> 1) {
									if (s.x < g.x) {
										if (((MatchStage) batsman).side == 0) {
											batsman.showFrame(1, 10, batsman.getSlot(10, 0));
											break;
										}
										batsman.showFrame(1, 11, batsman.getSlot(11, 0));
										break;
									}
									if (((MatchStage) batsman).side == 0) {
										batsman.showFrame(1, 11, batsman.getSlot(11, 0));
										break;
									}
									batsman.showFrame(1, 10, batsman.getSlot(10, 0));
									break;
								}

								frameTimer = 0.0F;
								Sprite p = batsman.getSlot(0, batsman.index);
								batsman.showFrame(0, 0, p);
								p.setOffset(layout.kick);
								layoutBalls(p);
								break;
							}
							// While the marker layer is not ready, the timer does not run.
							frameTimer = 0.0F;
							break;
						case 2:
							if (!finished) {
								if (currentSlot.slot != -1) {
									int entity = batsman.getCurrent();
									int span = rows[currentSlot.slot].count;
									currentSlot.hitIndex = -1;
									currentSlot.hitId = -1;
									// Scanning downwards keeps the lowest matching index. hitIndex
									// and hitId stay -1 when the current frame is in no slot of
									// the row.
									for (int intVal = span - 1; intVal >= 0; intVal--) {
										if (entity == rows[currentSlot.slot].slots[intVal]) {
											currentSlot.hitIndex = intVal;
											currentSlot.hitId = entity;
											((Actor) batsman).currentTarget = entity;
										}
									}
								}
								selectedIndex = -1;

								if (batsman.isFinished()) {
									// The round is started only on the first frame the batsman is
									// seen finished.
									if (!finished) {
										finished = true;
										GameContext.game.startRound();
									}

									if (GameContext.game.progress >= 1.0F) {
										batsman.moveTo(0, 0, startPoint.x + layout.offset.x,
												startPoint.y + layout.offset.y);
									}
									break;
								}

								// Index 7 skips the at-target check. Flag 128 blocks the strike.
								if (!blocked && !active && !actionDone && !bonus.used && !effects.hasFlag(128)
										&& (batsman.isAtTarget() || batsman.index == 7)) {
									boolean flag = false;
									if (soundOn && currentSlot.hitIndex != -1) {
										flag = hitTestBounds(currentSlot.cells[currentSlot.hitIndex]);
									}

									if (flag) {
										if (SoundPlayer.soundEnabled && currentSlot.slot != 7) {
											collision.sound.play((byte) 3);
										}

										level.visible = true;
										level.running = true;
										level.setSpeed(3.0F);
										// Slots 6, 7 and 9 use solveForRange. Slot 7 also leaves
										// the ball uncontrolled and plays no sound.
										if (currentSlot.slot != 7 && currentSlot.slot != 6 && currentSlot.slot != 9) {
											level.solveAim(fadeState.first, fadeState.second, fadeState.third);
										} else {
											level.solveForRange(fadeState.first, fadeState.second, fadeState.third);
											if (currentSlot.slot == 7) {
												level.controlled = false;
											}
										}
										actionDone = true;
									}
								}
							}
							break;
						default:
							break;
					}

					if (ballDead && !ballTouched && !effects.locked && (batsman.phase == 0 || batsman.phase == 2)
							&& !actionDone && !bonus.used && !blocked && !active) {
						boolean hit = false;
						Rect region;
						if ((region = matchers[batsman.index].spawnHit(batsman.getCurrent(), origin)) != null
								&& GameContext.overlaps(boundsRect, region) && GameContext.overlaps(bonus.region, region)) {
							hit = true;
							if (ballLive) {
								blocked = true;
								effects.addFlag(32);
								effects.setLevel(0);
								effects.setMode(3);

								if (effects.hasFlag(32)) {
									if (difficulty == 0 && SoundPlayer.soundEnabled) {
										collision.sound.play((byte) 2);
									}

									if (difficulty == 1 && SoundPlayer.soundEnabled) {
										collision.sound.play((byte) 1);
									}
								}
							}
							active = true;
						} else {
							boolean skipNear = false;
							// While the ball is live, slots 1, 2, 3 and 8 never count as a near
							// hit.
							if (ballLive) {
								switch (currentSlot.slot) {
									case 1:
									case 2:
									case 3:
									case 8:
										hit = false;
										skipNear = true;
										break;
									default:
										break;
								}
							}

							Rect near;
							if (!skipNear && (near = matchers[batsman.index].findNear(batsman.getCurrent(), origin)) != null
									&& GameContext.overlaps(boundsRect, near)) {
								hit = true;
								active = true;
							}
						}

						// These fixed values (80, 15, 300) set the path of the deflected ball.
						if (hit) {
							float speedOverride = 80.0F;
							float angle = 15.0F;
							float target = 300.0F;
							level.setSpeed(3.0F);
							level.solveForRange(speedOverride, angle, target);
							level.controlled = false;
						}
					}

					switch (playerRoster.mode) {
						case 1:
							if (playerRoster.isComplete()) {
								level.running = true;
								level.visible = true;
								cursor.setEnabled(true);
								effects.jumpReady = true;
							}

							if (armed2 && !actionDone && !blocked && !active) {
								// Integer division drops the last digit, so values 30 to 49 keep
								// the bonus from being used.
								int checked = markerLayer.value / 10;
								if (!bonus.used && checked != 3 && checked != 4 && (ballLive || bonus.contains(boundsRect))) {
									bonus.used = true;
									effects.addFlag(2);
									effects.setMode(3);
									bonus.value = 2;
									bonus.actor.moveTo(bonus.value, 0,
											bonus.position.x + layout.offset.x,
											bonus.position.y + layout.offset.y);

									if (effects.hasFlag(2)) {
										if (difficulty == 0 && SoundPlayer.soundEnabled) {
											collision.sound.play((byte) 2);
										}

										if (difficulty == 1 && SoundPlayer.soundEnabled) {
											collision.sound.play((byte) 1);
										}
									}
								}
							}
							break;
						default:
							break;
					}

					switch (cursor.phase) {
						case 0: {
							// ball is above the release line
							Vec2 pos = level.getBallPosition();
							if (pos.y < releaseLine.start.y && ballDead && cursor.isReady() && !actionDone && !active
									&& !bonus.used && !effects.locked) {
								adjustCamera();
							}
							break;
						}
						case 1:
						case 2:
							if (armed2) {
								level.visible = false;
							}
							break;
						default:
							break;
					}
				}
				break;
			case 1:
				if (!paused) {
					updatePlaying(dt, now);
					updateOverlay(dt, now);
					break;
				}
				// While paused, the overlay is drawn with zero time so it does not advance.
				updateOverlay(0.0F, 0L);
				break;
			default:
				break;
		}

		if (!paused) {
			effects.update(now);
		}
	}

	public final void handleKey(int key) {
		// Keys are accepted only while frameTimer is at most 3.
		if (frameTimer <= 3.0F) {
			Vec2 pos = new Vec2();
			final Sprite p = batsman.getPosition();
			pos.x = p.x;
			pos.y = p.y;
			final Rect clip = batsman.engine.boundsFor(10, 0, batsman.engine.lengthOf(10));

			// frame 10 and frame 11 are the two step directions
			boolean stepBack = false;
			boolean stepAhead = false;
			switch (key) {
				case -6:
				case -5:
				case 53: {
					int last;
					if ((last = batsman.index) != 0) {
						frameTimer = 0.0F;
						Sprite spot = batsman.getSlot(0, last);
						batsman.showFrame(0, 0, spot);
						spot.setOffset(layout.kick);
						layoutBalls(spot);
						break;
					}
					batsman.setCurrentFrame(0);
					break;
				}
				case -4:
				case 54:
					if (((MatchStage) batsman).side == 0) {
						stepAhead = true;
						break;
					}
					stepBack = true;
					break;
				case -3:
				case 52:
					if (((MatchStage) batsman).side == 0) {
						stepBack = true;
						break;
					}
					stepAhead = true;
					break;
				default:
					break;
			}

			if (stepBack && (batsman.index == 0 || batsman.isFinished())) {
				if (((MatchStage) batsman).side == 0) {
					// A step needs at least one frame width of room before the arena edge in that
					// direction.
					if (pos.x - arenaBounds.start.x >= clip.width) {
						batsman.showFrame(1, 10, batsman.getSlot(10, 0));
					}
				} else if (arenaBounds.end.x - pos.x >= clip.width) {
					batsman.showFrame(1, 10, batsman.getSlot(10, 0));
				}
			}

			if (stepAhead && (batsman.index == 0 || batsman.isFinished())) {
				if (((MatchStage) batsman).side == 0) {
					if (arenaBounds.end.x - pos.x >= clip.width) {
						batsman.showFrame(1, 11, batsman.getSlot(11, 0));
						return;
					}
				} else if (pos.x - arenaBounds.start.x >= clip.width) {
					batsman.showFrame(1, 11, batsman.getSlot(11, 0));
				}
			}
		}
	}

	private void updatePlaying(float dt, long now) {
		if (!checkCollision()) {
			if (crowdCheered) {
				planLaunch();
				setBallState(bodies[0], 1);
			} else {
				moveUnits(dt);
			}
		} else {
			level.controlled = false;
			// The ball is hidden and stopped only after it lands. Held balls are released on every
			// frame of contact.
			if (level.landed) {
				if (effects.hasFlag(256)) {
					effects.setLevel(4);
				} else if (effects.hasFlag(512)) {
					effects.setLevel(6);
				}
				level.visible = false;
				level.running = false;
			}
			releaseHeldBalls();
		}
		drawUnits(dt, now);
	}

	public final void resetUnits() {
		Vec2 orig = new Vec2();
		if (Unit.instanceCount == 7) {
			orig.set(345.0F, 191.0F);
		} else {
			orig.copyFrom(anchor);
		}

		// The loop runs from 10 down to 0, so bodies and positions need 11 entries. stepCount
		// equals the row, so body 0 is the one with stepCount 0.
		for (int row = 10; row >= 0; row--) {
			bodies[row].resetAt((float) positions[row][0], (float) positions[row][1]);
			bodies[row].angle = Projectile.angleBetween(bodies[row].origin, orig);
			bodies[row].viewArc = positions[row][2];
			bodies[row].stepCount = row;
			bodies[row].startIdle(true);
			bodies[row].timeLeft = 0.0F;
			bodies[row].flipped = false;
			int rating;
			// At difficulty 1 the ratings come from team 0 through slotOrder. Otherwise team 1 is
			// read in row order.
			if (difficulty == 1) {
				rating = GameContext.roster.teams[0].players[GameContext.slotOrder[row]].rating;
			} else {
				rating = GameContext.roster.teams[1].players[row].rating;
			}
			bodies[row].setMode(rating);
		}
		Unit.debugMode = false;
		Unit.spawnDelay = 0.0F;
		ballHomed = false;
	}

	public final void resetBlocks() {
		// Both runners are placed, starting from the last.
		for (int row = 1; row >= 0; row--) {
			runners[row].setStart((float) startPositions[row][0],
					(float) startPositions[row][1], 0,
					startPositions[row][2]);
		}
		MovingActor.frameCount = 0;
		MovingActor.isMoving = false;
	}

	public final void drawUnits(float dt, long now) {
		for (int item = 0; item < bodies.length; item++) {
			// The cast binds before the division: a moveSpeed of 7.9 gives 7 / 2 = 3.
			int destX = (int) Trig.round(bodies[item].position.x - (int) bodies[item].moveSpeed / 2 - cameraOffset.x);
			int destY = (int) Trig.round(bodies[item].position.y - (int) Unit.turnRate / 2 - cameraOffset.y);
			bodies[item].engine.placeAt(bodies[item].actorIndex, destX, destY);
			bodies[item].update(now);
		}
	}

	/**
	 * Draws the minimap with one dot per unit
	 */
	public final void drawRadar(int x, int y) {
		Rect dot = new Rect();
		int left = x - 3;
		int top = y - 3;
		Painter.drawImage(image, left, top, 0, 0, image.width, image.height, 0);
		// The count is fixed at 11 units, so bodies, radarX and radarY need at least 11 entries.
		for (int item = 0; item < 11; item++) {
			radarX[item] = (int) bodies[item].origin.x - 16;
			radarY[item] = (int) bodies[item].origin.y - 179;
			radarX[item] = radarX[item] * 10 / 100;
			// the near part of the field is stretched more than the far part
			if (radarY[item] + ((int) Unit.turnRate >> 1) < 95) {
				radarY[item] = radarY[item] * 3;
			} else {
				// The two bands are scaled differently: below 95 by 3, and from 95 on by 2
				// starting at 333. Example with a small turnRate: origin.y 229 gives 50, then 150,
				// then 15 after the tenth scaling.
				radarY[item] = 333 + (radarY[item] - 95) * 2;
			}
			radarY[item] = radarY[item] * 10 / 100;
			// Field y runs along the radar's horizontal axis, mirrored from 66, and field x runs
			// along its vertical axis. Example: origin (116, 229) gives radarX 10 and radarY 15,
			// so the dot lands at (left + 51, top + 10).
			dot.set(66 - radarY[item] + left, radarX[item] + top, 2, 2);
			GameContext.graphics.drawRect(dot, -16777216, true);
		}
	}

	private void buildStatusText() {
		if (label != null) {
			label = null;
		}
		label = "";

		// one text line per set bit of the flags
		for (int index = 0; index < 5; index++) {
			short value = 1;
			for (int item = 0; item < index; item++) {
				// Doubling gives 1, 2, 4, 8 and 16 for the five bits. The byte cast would wrap
				// only from 128 on, which is beyond the five bits used.
				value = (short) (byte) (value * 2);
			}

			if ((flags & value) == value) {
				// The newline goes before every line but the first, so the text starts without a
				// break.
				if (label != "") {
					label = label.concat("\n");
				}
				// String indexes 144 to 148 give one line per bit.
				label = label.concat(GameContext.strings[144 + index]);
			}
		}
	}

	public final void moveUnits(float dt) {
		switch (Unit.instanceCount) {
			case 1:
				for (int item = 0; item < bodies.length; item++) {
					if (bodies[item].loop && !Unit.debugMode) {
						advanceBall(bodies[item], dt);
					}

					if (bodies[item].isFinished() && bodies[item].active) {
						final int y = bodies[item].actorIndex;
						bodies[item].moveTo(bodies[item].state, bodies[item].actorIndex, (int) bodies[item].position.x, (int) bodies[item].position.y);
						// The returned offset is added to both position.y and currentCell.y so the
						// two stay in step after moveTo.
						final int delta = bodies[item].engine.applyOffset(bodies[item].actorIndex, y);
						bodies[item].position.y += (float) delta;
						bodies[item].currentCell.y += delta;
					}
				}
				return;
			case 2:
				for (int item = 0; item < bodies.length; item++) {
					if (bodies[item].isFinished() && bodies[item].active) {
						if (!Unit.ready) {
							if (!effects.locked && bodies[item].paused) {
								if (!effects.triggered && !effects.suppressed) {
									effects.addFlag(4);
									Unit.hasMoved = true;
									effects.setLevel(0);
									setBallState(bodies[item], 4);
								} else {
									setBallState(bodies[item], 3);
								}
							} else if (!Unit.hasMoved) {
								setBallState(bodies[item], 3);
							}
						} else {
							setBallState(bodies[item], 5);
						}
					}
				}
				return;
			case 3:
				for (int x = 0; x < bodies.length; x++) {
					// collided becomes true on the first match, so at most one unit is taken until
					// it is reset.
					if (bodies[x].getState() >= 2 && bodies[x].active && !Unit.collided && Unit.debugMode && bodies[x].state == 3) {
						final int y = bodies[x].actorIndex;
						bodies[x].startIdle(true);
						bodies[x].engine.placeAt(bodies[x].actorIndex, (int) (bodies[x].position.x - cameraOffset.x), (int) (bodies[x].position.y - cameraOffset.y));
						final int delta = bodies[x].engine.applyOffset(bodies[x].actorIndex, y);
						bodies[x].position.y += (float) delta;
						bodies[x].currentCell.y += delta;
						targetBall(bodies[x]);
						Unit.collided = true;

						// launch the second unit so it reaches the anchor in time
						for (int z = 0; z < bodies.length; z++) {
							if (bodies[z].stepCount == 0 && bodies[x].stepCount != 0) {
								bodies[z].timeLeft = 0.0F;
								// Here velocity holds a destination point offset by (-5, -10) from
								// the anchor. Distance and bearing are measured from the current
								// position to it.
								bodies[z].velocity.set(anchor.x - 5.0F, anchor.y - 10.0F);
								bodies[z].loop = true;
								bodies[z].distance = Projectile.distance(bodies[z].position, bodies[z].velocity);
								bodies[z].bearing = Projectile.angleBetween(bodies[z].position, bodies[z].velocity);
								// This is the remaining flight time divided by the level speed,
								// less one. Example: flightTime 4, elapsed 1 and speed 3 give 0.
								Unit.spawnDelay = (level.flightTime - level.elapsed) / level.speed - 1.0F;
							}
						}
					}

					if (bodies[x].stepCount == 0 && Unit.collided) {
						if (bodies[x].loop) {
							advanceBall(bodies[x], dt);
							if (bodies[x].isFinished() && bodies[x].active) {
								bodies[x].moveTo(bodies[x].state, bodies[x].actorIndex, (int) bodies[x].position.x, (int) bodies[x].position.y);
							}
						}

						if (bodies[x].finished) {
							bodies[x].angle = Projectile.angleBetween(bodies[x].position, level.getOrigin());
							bodies[x].startIdle(false);
						}
					}
				}
				return;
			case 5:
				return;
			case 6:
				return;
			case 7:
				for (int x = 0; x < bodies.length; x++) {
					if (bodies[x].loop && !Unit.debugMode) {
						advanceBall(bodies[x], dt);
					}

					if (bodies[x].isFinished() && bodies[x].active) {
						final int y = bodies[x].actorIndex;
						bodies[x].moveTo(bodies[x].state, bodies[x].actorIndex, (int) bodies[x].position.x, (int) bodies[x].position.y);
						final int delta = bodies[x].engine.applyOffset(bodies[x].actorIndex, y);
						bodies[x].position.y += (float) delta;
						bodies[x].currentCell.y += delta;
					}

					if (bodies[x].finished) {
						bodies[x].angle = Projectile.angleBetween(bodies[x].position, anchor);
						bodies[x].startIdle(true);
					}
				}
				break;
			case 8:
				return;
			default:
				break;
		}
	}
}
