package unnamed;

public final class BattleScreen {
	public final void update(int which, float dt, long now) {
		switch (which) {
			case 0:
				if (!enabled) {
					final Sprite origin = batsman.getPosition();
					resetTimers();
					if (board.currentFrame == 1) {
						layout.update(now);
					}
					markerLayer.update(now);
					batsman.accumulate(dt, now, layout.delta);
					animator.update(now, 0);
					Sprite marker = animator.getPosition(0);
					marker.translate(layout.delta);
					animator.applyOffset(0, marker);
					cursor.update(dt, now, layout.delta);
					bonus.update(0, now);

					// the ball crosses the field lines one after the other
					if (level.running) {
						if (!loaded && level.bounds.y <= (int) lineA.start.y) {
							loaded = true;
						} else if (!started && level.bounds.y <= (int) lineF.start.y) {
							started = true;
						} else if (!paused && level.bounds.y <= (int) lineG.start.y) {
							paused = true;
						} else if (!inPlay && level.bounds.y <= (int) lineE.start.y) {
							inPlay = true;
						}
					}

					// The one-element array carries closestApproach's result back out. The check
					// runs only in the first 0.05 of elapsed flight while phase is 1, and stops
					// once triggered is set.
					if (!effects.noBall && level.bounces == 1 && level.elapsed <= 0.05F) {
						float[] result = {0.0F};
						Vec2 crossing = LineSegment.intersection(lineF, lineC);
						level.computeHitDistance(crossing, result);
						effects.power = result[0];
						if (result[0] > effects.powerThreshold) {
							effects.noBall = true;
							effects.overstepped = true;
						}
					}

					if ((effects.animation == 3 || effects.animation == 16 || effects.animation == 32) && bonus.isFinished()) {
						effects.ballEnded = true;
					}

					if (board.currentFrame == 1) {
						board.update(dt, now);
					}

					switch (batsman.currentFrame) {
						case 0:
							scale = 0.0F;
							if (difficulty == 1 && currentSlot.index != -1 && effects.delivering && isTimerExpired(level.travelled)) {
								batsman.showFrame(2, currentSlot.index, origin);
							}
							break;
						case 1:
							if (markerLayer.locked) {
								scale += dt;
								// && binds tighter than ||, so this branch is taken when
								// difficulty is not 1 and visible (armed) is false, or once scale
								// reaches 3. The walk below therefore runs only for difficulty 1
								// or when visible is set, and only during the first 3 seconds.
								if (difficulty != 1 && !visible || !(scale < 3.0F)) {
									if (scale >= 3.0F) {
										boolean flag = false;
										if (batsman.currentIndex == 0) {
											flag = true;
										} else if (batsman.isFinished()) {
											flag = true;
										}

										if (flag) {
											int last;
											// A non-zero index returns to frame 0 at slot 0's
											// position. Index 0 only rewinds the current frame.
											if ((last = batsman.currentIndex) != 0) {
												scale = 0.0F;
												Sprite p = batsman.computeOffset(0, last);
												batsman.showFrame(0, 0, p);
												p.translate(layout.delta);
												layoutBalls(p);
												break;
											}
											batsman.setCurrentFrame(0);
										}
									}
									break;
								}

								if (batsman.currentIndex != 0 && !batsman.isFinished()) {
									break;
								}

								Sprite s = new Sprite();
								s.x = (int) currentSlot.vector.x;
								s.y = (int) currentSlot.vector.y;
								Vec2 g = new Vec2();
								g.x = origin.x;
								g.y = origin.y;

								final Rect clip = batsman.engine.getSpan(10, 0, batsman.engine.getSize(10));

								// walk towards the slot until it is within half a step
								if (Trig.abs(s.x - g.x) > clip.width >> 1) {
									if (s.x < g.x) {
										if (((MatchStage) batsman).cycleType == 0) {
											batsman.showFrame(1, 10, batsman.computeOffset(10, 0));
											break;
										}
										batsman.showFrame(1, 11, batsman.computeOffset(11, 0));
										break;
									}
									if (((MatchStage) batsman).cycleType == 0) {
										batsman.showFrame(1, 11, batsman.computeOffset(11, 0));
										break;
									}
									batsman.showFrame(1, 10, batsman.computeOffset(10, 0));
									break;
								}

								scale = 0.0F;
								Sprite p = batsman.computeOffset(0, batsman.currentIndex);
								batsman.showFrame(0, 0, p);
								p.translate(layout.delta);
								layoutBalls(p);
								break;
							}
							// While the marker layer is not ready, the timer does not run.
							scale = 0.0F;
							break;
						case 2:
							if (!blocked) {
								if (currentSlot.index != -1) {
									int entity = batsman.getState();
									int span = rows[currentSlot.index].count;
									currentSlot.target = -1;
									currentSlot.source = -1;
									// Scanning downwards keeps the lowest matching index. hitIndex
									// and hitId stay -1 when the current frame is in no slot of
									// the row.
									for (int intVal = span - 1; intVal >= 0; intVal--) {
										if (entity == rows[currentSlot.index].ids[intVal]) {
											currentSlot.target = intVal;
											currentSlot.source = entity;
											((Actor) batsman).targetIndex = entity;
										}
									}
								}
								selectedIndex = -1;

								if (batsman.isFinished()) {
									// The round is started only on the first frame the batsman is
									// seen finished.
									if (!blocked) {
										blocked = true;
										GameContext.timer.reset();
									}

									if (GameContext.timer.totalSeconds >= 1.0F) {
										batsman.moveTo(0, 0, originPoint.x + layout.scroll.x,
												originPoint.y + layout.scroll.y);
									}
									break;
								}

								// Index 7 skips the at-target check. Flag 128 blocks the strike.
								if (!waiting && !hit && !stopped && !bonus.touched && !effects.hasEvent(128)
										&& (batsman.isAtTarget() || batsman.currentIndex == 7)) {
									boolean flag = false;
									if (loaded && currentSlot.target != -1) {
										flag = hitTestBounds(currentSlot.angles[currentSlot.target]);
									}

									if (flag) {
										if (SoundPlayer.soundEnabled && currentSlot.index != 7) {
											context.sound.play((byte) 3);
										}

										level.visible = true;
										level.running = true;
										level.setSpeed(3.0F);
										// Slots 6, 7 and 9 use solveForRange. Slot 7 also leaves
										// the ball uncontrolled and plays no sound.
										if (currentSlot.index != 7 && currentSlot.index != 6 && currentSlot.index != 9) {
											level.solveAim(fadeState.x, fadeState.y, fadeState.z);
										} else {
											level.solveForRange(fadeState.x, fadeState.y, fadeState.z);
											if (currentSlot.index == 7) {
												level.controlled = false;
											}
										}
										stopped = true;
									}
								}
							}
							break;
						default:
							break;
					}

					if (started && !paused && !effects.locked && (batsman.currentFrame == 0 || batsman.currentFrame == 2)
							&& !stopped && !bonus.touched && !waiting && !hit) {
						boolean contact = false;
						Rect region;
						if ((region = imgLoaders[batsman.currentIndex].secondAt(batsman.getState(), origin)) != null
								&& GameContext.overlaps(altBounds, region) && GameContext.overlaps(bonus.topArea, region)) {
							contact = true;
							if (busy) {
								waiting = true;
								effects.addEvent(32);
								effects.endBall(0);
								effects.setAnimation(3);

								if (effects.hasEvent(32)) {
									if (difficulty == 0 && SoundPlayer.soundEnabled) {
										context.sound.play((byte) 2);
									}

									if (difficulty == 1 && SoundPlayer.soundEnabled) {
										context.sound.play((byte) 1);
									}
								}
							}
							hit = true;
						} else {
							boolean skipNear = false;
							// While the ball is live, slots 1, 2, 3 and 8 never count as a near
							// contact.
							if (busy) {
								switch (currentSlot.index) {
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
							if (!skipNear && (near = imgLoaders[batsman.currentIndex].firstAt(batsman.getState(), origin)) != null
									&& GameContext.overlaps(altBounds, near)) {
								contact = true;
								hit = true;
							}
						}

						// These fixed values (80, 15, 300) set the path of the deflected ball.
						if (contact) {
							float speedOverride = 80.0F;
							float angle = 15.0F;
							float target = 300.0F;
							level.setSpeed(3.0F);
							level.solveForRange(speedOverride, angle, target);
							level.controlled = false;
						}
					}

					switch (board.currentFrame) {
						case 1:
							if (board.isAtTarget()) {
								level.running = true;
								level.visible = true;
								cursor.setEnabled(true);
								effects.delivering = true;
							}

							if (inPlay && !stopped && !waiting && !hit) {
								// Integer division drops the last digit, so values 30 to 49 keep
								// the bonus from being used.
								int checked = markerLayer.zoneCode / 10;
								if (!bonus.touched && checked != 3 && checked != 4 && (busy || bonus.hitTest(altBounds))) {
									bonus.touched = true;
									effects.addEvent(2);
									effects.setAnimation(3);
									bonus.topAnim = 2;
									bonus.topActor.showAt(bonus.topAnim, 0,
											bonus.topPos.x + layout.scroll.x,
											bonus.topPos.y + layout.scroll.y);

									if (effects.hasEvent(2)) {
										if (difficulty == 0 && SoundPlayer.soundEnabled) {
											context.sound.play((byte) 2);
										}

										if (difficulty == 1 && SoundPlayer.soundEnabled) {
											context.sound.play((byte) 1);
										}
									}
								}
							}
							break;
						default:
							break;
					}

					switch (cursor.currentFrame) {
						case 0: {
							// ball is above the release line
							Vec2 pos = level.getBallPosition();
							if (pos.y < lineE.start.y && started && cursor.isReady() && !stopped && !hit
									&& !bonus.touched && !effects.locked) {
								adjustCamera();
							}
							break;
						}
						case 1:
						case 2:
							if (inPlay) {
								level.visible = false;
							}
							break;
						default:
							break;
					}
				}
				break;
			case 1:
				if (!enabled) {
					updatePlaying(dt, now);
					updatePlay(dt, now);
					break;
				}
				// While paused, the overlay is drawn with zero time so it does not advance.
				updatePlay(0.0F, 0L);
				break;
			default:
				break;
		}

		if (!enabled) {
			effects.update(now);
		}
	}

	public final void handleFootwork(int key) {
		// Keys are accepted only while scale is at most 3.
		if (scale <= 3.0F) {
			Vec2 pos = new Vec2();
			final Sprite p = batsman.getPosition();
			pos.x = p.x;
			pos.y = p.y;
			final Rect clip = batsman.engine.getSpan(10, 0, batsman.engine.getSize(10));

			// frame 10 and frame 11 are the two step directions
			boolean stepBack = false;
			boolean stepAhead = false;
			switch (key) {
				case -6:
				case -5:
				case 53: {
					int last;
					if ((last = batsman.currentIndex) != 0) {
						scale = 0.0F;
						Sprite spot = batsman.computeOffset(0, last);
						batsman.showFrame(0, 0, spot);
						spot.translate(layout.delta);
						layoutBalls(spot);
						break;
					}
					batsman.setCurrentFrame(0);
					break;
				}
				case -4:
				case 54:
					if (((MatchStage) batsman).cycleType == 0) {
						stepAhead = true;
						break;
					}
					stepBack = true;
					break;
				case -3:
				case 52:
					if (((MatchStage) batsman).cycleType == 0) {
						stepBack = true;
						break;
					}
					stepAhead = true;
					break;
				default:
					break;
			}

			if (stepBack && (batsman.currentIndex == 0 || batsman.isFinished())) {
				if (((MatchStage) batsman).cycleType == 0) {
					// A step needs at least one frame width of room before the arena edge in that
					// direction.
					if (pos.x - lineB.start.x >= clip.width) {
						batsman.showFrame(1, 10, batsman.computeOffset(10, 0));
					}
				} else if (lineB.end.x - pos.x >= clip.width) {
					batsman.showFrame(1, 10, batsman.computeOffset(10, 0));
				}
			}

			if (stepAhead && (batsman.currentIndex == 0 || batsman.isFinished())) {
				if (((MatchStage) batsman).cycleType == 0) {
					if (lineB.end.x - pos.x >= clip.width) {
						batsman.showFrame(1, 11, batsman.computeOffset(11, 0));
						return;
					}
				} else if (pos.x - lineB.start.x >= clip.width) {
					batsman.showFrame(1, 11, batsman.computeOffset(11, 0));
				}
			}
		}
	}

	private void updatePlaying(float dt, long now) {
		if (!checkCollision()) {
			if (done) {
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
				if (effects.hasEvent(256)) {
					effects.endBall(4);
				} else if (effects.hasEvent(512)) {
					effects.endBall(6);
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
			orig.copyFrom(sharedVector);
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
				rating = GameContext.database.teams[GameContext.playerTeam].players[GameContext.playerOrder[row]].rating;
			} else {
				rating = GameContext.database.teams[GameContext.opponentTeam].players[row].rating;
			}
			bodies[row].setMode(rating);
		}
		Unit.debugMode = false;
		Unit.spawnDelay = 0.0F;
		finished = false;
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
			int destX = (int) Trig.round(bodies[item].position.x - (int) bodies[item].moveSpeed / 2 - centerPoint.x);
			int destY = (int) Trig.round(bodies[item].position.y - (int) Unit.turnRate / 2 - centerPoint.y);
			bodies[item].engine.moveTo(bodies[item].currentIndex, destX, destY);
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
		ScreenPainter.drawImageRegion(secondaryImage, left, top, 0, 0, secondaryImage.width, secondaryImage.height, 0);
		// The count is fixed at 11 units, so bodies, barLengths and barHeights need at least 11 entries.
		for (int item = 0; item < 11; item++) {
			barLengths[item] = (int) bodies[item].origin.x - 16;
			barHeights[item] = (int) bodies[item].origin.y - 179;
			barLengths[item] = barLengths[item] * 10 / 100;
			// the near part of the field is stretched more than the far part
			if (barHeights[item] + ((int) Unit.turnRate >> 1) < 95) {
				barHeights[item] = barHeights[item] * 3;
			} else {
				// The two bands are scaled differently: below 95 by 3, and from 95 on by 2
				// starting at 333. Example with a small turnRate: origin.y 229 gives 50, then 150,
				// then 15 after the tenth scaling.
				barHeights[item] = 333 + (barHeights[item] - 95) * 2;
			}
			barHeights[item] = barHeights[item] * 10 / 100;
			// Field y runs along the radar's horizontal axis, mirrored from 66, and field x runs
			// along its vertical axis. Example: origin (116, 229) gives barLengths 10 and barHeights 15,
			// so the dot lands at (left + 51, top + 10).
			dot.set(66 - barHeights[item] + left, barLengths[item] + top, 2, 2);
			GameContext.screen.drawBoxOf(dot, -16777216, true);
		}
	}

	private void buildStatusText() {
		if (title != null) {
			title = null;
		}
		title = "";

		// one text line per set bit of the flags
		for (int index = 0; index < 5; index++) {
			short value = 1;
			for (int item = 0; item < index; item++) {
				// Doubling gives 1, 2, 4, 8 and 16 for the five bits. The byte cast would wrap
				// only from 128 on, which is beyond the five bits used.
				value = (short) (byte) (value * 2);
			}

			if ((phase & value) == value) {
				// The newline goes before every line but the first, so the text starts without a
				// break.
				if (title != "") {
					title = title.concat("\n");
				}
				// String indexes 144 to 148 give one line per bit.
				title = title.concat(GameContext.strings[144 + index]);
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
						final int y = bodies[item].currentIndex;
						bodies[item].moveTo(bodies[item].currentFrame, bodies[item].currentIndex, (int) bodies[item].position.x, (int) bodies[item].position.y);
						// The returned offset is added to both position.y and currentCell.y so the
						// two stay in step after moveTo.
						final int delta = bodies[item].engine.applyOffset(bodies[item].currentIndex, y);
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
								if (!effects.noBall && !effects.freeHit) {
									effects.addEvent(4);
									Unit.hasMoved = true;
									effects.endBall(0);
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
					if (bodies[x].getState() >= 2 && bodies[x].active && !Unit.collided && Unit.debugMode && bodies[x].currentFrame == 3) {
						final int y = bodies[x].currentIndex;
						bodies[x].startIdle(true);
						bodies[x].engine.moveTo(bodies[x].currentIndex, (int) (bodies[x].position.x - centerPoint.x), (int) (bodies[x].position.y - centerPoint.y));
						final int delta = bodies[x].engine.applyOffset(bodies[x].currentIndex, y);
						bodies[x].position.y += (float) delta;
						bodies[x].currentCell.y += delta;
						launchFromUnit(bodies[x]);
						Unit.collided = true;

						// launch the second unit so it reaches the anchor in time
						for (int z = 0; z < bodies.length; z++) {
							if (bodies[z].stepCount == 0 && bodies[x].stepCount != 0) {
								bodies[z].timeLeft = 0.0F;
								// Here velocity holds a destination point offset by (-5, -10) from
								// the anchor. Distance and bearing are measured from the current
								// position to it.
								bodies[z].velocity.set(sharedVector.x - 5.0F, sharedVector.y - 10.0F);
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
								bodies[x].moveTo(bodies[x].currentFrame, bodies[x].currentIndex, (int) bodies[x].position.x, (int) bodies[x].position.y);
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
						final int y = bodies[x].currentIndex;
						bodies[x].moveTo(bodies[x].currentFrame, bodies[x].currentIndex, (int) bodies[x].position.x, (int) bodies[x].position.y);
						final int delta = bodies[x].engine.applyOffset(bodies[x].currentIndex, y);
						bodies[x].position.y += (float) delta;
						bodies[x].currentCell.y += delta;
					}

					if (bodies[x].finished) {
						bodies[x].angle = Projectile.angleBetween(bodies[x].position, sharedVector);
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
