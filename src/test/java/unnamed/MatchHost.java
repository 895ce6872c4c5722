package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Drives the match screen (slot 2) for the match tests: starts a short match, plays its balls
 * the way a player would, and reads what is on the screen together with the state that drew it.
 */
final class MatchHost
{
	private MatchHost()
	{
	}

	/** Looks at the game after a pass of the loop; true ends the play. */
	interface Watch
	{
		boolean seen() throws Exception;
	}

	/** The match screen in slot 2. */
	static GameConfig match() throws Exception
	{
		return (GameConfig) ((BaseScreen[]) Host.field(GameCanvas.instance.stateManager, "screens"))[2];
	}

	static boolean inMatch()
	{
		return GameCanvas.instance.stateManager.getSelected() == 2;
	}

	/** Single match, first team, 5 overs cut to the given number, then the match screen. */
	static GameConfig startSingle(int overs) throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press('5');
		Host.press('5');
		Host.press('5');
		GameContext.matchLength = overs;
		Host.toSlot(2);
		return match();
	}

	/** Reads the frame and runs watch on the event thread, between two passes of the loop. */
	static boolean look(final Watch watch) throws Exception
	{
		final boolean[] done = new boolean[1];
		final Exception[] failure = new Exception[1];
		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				Host.readFrame();
				try{
					done[0] = watch.seen();
				}catch(Exception e)
				{
					failure[0] = e;
				}
			}
		});
		if(failure[0] != null)
		{
			throw failure[0];
		}
		return done[0];
	}

	/**
	 * Plays on until watch is done: as the bowler it locks the marker with 5 while aiming; as the
	 * batsman it presses 5 once a ball is in play when run is set, so the batsmen run.
	 */
	static void play(Watch watch, boolean run, long ms, String what) throws Exception
	{
		GameConfig match = match();
		long end = System.currentTimeMillis() + ms;
		int stage = -1;
		boolean pressed = false;
		long landed = 0;
		while(!look(watch))
		{
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what + " at " + state(match));
			}
			BattleScreen battle = match.battle;
			if(inMatch() && battle != null)
			{
				// A four or six ends the ball as it lands.
				if(match.stage == GameConfig.IN_PLAY && BattleScreen.ballFlight.landed && (battle.scoreboard.events & 0x300) != 0)
				{
					landed = landed == 0 ? System.currentTimeMillis() : landed;
					if(System.currentTimeMillis() - landed > 10000)
					{
						throw new AssertionError("a boundary ball landed and did not end, at " + state(match));
					}
				}else
				{
					landed = 0;
				}
				if(match.stage != stage)
				{
					stage = match.stage;
					pressed = false;
				}
				if(!pressed && ((stage == GameConfig.AIMING && battle.playerRole == 1)
						|| (run && stage == GameConfig.IN_PLAY && battle.playerRole == 0)))
				{
					Host.press('5');
					pressed = true;
				}
			}
			Thread.sleep(10);
		}
	}

	// Where the match stands, for a failure message.
	private static String state(GameConfig match)
	{
		BattleScreen battle = match.battle;
		if(!inMatch() || battle == null)
		{
			return "slot " + GameCanvas.instance.stateManager.getSelected();
		}
		BattleScreen.GameFlags flags = battle.scoreboard;
		return "stage " + match.stage + (flags.secondInnings ? ", second innings " : ", first innings ") + flags.runs + "/"
				+ flags.wickets + " in " + flags.overs + "." + flags.balls + ", events 0x" + Integer.toHexString(flags.events)
				+ ", fielding " + Unit.fieldingState + ", ball landed " + BattleScreen.ballFlight.landed;
	}

	/**
	 * Whether the screen shows the current frame of the animation where the engine has it: at
	 * least 9 in 10 of the frame's opaque pixels on screen have the sheet's colour (the ball or
	 * a figure in front may cover a few). Call from a Watch.
	 */
	static boolean shows(Actor2 engine, int anim) throws Exception
	{
		if(!engine.enabled || engine.isEmpty(anim) || engine.images == null)
		{
			return false;
		}
		int[] data = ((int[][]) Host.field(engine, "frames"))[anim];
		int base = engine.getCurrentFrame(anim) * 8;
		int w = data[base + 3];
		int h = data[base + 4];
		Sprite at = engine.getPosition(anim);
		// Mirrored frames turn about the centre of the first frame, as Actor2.draw does.
		boolean mirrored = ((byte[]) Host.field(engine, "transforms"))[anim] == 2;
		int x = mirrored ? at.x + (data[5] << 1) + data[3] - data[base + 5] - w : at.x + data[base + 5];
		int y = at.y + data[base + 6];
		Image sheet = engine.images[data[base]].image;
		if(sheet == null)
		{
			return false;
		}
		int[] cell = new int[w * h];
		sheet.getRGB(cell, 0, w, data[base + 1], data[base + 2], w, h);
		int opaque = 0;
		int same = 0;
		for(int row = 0; row < h; row++)
		{
			for(int col = 0; col < w; col++)
			{
				int argb = cell[row * w + (mirrored ? w - 1 - col : col)];
				if((argb >>> 24) == 0 || x + col < 0 || x + col >= Host.WIDTH || y + row < 0 || y + row >= Host.HEIGHT)
				{
					continue;
				}
				opaque++;
				if(Host.pixel(x + col, y + row) == (argb & 0xffffff))
				{
					same++;
				}
			}
		}
		return opaque >= 20 && same * 10 >= opaque * 9;
	}
}
