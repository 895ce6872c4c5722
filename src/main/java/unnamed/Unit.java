/*
 * Tracks a unit's position, facing angle and bearing, and turns each start call into an Actor
 * state plus one of eight indices chosen by the sector the angle or bearing falls in, then passes
 * both to moveTo. update forwards time to the engine for the current index and, once it reports
 * finished in state 0 or 1, calls moveTo again with the same state and index. resetAt places the
 * unit and its cells at a point. Fields such as chaseSpeed, fieldingState and misfielded are
 * static, so one value is shared by every Unit.
 */
package unnamed;

public final class Unit extends Actor {
	public float bodyWidth = 7.0F;
	public static float bodyHeight = 20.0F;
	public float distance = 0.0F;
	public float angle;
	public boolean active = false;
	public int fielderIndex = 0;
	public float elapsed = 0.0F;
	public float bearing = 0.0F;
	public Vec2 position;
	public Vec2 origin;
	public boolean arrived;
	public boolean catching = false;
	public static float arrivalTime = 0.0F;
	public float chaseTime = 0.0F;
	public boolean walkStarted = false;
	public static boolean ballFielded;
	public static int chaseSpeed = 30;
	public static int fieldingState = 0;
	public static boolean ballThrown = false;
	public static boolean caught = false;
	public static boolean misfielded = false;
	public Vec2 destination = new Vec2();
	public int viewArc = 90;
	public boolean chasing = false;
	public Rect currentCell;
	public Rect targetCell;

	public Unit(GameContext gameContext) {
		context = gameContext;
		position = new Vec2();
		origin = new Vec2();
		currentCell = new Rect();
		targetCell = new Rect();
	}

	public final void resetAt(float x, float y) {
		position.x = x;
		position.y = y;
		origin.x = x;
		origin.y = y;
		elapsed = 0.0F;
		active = false;
		arrived = false;
		catching = false;
		// caught and ballThrown are static, so resetting one unit clears them for every unit.
		caught = false;
		ballThrown = false;
		// Fresh Rect objects replace the old ones, so a reference held elsewhere keeps the
		// previous cell; the casts truncate toward zero, so (12.7, -1.5) gives cell (12, -1).
		currentCell = new Rect();
		targetCell = new Rect();
		currentCell.x = (int)position.x;
		currentCell.y = (int)position.y;
		targetCell.x = currentCell.x;
		targetCell.y = currentCell.y;
	}

	public final void update(long time) {
		if (active) {
			// Runs on every call while active; an inactive unit does nothing here.
			super.engine.update(time, super.currentIndex);
			if (super.engine.isFinished(super.currentIndex) && (super.currentState == 0 || super.currentState == 1)) {
				moveTo(super.currentState, super.currentIndex, getPosition().x, getPosition().y);
				return;
			}
		}

	}

	public final void startWalk() {
		System.currentTimeMillis();
		active = true;
		// State 1 here; idle uses 0, jump and crouch 2, attack 3.
		super.currentState = 1;
		super.started = true;
		// Maps bearing to indices 8 to 15; the last branch catches anything at or above 328 or
		// below 33, negatives included, so only NaN leaves currentIndex unchanged. Bearing 90 lies
		// in 68 to 123 and gives 12.
		if (bearing >= 33.0F && bearing < 68.0F) {
			super.currentIndex = 9;
		} else if (bearing >= 68.0F && bearing < 123.0F) {
			super.currentIndex = 12;
		} else if (bearing >= 123.0F && bearing < 148.0F) {
			super.currentIndex = 8;
		} else if (bearing >= 148.0F && bearing < 213.0F) {
			super.currentIndex = 14;
		} else if (bearing >= 213.0F && bearing < 238.0F) {
			super.currentIndex = 10;
		} else if (bearing >= 238.0F && bearing < 303.0F) {
			super.currentIndex = 13;
		} else if (bearing >= 303.0F && bearing < 328.0F) {
			super.currentIndex = 11;
		} else if (bearing >= 328.0F || bearing < 33.0F) {
			super.currentIndex = 15;
		}

		// Passes the position truncated to int rather than getPosition().
		moveTo(super.currentState, super.currentIndex, (int)position.x, (int)position.y);
		elapsed = 0.0F;
	}

	/**
	 * Idle indices 0 to 7, one per sector of angle. With stop false, active and chasing keep
	 * their values, so update keeps replaying idle.
	 */
	public final void startIdle(boolean stop) {
		System.currentTimeMillis();
		if (stop) {
			active = false;
			chasing = false;
		}

		super.started = true;
		super.currentState = 0;
		// Angle 0 falls in the wrapping last branch and gives 7; angle 100 gives 4.
		if (angle >= 23.0F && angle < 78.0F) {
			super.currentIndex = 1;
		} else if (angle >= 78.0F && angle < 113.0F) {
			super.currentIndex = 4;
		} else if (angle >= 113.0F && angle < 158.0F) {
			super.currentIndex = 0;
		} else if (angle >= 158.0F && angle < 203.0F) {
			super.currentIndex = 6;
		} else if (angle >= 203.0F && angle < 248.0F) {
			super.currentIndex = 2;
		} else if (angle >= 248.0F && angle < 293.0F) {
			super.currentIndex = 5;
		} else if (angle >= 293.0F && angle < 338.0F) {
			super.currentIndex = 3;
		} else if (angle >= 338.0F || angle < 23.0F) {
			super.currentIndex = 7;
		}

		moveTo(super.currentState, super.currentIndex, getPosition().x, getPosition().y);
		elapsed = 0.0F;
	}

	public final void startAttack() {
		super.started = true;
		super.currentState = 3;
		// Same sector bounds as startIdle, shifted to indices 24 to 31; angle 200 gives 30.
		if (angle >= 23.0F && angle < 78.0F) {
			super.currentIndex = 25;
		} else if (angle >= 78.0F && angle < 113.0F) {
			super.currentIndex = 28;
		} else if (angle >= 113.0F && angle < 158.0F) {
			super.currentIndex = 24;
		} else if (angle >= 158.0F && angle < 203.0F) {
			super.currentIndex = 30;
		} else if (angle >= 203.0F && angle < 248.0F) {
			super.currentIndex = 26;
		} else if (angle >= 248.0F && angle < 293.0F) {
			super.currentIndex = 29;
		} else if (angle >= 293.0F && angle < 338.0F) {
			super.currentIndex = 27;
		} else if (angle >= 338.0F || angle < 23.0F) {
			super.currentIndex = 31;
		}

		moveTo(super.currentState, super.currentIndex, getPosition().x, getPosition().y);
		elapsed = 0.0F;
	}

	public final void startJump() {
		super.currentState = 2;
		super.started = true;
		// Uses the walk's sector bounds on angle instead of bearing, giving indices 16 to 23;
		// angle 130 gives 16.
		if (angle >= 33.0F && angle < 68.0F) {
			super.currentIndex = 17;
		} else if (angle >= 68.0F && angle < 123.0F) {
			super.currentIndex = 20;
		} else if (angle >= 123.0F && angle < 148.0F) {
			super.currentIndex = 16;
		} else if (angle >= 148.0F && angle < 213.0F) {
			super.currentIndex = 22;
		} else if (angle >= 213.0F && angle < 238.0F) {
			super.currentIndex = 18;
		} else if (angle >= 238.0F && angle < 303.0F) {
			super.currentIndex = 21;
		} else if (angle >= 303.0F && angle < 328.0F) {
			super.currentIndex = 19;
		} else if (angle >= 328.0F || angle < 33.0F) {
			super.currentIndex = 23;
		}

		moveTo(super.currentState, super.currentIndex, getPosition().x, getPosition().y);
		elapsed = 0.0F;
	}

	public final void startCrouch() {
		super.started = true;
		// Shares state 2 with startJump and the idle sector bounds, with indices 32 to 39; angle
		// 300 gives 35.
		super.currentState = 2;
		if (angle >= 23.0F && angle < 78.0F) {
			super.currentIndex = 33;
		} else if (angle >= 78.0F && angle < 113.0F) {
			super.currentIndex = 36;
		} else if (angle >= 113.0F && angle < 158.0F) {
			super.currentIndex = 32;
		} else if (angle >= 158.0F && angle < 203.0F) {
			super.currentIndex = 38;
		} else if (angle >= 203.0F && angle < 248.0F) {
			super.currentIndex = 34;
		} else if (angle >= 248.0F && angle < 293.0F) {
			super.currentIndex = 37;
		} else if (angle >= 293.0F && angle < 338.0F) {
			super.currentIndex = 35;
		} else if (angle >= 338.0F || angle < 23.0F) {
			super.currentIndex = 39;
		}

		moveTo(super.currentState, super.currentIndex, (int)position.x, (int)position.y);
		elapsed = 0.0F;
	}

	public static void sortByDistance(Unit[] units) {
		// Exchange sort, ascending by distance and in place: each later unit closer than units[i]
		// is swapped into position i, so after pass i the first i+1 slots hold the nearest units
		// in order. It may reorder units with equal distances and needs every entry non-null.
		for(int i = 0; i < units.length; ++i) {
			new Unit(context);

			for(int j = i; j < units.length; ++j) {
				if (units[i].distance > units[j].distance) {
					Unit swap = units[i];
					units[i] = units[j];
					units[j] = swap;
				}
			}
		}

	}

	// True when bearing lies within viewArc degrees of angle on either side
	public final boolean isTargetInView() {
		// With angle 30 and viewArc 90, upper is 120 and lower wraps from -60 to 300, so bearings
		// between 30 and 120, above 300 or below 30 pass; bearing 320 returns true and 200 false.
		float upper = (angle + (float)viewArc) % 360.0F;
		float lower;
		if ((lower = angle - (float)viewArc) < 0.0F) {
			lower = 360.0F + lower;
		}

		// An upper below angle means the modulo wrapped past 360, so the arc above angle crosses
		// zero.
		if (upper < angle) {
			if (bearing > angle || bearing < upper) {
				return true;
			}
		} else if (bearing > angle && bearing < upper) {
			return true;
		}

		// A lower at or above angle means it was wrapped by adding 360.
		if (lower < angle) {
			if (bearing < angle && bearing > lower) {
				return true;
			}
		} else if (bearing < angle || bearing > lower) {
			return true;
		}

		return false;
	}
}
