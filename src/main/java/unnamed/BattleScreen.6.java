package unnamed;

public final class BattleScreen
{

	private void setupRows()
	{
		Vec2	shapeVertex_temp1 = new Vec2();
		Vec2  shapeVertex_temp2 = new Vec2();
		Vec2  shapeVertex_temp3 = new Vec2();
		Vec2  shapeVertex_temp4 = new Vec2();

		int n;
		// Rows 0, 10 and 11 are reset. The others get a slot count and per-slot point, minimum
		// distance, gear and four-corner shape.
		for(n=0; n<12; n++)
		{
			switch(n)
			{
			case 1: //row2
			rows[n].count = 2;
			rows[n].start = 3;
			rows[n].end = 0;
			// Slots are filled from last to first; each slot is set on its own, so the order has
			// no effect.
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(6,79);
					rows[n].weights[i] = 0.3f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(4,48);	// top left
					shapeVertex_temp2.set(10,51);	// top right
					shapeVertex_temp3.set(5,73);	// bottom right
					shapeVertex_temp4.set(0,69);	// bottom left
					// The four temporary points are reused for every slot.
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 1:
					rows[n].vectors[i].set(21,78);
					rows[n].weights[i] = 0.4f;
					rows[n].ids[i] = 4;
					shapeVertex_temp1.set(17,39);	// top left
					shapeVertex_temp2.set(18,33);	// top right
					shapeVertex_temp3.set(26,44);	// bottom right
					shapeVertex_temp4.set(22,48);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 2: //row3
			rows[n].count = 3;
			rows[n].start = 2;
			rows[n].end = 1;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(-28,71);
					rows[n].weights[i] = 0.1f;
					rows[n].ids[i] = 1;
					shapeVertex_temp1.set(-17,16);	// top left
					shapeVertex_temp2.set(-16,21);	// top right
					shapeVertex_temp3.set(-40,21);	// bottom right
					shapeVertex_temp4.set(-40,16);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 1:
					rows[n].vectors[i].set(-29,71);
					rows[n].weights[i] = 0.2f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(-20,7);	// top left
					shapeVertex_temp2.set(-20,14);	// top right
					shapeVertex_temp3.set(-41,15);	// bottom right
					shapeVertex_temp4.set(-41,7);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 2:
					rows[n].vectors[i].set(-19,74);
					rows[n].weights[i] = 0.3f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(-14,9);	// top left
					shapeVertex_temp2.set(-13,17);	// top right
					shapeVertex_temp3.set(-28,13);	// bottom right
					shapeVertex_temp4.set(-27,7);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 3: //row4
			rows[n].count = 2;
			rows[n].start = 2;
			rows[n].end = 0;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(-3,73);
					rows[n].weights[i] = 0.2f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(-1,46);	// top left
					shapeVertex_temp2.set(4,49);	// top right
					shapeVertex_temp3.set(-6,71);	// bottom right
					shapeVertex_temp4.set(-13,69);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 1:
					rows[n].vectors[i].set(6,77);
					rows[n].weights[i] = 0.3f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(4,23);	// top left
					shapeVertex_temp2.set(11,23);	// top right
					shapeVertex_temp3.set(10,41);	// bottom right
					shapeVertex_temp4.set(1,41);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 4: //row5
			rows[n].count = 4;
			rows[n].start = 4;
			rows[n].end = 1;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(22,81);
					rows[n].weights[i] = 0.15f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(13,40);	// top left
					shapeVertex_temp2.set(12,33);	// top right
					shapeVertex_temp3.set(29,29);	// bottom right
					shapeVertex_temp4.set(29,36);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 1:
					rows[n].vectors[i].set(-0f,81);
					rows[n].weights[i] = 0.22f;
					rows[n].ids[i] = 4;
					shapeVertex_temp1.set(-4,52);	// top left
					shapeVertex_temp2.set(3,52);	// top right
					shapeVertex_temp3.set(3,77);	// bottom right
					shapeVertex_temp4.set(-4,77);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 2:
					rows[n].vectors[i].set(-30,82);
					rows[n].weights[i] = 0.29f;
					rows[n].ids[i] = 5;
					shapeVertex_temp1.set(-21,45);	// top left
					shapeVertex_temp2.set(-18,51);	// top right
					shapeVertex_temp3.set(-45,60);	// bottom right
					shapeVertex_temp4.set(-45,53);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 3:
					rows[n].vectors[i].set(-37,81);
					rows[n].weights[i] = 0.36f;
					rows[n].ids[i] = 6;
					shapeVertex_temp1.set(-24,38);	// top left
					shapeVertex_temp2.set(-24,44);	// top right
					shapeVertex_temp3.set(-50,44);	// bottom right
					shapeVertex_temp4.set(-50,38);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 5: //row6
			rows[n].count = 3;
			rows[n].start = 2;
			rows[n].end = 2;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(-19,76);
					rows[n].weights[i] = 0.1f;
					rows[n].ids[i] = 1;
					shapeVertex_temp1.set(-17,45);	// top left
					shapeVertex_temp2.set(-11,50);	// top right
					shapeVertex_temp3.set(-26,62);	// bottom right
					shapeVertex_temp4.set(-30,55);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 1:
					rows[n].vectors[i].set(16,73);
					rows[n].weights[i] = 0.2f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(2,48);	// top left
					shapeVertex_temp2.set(8,43);	// top right
					shapeVertex_temp3.set(29,54);	// bottom right
					shapeVertex_temp4.set(23,59);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 2:
					rows[n].vectors[i].set(16,90);
					rows[n].weights[i] = 0.3f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(4,43);	// upper left
					shapeVertex_temp2.set(4,35);	// upper right
					shapeVertex_temp3.set(30,29);	// bottom right
					shapeVertex_temp4.set(30,37);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 6: //row7
			rows[n].count = 2;
			rows[n].start = 2;
			rows[n].end = 0;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(7,75);
					rows[n].weights[i] = 0.25f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(4,46);	// top left
					shapeVertex_temp2.set(9,46);	// top right
					shapeVertex_temp3.set(9,68);	// bottom right
					shapeVertex_temp4.set(4,68);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				// Both slots in this row share the same point and shape and differ only in minimum
				// distance and gear.
				case 1:
					rows[n].vectors[i].set(7,75);
					rows[n].weights[i] = 0.4f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(4,46);	// top left
					shapeVertex_temp2.set(9,46);	// top right
					shapeVertex_temp3.set(9,68);	// bottom right
					shapeVertex_temp4.set(4,68);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 7: //row8
			rows[n].count = 1;
			rows[n].start = 2;
			rows[n].end = 0;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(10,75);
					rows[n].weights[i] = 0.25f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(7,46);	// top left
					shapeVertex_temp2.set(12,46);	// top right
					shapeVertex_temp3.set(12,70);	// bottom right
					shapeVertex_temp4.set(7,70);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 8: //row9
			rows[n].count = 2;
			rows[n].start = 2;
			rows[n].end = 0;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(5,71);
					rows[n].weights[i] = 0.3f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(-9,3);	// top left
					shapeVertex_temp2.set(17,3);	// top right
					shapeVertex_temp3.set(17,10);	// bottom right
					shapeVertex_temp4.set(-9,10);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				case 1:
					rows[n].vectors[i].set(40,70);
					rows[n].weights[i] = 0.4f;
					rows[n].ids[i] = 3;
					shapeVertex_temp1.set(29,3);	// top left
					shapeVertex_temp2.set(53,-4);	// top right
					shapeVertex_temp3.set(54,5);	// bottom right
					shapeVertex_temp4.set(28,10);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			case 9: //row10
			rows[n].count = 1;
			rows[n].start = 2;
			rows[n].end = 0;
			for(int i=rows[n].count-1; i>=0; i--)
			{
				switch(i)
				{
				case 0:
					rows[n].vectors[i].set(-7,74);
					rows[n].weights[i] = 0.25f;
					rows[n].ids[i] = 2;
					shapeVertex_temp1.set(-5,44);	// top left
					shapeVertex_temp2.set(-1,49);	// top right
					shapeVertex_temp3.set(-14,63);	// bottom right
					shapeVertex_temp4.set(-15,54);	// bottom left
					rows[n].angles[i].setVertices(shapeVertex_temp1, shapeVertex_temp2, shapeVertex_temp3, shapeVertex_temp4);
				break;

				default:
				break;
				}
			}
			break;

			default: //rows 1, 11 and 12
				rows[n].reset();
			break;
			}
		}
	}

	private void setupBullets()
	{
		for(int n=0; n<2; n++)
		{
			switch(n)
			{
			case 1:
				bulletStates[n].from.set(49,193);
				bulletStates[n].to.set(27,-57);
				bulletStates[n].fromIndex = 9;
				// column is 1-based here; the grid cell used is column - 1.
				Rect drawArea2 = board.engine.getBounds(0, bulletStates[n].fromIndex - 1);
				bulletStates[n].toIndex = drawArea2.height;
			break;

			default:
				// Only n == 0 reaches this branch, so it writes index 0 directly.
				bulletStates[0].from.set(66,199);
				bulletStates[0].to.set(17,-64);
				bulletStates[0].fromIndex = 10;
				Object batsman1 = null;
				Rect drawArea = board.engine.getBounds(0, bulletStates[0].fromIndex - 1);
				bulletStates[0].toIndex = drawArea.height;
			break;
			}
		}
	}

	private static void drawBoundsRect()
	{
		// Centres the rect on the view position. Example: x 160 and width 320 give a left edge of
		// 0.
		altBounds.set(level.ball.x-(level.ball.width>>1),
					   level.ball.y-(level.ball.height>>1),
					   level.ball.width,
					   level.ball.height);
	}

	private void setupEffects()
	{
		// This reads rows[2].start, which setupRows sets to 2, so setupRows must run first.
		effects.extra = batsman.engine.getBounds(2, rows[2].start).height;
		effects.powerThreshold = batsman.engine.getBounds(0,0).height;
	}

	private void drawTimers()
	{
		Header otherHeader = null;
		Rect otherRect = bonus.topActor.getBounds(0, 0);


		// The top line sits one eighth of a cell above the bottom of the bonus cell. The bottom
		// line sits one sixteenth of a cell above the arena. The middle line is halfway between
		// them, e.g. 100 and 180 give 140.
		int iRubRectDeb = bonus.topPos.y+layout.frameOrigin.y + otherRect.height - (otherRect.height >> 3);
		Rect pCellRect = batsman.engine.getBounds(0, 0);
		// This uses the arena line lineB, so setupArena must run before it.
		int iRubRectFin = (int)lineB.start.y - (pCellRect.height >> 4);
		int iRubRect = iRubRectDeb + ((iRubRectFin-iRubRectDeb) >> 1);

		// On side 0 the wide line (lineD) extends one cell width to the left of the bonus box. On
		// the other side it extends one cell width to the right.
		if (((MatchStage) batsman).cycleType == 0)
		{
			lineD.set((float)(bonus.topArea.x - pCellRect.width),
						lineB.start.y - (pCellRect.height >> 4),
						(float)(bonus.topArea.x + bonus.topArea.width),
						lineB.start.y - (pCellRect.height >> 4));
		}
		else
		{
			lineD.set((float)(bonus.topArea.x),
						lineB.start.y - (pCellRect.height >> 4),
						(float)(bonus.topArea.x + bonus.topArea.width + pCellRect.width),
						lineB.start.y - (pCellRect.height >> 4));
		}

		lineF.set(
			0.0F, 
			(float)(iRubRectFin), 
			GameContext.screenWidth, 
			(float)(iRubRectFin));

		lineE.set(
			0.0F, 
			(float)(iRubRectDeb), 
			GameContext.screenWidth, 
			(float)(iRubRectDeb));

		lineG.set(
			0.0F, 
			(float)(iRubRect), 
			GameContext.screenWidth, 
			(float)(iRubRect));
	}

	private void setupArena()
	{
		Header otherHeader = null;
		Rect pCellRect = batsman.engine.getSpan(10,0, batsman.engine.getSize(10));
		// The arena spans twice the cell's x offset on either side of the board anchor.
		lineB.start.x = (float)(originPoint.x + layout.frameOrigin.x - (pCellRect.x << 1));
		lineB.end.x = (float)(originPoint.x + layout.frameOrigin.x + (pCellRect.x << 1));
		pCellRect = batsman.engine.getBounds(0,0);
		lineB.start.y = (float)(originPoint.y + layout.frameOrigin.y + (pCellRect.height));
		// end.y equals start.y, so the arena bound is a horizontal line.
		lineB.end.y = (float)(lineB.start.y);
		// This line lies a quarter cell height below the arena line and spans the full screen
		// width.
		lineA.set(0.0F, (float)(lineB.start.y + (pCellRect.height >> 2)), (float)(GameContext.screenWidth), 
			(float)(lineB.start.y + (pCellRect.height >> 2)));
	}

	private static void setupStopwatch()
	{
		Vec2 stopwatchStart = level.getOrigin();
		Vec2 stopwatchEnd = level.getLandPosition();
		stopwatchEnd.subtract(stopwatchStart);
		// Moves the start back by the segment's own length, so the line now begins before the
		// start point and is twice as long. Example: start (10,0), end (30,0) gives a difference
		// of (20,0), so the new start is (-10,0). The end is fetched again because stopwatchEnd
		// now holds the difference.
		stopwatchStart.subtract(stopwatchEnd);
		lineC.set(stopwatchStart, level.getLandPosition());
	}

	private void fireBall()
	{
		clearFlags();
		int step = 0;
		LineSegment stopwatchRay = new LineSegment();
		Vec2 targetPosition = new Vec2();
		Vec2 pDst = new Vec2();
		Object batsman1 = null;
		Vec2 stopwatchStart = new Vec2();
		Vec3 hit = new Vec3();
		BattleScreen pLevel2 = null;
		float dist[] = new float[1];
		float coverage = 0.0F;
		Angle shape = new Angle();
		// Outside difficulty 1 and when not armed, the batsman is placed with mode 1 at its
		// current position. Otherwise it goes home with mode 0.
		if ((difficulty != 1) && (!visible))
		{
			Sprite bat2origin = batsman.getPosition();
			batsman.showFrame(1, 0, bat2origin);
		}
		else
			batsman.moveTo(0, 0, originPoint.x + layout.scroll.x, originPoint.y + layout.scroll.y);
		setupArena();
		setupStopwatch();
		int index = 11;
		// When armed with a remembered row, the scan starts at that row, so only it and the rows
		// below can be chosen. Otherwise every row from 11 down to 0 is tried.
		if ((visible) && (selectedIndex != -1))
			index = selectedIndex;
		for (int row = index; row >= 0; row--)
		{
			for (int rowPos = 0; rowPos < rows[row].count; rowPos++)
				if (rows[row].ids[rowPos] != -1)
				{
					stopwatchStart.setZero();
					shape.reset();
					pDst.setZero();
					stopwatchStart.x = (float)(originPoint.x + layout.frameOrigin.x);
					stopwatchStart.y = (float)(originPoint.y + layout.frameOrigin.y);
					stopwatchStart.add(rows[row].vectors[rowPos]);
					// This horizontal probe runs 100 units either side of the slot point. Its
					// crossing with the stopwatch line (lineC) becomes the target.
					stopwatchRay.set(stopwatchStart.x - 100.0F, stopwatchStart.y, stopwatchStart.x + 100.0F, stopwatchStart.y);
					targetPosition = LineSegment.intersection(stopwatchRay, lineC);
					// dist is a one-element array used as an out value; it is read into
					// rayTarget.z just below.
					float pSz = level.computeHitDistance(targetPosition, dist);
					Vec3 rayTarget;
					rayTarget = Projectile.toVector(targetPosition);
					rayTarget.z = dist[0];
					shape.copyFrom(rows[row].angles[rowPos]);
					configureAngle(shape);
					rayTarget.floor();
					Vec2 offset;
					Rect dstRect;
					switch (((MatchStage) batsman).cycleType)
					{
					default:
						break;

					case 0: // '\0'
						pDst.set(targetPosition.x - rows[row].vectors[rowPos].x, targetPosition.y - rows[row].vectors[rowPos].y);
						pDst.floor();
						shape.translate(pDst);
						break;

					case 1: // '\001'
						// mirrored side: pivot on the far edge of the cell and flip horizontally
						Object battlePlayer2 = null;
						dstRect = batsman.engine.getBounds(row, 0);
						// On the mirrored side the slot x is measured from the far edge of the
						// cell. Example: cell width 40, point x 6, target x 100 gives pDst.x = 100
						// - 34 = 66 and a pivot at 66 + 40 = 106.
						pDst.set(targetPosition.x - (dstRect.width - rows[row].vectors[rowPos].x), targetPosition.y - rows[row].vectors[rowPos].y);
						pDst.floor();
						offset = new Vec2();
						offset.x = pDst.x + dstRect.width;
						offset.y = 0.0F;
						shape.setPivot(offset);
						offset.x = 0.0F;
						offset.y = pDst.y;
						shape.translate(offset);
						offset.set(-1F, 1.0F);
						shape.scaleBy(offset);
						break;
					}
					// A slot is kept only if the hit measure reaches its minimum, the projected
					// hit lies inside the placed shape, and the floored x is within the arena.
					// step < 12 is checked before writing, so cardStates needs at least 12
					// entries. Rows are scanned from high to low, so once 12 are found any lower
					// rows are dropped.
					if ((pSz >= rows[row].weights[rowPos]) && (step < 12) && (shape.containsPoint(Projectile.toPoint(rayTarget))) && (((int)pDst.x) >= lineB.start.x) && (((int)pDst.x) <= lineB.end.x))
					{
						cardStates[step].angles[rowPos].copyFrom(shape);
						cardStates[step].vector.copyFrom(pDst);
						cardStates[step].point.copyFrom(rayTarget);
						float currentScale = level.speed * rows[row].weights[rowPos];
						// Worked example: pSz 0.5, level.speed 1 and a minimum of 0.3 give a score
						// of 0.2.
						cardStates[step].value = pSz - currentScale;
						cardStates[step].type = ((MatchStage) batsman).cycleType;
						cardStates[step].index = row;
						cardStates[step].state = rowPos;
						cardStates[step].frame = rows[row].ids[rowPos];
						cardStates[step].delay = computeSteering(pDst);
						step++;
					}
				}

		}

		// With no qualifying slot nothing is fired and currentSlot keeps its previous contents.
		if (step == 0)
			return;
		int target = 0;
		// random pick, retried up to twice while it lands on row 7
		if ((step > 1) && ((target = findTargetIndex()) == -1))
		{
			target = GameContext.randomBetween(0, step - 1);
			if (cardStates[target].index == 7)
			{
				target = GameContext.randomBetween(0, step - 1);
				if (cardStates[target].index == 7)
					target = GameContext.randomBetween(0, step - 1);
			}
		}
		currentSlot.copyFrom(cardStates[target]);
		byte random;
		int maxRandom = 0;
		// The value is cast to byte. A negative byte gives a negative remainder, which falls to
		// the default case below.
		random = (byte)(GameContext.random(79));
		// The modulus decides which cases can be reached. For evenly spread residues, mode 0 (12)
		// gives type 4, 8 and 16 in a ratio of 3:3:6. Mode 1 (8) gives 2:2:4, and any other mode
		// (5) gives 2:2:1.
		switch (batsman.mode)
		{
		default:
			maxRandom = 5;
			break;

		case 0: // '\0'
			maxRandom = 12;
			break;

		case 1: // '\001'
			maxRandom = 8;
			break;
		}
		byte nextType;
		switch (random % maxRandom)
		{
		case 2: // '\002'
		case 3: // '\003'
			nextType = 8;
			break;

		case 4: // '\004'
		case 5: // '\005'
		case 6: // '\006'
		case 7: // '\007'
			nextType = 16;
			break;

		case 9: // '\t'
			nextType = 8;
			break;

		case 10: // '\n'
		case 11: // '\013'
			nextType = 16;
			break;

		case 0: // '\0'
		case 1: // '\001'
		case 8: // '\b'
		default:
			nextType = 4;
			break;
		}
		fireWeapon(nextType);
		Sprite offsetPoint = new Sprite();
		Object player1Ship = null;
		offsetPoint.x = ((int)currentSlot.vector.x) - layout.frameOrigin.x;
		offsetPoint.y = ((int)currentSlot.vector.y) - layout.frameOrigin.y;
		((Actor) batsman).targetIndex = currentSlot.frame;
		// Restores the home origin before the batsman is placed with mode 1 at its position.
		if ((difficulty == 1) || (visible))
			batsman.applyOffset(originPoint.x + layout.scroll.x, originPoint.y + layout.scroll.y);
		Sprite origin1 = batsman.getPosition();
		batsman.showFrame(1, 0, origin1);
		offsetPoint.set(originPoint.x + layout.frameOrigin.x, originPoint.y + layout.frameOrigin.y);
		layoutBalls(offsetPoint);
		// Remembered so the next armed shot starts its scan at this row. If no slot qualified, the
		// early return leaves it unchanged.
		selectedIndex = currentSlot.index;
	}

	public final Rect boundsOf(LineSegment line)
	{
		Rect rect = new Rect();
		Vec3 ray = null;
		BattleScreen pLevel = null;
		rect.clear();
		ray = computeTrajectory(line);
		Vec2 floatpt1;
		floatpt1 = Projectile.toPoint(ray);
		// The rect has the view's size and is centred on the projected trajectory point.
		rect.set(((int)(floatpt1.x)) - (level.ball.width >> 1), ((int)(floatpt1.y)) - (level.ball.height >> 1), level.ball.width, level.ball.height);
		return rect;
	}

};
