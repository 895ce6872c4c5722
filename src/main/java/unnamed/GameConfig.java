package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The match screen, slot 2 of the InputController. It owns the BattleScreen and plays one match
 * ball by ball: the bowler aims the marker, the delivery runs until the bat meets the ball or the
 * keeper takes it, the fielders chase while the batsmen run, then the ball is scored. At the end
 * of the match it goes back to the menus (slot 1).
 */
public final class GameConfig extends BaseScreen
{
	// Stages of one ball.
	public static final int AIMING = 0;
	public static final int DELIVERY = 1;
	public static final int IN_PLAY = 2;
	public static final int BALL_OVER = 3;
	public static final int MATCH_OVER = 4;

	// How long the outcome of a ball, and the result of the match, stay on screen.
	public static final long BALL_OVER_MS = 1500;
	public static final long MATCH_OVER_MS = 4000;

	public GameContext game;
	public BattleScreen battle;
	public Projectile ball;
	public SegmentList order;
	public int stage;
	public long stageMs;
	public boolean secondInnings;
	public String outcome;

	public GameConfig()
	{
		game = (GameContext) getSession();
	}

	/**
	 * Entering the slot starts a match; returning after an interruption ("Press 5") only
	 * restarts the frame timer.
	 */
	public final void onEnter(boolean resumed)
	{
		GameContext.timer.reset();
		if(resumed)
		{
			return;
		}
		if(game.resumeGame)
		{
			game.resumeGame = false;
			GameContext.savedGames.load(game.mode, game.mode == 1 ? GameContext.series : null);
		}
		if(game.mode == 1)
		{
			// A finished series starts again; otherwise the next pairing gives the opponent.
			if(GameContext.series.stageOver)
			{
				GameContext.series.setStage(0);
			}
			GameContext.opponentTeam = GameContext.series.nextMatch();
		}else
		{
			GameContext.savedGames.save(0, null);
		}
		battle = new BattleScreen(game);
		battle.loadAnimations(false);
		battle.loadImages();
		battle.loadPlayerSprites(GameContext.playerTeam, GameContext.opponentTeam);
		battle.loadBatsmanSprites(GameContext.playerTeam, GameContext.opponentTeam);
		// Primary slots are the batting order, secondary slots the bowlers from the tail.
		order = new SegmentList();
		order.allocate(11, 11);
		for(int i = 0; i < 11; i++)
		{
			order.primarySlots[i].key = GameContext.playerOrder[i];
			order.secondarySlots[i].key = 10 - i;
		}
		ball = new Projectile();
		battle.startMatch(ball, order);
		battle.scoreboard.maxOvers = GameContext.matchLength;
		secondInnings = false;
		battle.fieldPlacer.chooseLayout(4);
		battle.resetFielders();
		// Everything is loaded: the loading band state 17 put up comes down.
		GameCanvas.loading = false;
		GameCanvas.loadStage = -1;
		startBall();
	}

	/**
	 * Leaving the slot drops the match and its sprites.
	 */
	public final void onLeave(boolean paused)
	{
		if(paused)
		{
			return;
		}
		if(battle != null)
		{
			battle.releaseResources(false);
			battle = null;
		}
	}

	/**
	 * Sets up the next ball: the players at the crease and on the ball, the field and the aim.
	 */
	private void startBall()
	{
		// The batsmen change ends for the last ball's runs before the cursors pick the striker;
		// update() then finds the strike already checked.
		battle.scoreboard.rotateStrike();
		order.cursorA = battle.scoreboard.striker < 0 ? 0 : battle.scoreboard.striker;
		order.cursorB = battle.scoreboard.bowler < 0 ? 0 : battle.scoreboard.bowler;
		battle.update();
		if(battle.scoreboard.secondInnings && !secondInnings)
		{
			// The sides change over: the chasing team bats in its own colours.
			secondInnings = true;
			battle.loadPlayerSprites(GameContext.opponentTeam, GameContext.playerTeam);
			battle.loadBatsmanSprites(GameContext.opponentTeam, GameContext.playerTeam);
			battle.scoreboard.maxOvers = GameContext.matchLength;
			battle.update();
			battle.fieldPlacer.chooseLayout(4);
			battle.resetFielders();
		}
		finishLoad();
		outcome = null;
		stage = AIMING;
		stageMs = 0;
		// The CPU bowls at playerRole 0 and aims at a random zone; the user aims with the keys.
		if(battle.playerRole == 0)
		{
			battle.markerLayer.pickZone(-1);
		}
		// The loading before the first ball, or at the change of innings, is no frame of play:
		// counted as one it would run out the marker's blink and lock the aim at once.
		GameContext.timer.reset();
	}

	/**
	 * A pose change in battle.update() asked the loader for the new pose's sheets: pending, with
	 * reloadBatsman for the batsman and reloadBowler for the bowler. At stage 7 the load is done,
	 * so the engines take the sheets in place and the loading band comes down.
	 */
	private void finishLoad()
	{
		if(!battle.pending || GameCanvas.loadStage != 7)
		{
			return;
		}
		if(battle.reloadBatsman)
		{
			battle.batsman.engine.reload();
		}
		if(battle.reloadBowler)
		{
			battle.bowler.engine.reload();
		}
		battle.pending = battle.reloadBatsman = battle.reloadBowler = false;
		GameCanvas.loading = false;
		GameCanvas.loadStage = -1;
	}

	/**
	 * The marker is locked: plan the delivery to it and start the bowler's run-up.
	 */
	private void deliver()
	{
		ControlledActor bowler = battle.bowler;
		battle.ballState.copyFrom(battle.planShot(battle.markerLayer.getPosition(), bowler.speedLevel));
		// Seam off the pitch: the ball keeps its line and comes on at 60% of its pace.
		Position swing = new Position();
		swing.speed = 3.0F;
		swing.guided = true;
		swing.angle = battle.ballState.launch.y;
		swing.power = battle.ballState.launch.x * 0.6F;
		battle.setAim(swing);
		bowler.start(bowler.speedLevel, bowler.facing, bowler.getPosition(), 1, bowler.skill);
		if(battle.playerRole == 1)
		{
			battle.chooseShot();
		}
		stage = DELIVERY;
	}

	public final void onFrame()
	{
		GameContext.timer.tick();
		long ms = GameContext.timer.deltaMs;
		float dt = GameContext.timer.deltaSeconds;
		stageMs += ms;
		BattleScreen.GameFlags flags = battle.scoreboard;
		switch(stage)
		{
			case AIMING:
				if(battle.playerRole == 0)
				{
					battle.markerLayer.step();
				}
				battle.update(0, dt, ms);
				if(battle.markerLayer.locked)
				{
					deliver();
				}
				break;
			case DELIVERY:
				ball.update(dt);
				battle.update(0, dt, ms);
				if(battle.batContact || (battle.hitBody && !battle.lbwOut))
				{
					// The ball is in play: the boundary for its path, then a fielder after it.
					battle.findBoundary();
					battle.sendFielder = true;
					stage = IN_PLAY;
				}else if(battle.pastLineE && !flags.ballEnded && !flags.ballCounted && battle.keeper.currentState != 0
						&& battle.keeper.isFinished())
				{
					// Past the bat and taken by the keeper: no run.
					flags.endBall(0);
				}
				break;
			case IN_PLAY:
				ball.update(dt);
				battle.update(1, dt, ms);
				// A four or six stands once the ball comes down, wherever beyond the rope it lands.
				if(ball.landed && !flags.ballEnded && !flags.ballCounted && (flags.hasEvent(0x100) || flags.hasEvent(0x200)))
				{
					ball.visible = false;
					ball.running = false;
					flags.endBall(flags.hasEvent(0x200) ? 6 : 4);
				}
				break;
			case BALL_OVER:
				if(stageMs >= BALL_OVER_MS)
				{
					if(flags.hasEvent(0x1000))
					{
						endMatch();
					}else
					{
						nextBatsman();
						startBall();
					}
				}
				break;
			case MATCH_OVER:
				if(stageMs >= MATCH_OVER_MS)
				{
					leave();
					return;
				}
				break;
		}
		if(stage < BALL_OVER && flags.ballCounted)
		{
			outcome = eventText(flags);
			stage = BALL_OVER;
			stageMs = 0;
		}
		draw();
	}

	/**
	 * A dismissed batsman is replaced by the next in the order; the bowler changes each over.
	 */
	private void nextBatsman()
	{
		BattleScreen.GameFlags flags = battle.scoreboard;
		// After the tenth wicket the innings is over and nobody is left to come in.
		if(flags.hasDismissal() && flags.wickets < 10)
		{
			if(flags.dismissed == flags.striker)
			{
				flags.striker = flags.wickets + 1;
			}else
			{
				flags.nonStriker = flags.wickets + 1;
			}
		}
		if(flags.hasEvent(0x400))
		{
			flags.bowler = flags.overs % 5;
		}
	}

	// Events shown at the end of a ball, the first one raised wins: match, innings, the wickets
	// (bowled, caught, run out, stumped, lbw), six, four, wide, no-ball, maiden, over.
	private static final int[] SHOWN_EVENTS = {0x1000, 0x800, 2, 4, 8, 16, 32, 0x200, 0x100, 0x80, 0x40, 0x2000, 0x400};

	/**
	 * The line for the ball's main event, or the runs it gave.
	 */
	private String eventText(BattleScreen.GameFlags flags)
	{
		for(int i = 0; i < SHOWN_EVENTS.length; i++)
		{
			byte[] text = flags.eventText(SHOWN_EVENTS[i]);
			if(text != null)
			{
				return new String(text);
			}
		}
		return flags.ballRuns + "";
	}

	/**
	 * Scores a series match and keeps the series for Resume; a single match leaves no save.
	 */
	private void endMatch()
	{
		BattleScreen.GameFlags flags = battle.scoreboard;
		if(game.mode == 1)
		{
			Tournament series = GameContext.series;
			// Outcome 2 is a win for the first team, 0 for the second, 1 a tie.
			int result = 1;
			if(flags.hasResult((short) 2))
			{
				result = 2;
			}else if(flags.hasResult((short) 4))
			{
				result = 0;
			}
			series.recordResult(GameContext.playerTeam, GameContext.opponentTeam, result);
			// The series is three pairings long.
			if(series.currentMatch >= 2)
			{
				series.stageOver = true;
				GameContext.savedGames.delete(1);
			}else
			{
				GameContext.savedGames.save(1, series);
			}
		}else
		{
			GameContext.savedGames.delete(0);
		}
		// Result bit 2 is a win for the host, the player's team; bit 4 for the other side.
		if(flags.hasResult((short) 1))
		{
			outcome = GameContext.strings[124];
		}else
		{
			int winner = flags.hasResult((short) 2) ? GameContext.playerTeam : GameContext.opponentTeam;
			outcome = GameContext.strings[161 + winner] + " " + GameContext.strings[125];
		}
		stage = MATCH_OVER;
		stageMs = 0;
	}

	/**
	 * Back to the menus: the series table after a series match, the main menu otherwise.
	 */
	private void leave()
	{
		GameContext.startState = game.mode == 1 ? 8 : 0;
		GameContext.startSelection = 0;
		switchTo(1, true);
	}

	public final void onKey(int key)
	{
		switch(stage)
		{
			case AIMING:
				if(battle.playerRole == 1)
				{
					battle.markerLayer.handleKey(key);
				}
				break;
			case DELIVERY:
				battle.handleKey(key);
				break;
			case IN_PLAY:
				// The user's batsmen run, or turn back, on 5 or fire.
				if(battle.playerRole == 0 && (key == 53 || key == -5))
				{
					battle.handleRunKey();
				}
				break;
		}
	}

	/**
	 * The view of the pitch while the ball is bowled, of the ground once it is in play, then the
	 * score line and the outcome of the ball.
	 */
	private void draw()
	{
		if(stage == IN_PLAY || (stage == BALL_OVER && battle.batContact))
		{
			GameContext.screen.fillBackground(0x2f7d32);
			battle.drawPass(1);
		}else
		{
			battle.layout.draw();
			battle.drawPass(0);
		}
		BattleScreen.GameFlags flags = battle.scoreboard;
		Graphics g = ScreenPainter.graphics;
		g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
		g.setFont(Font.getFont(0, 0, 8));
		g.setColor(0xffffff);
		String score = GameContext.strings[161 + flags.battingTeam] + " " + flags.runs + "/" + flags.wickets + "  "
				+ flags.overs + "." + flags.balls + "/" + flags.maxOvers;
		if(flags.secondInnings)
		{
			score = score + "  " + (flags.target + 1);
		}
		g.drawString(score, 2, 2, Graphics.LEFT | Graphics.TOP);
		if(battle.statusText != null && battle.statusText.length() > 0 && stage == IN_PLAY)
		{
			// One timing text a line: drawString does not break at the newlines between them.
			String[] lines = GameContext.textWriter.split(battle.statusText, 0);
			for(int i = 0; i < lines.length; i++)
			{
				g.drawString(lines[i], 2, 16 + i * g.getFont().getHeight(), Graphics.LEFT | Graphics.TOP);
			}
		}
		if(outcome != null)
		{
			g.drawString(outcome, GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
		}
	}
}
