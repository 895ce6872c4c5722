/*
 * Plays a two-over single match through MatchHost. After each pass of the loop it records which
 * animation frames of every figure matched the screen. Play ends when each figure, the bowler's
 * run-up and at least one fielder and one runner have been seen in enough frames.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MatchActorsTest
{
	/**
	 * Messages for the assertions: the first five match the entries of shown, the last two the
	 * fielders and runners groups.
	 */
	private static final String[] FIGURES = {"batsman", "bowler", "keeper", "non-striker", "umpire", "fielder", "runner"};

	// Per figure (fielders and runners one by one), a bit for each frame it was seen drawn at.
	private final int[] shown = new int[5];
	private final int[] fielders = new int[11];
	private final int[] runners = new int[2];
	// The bowler's frames seen drawn during the delivery, his run-up.
	private int runUp;

	/**
	 * Sets the bit of the current frame when MatchHost.shows finds it on screen; e.g. frame 3 seen
	 * with frames 0b1 gives 0b1001.
	 */
	private static int drawn(Actor2 engine, int anim, int frames) throws Exception
	{
		return MatchHost.shows(engine, anim) ? frames | 1 << engine.getCurrentFrame(anim) : frames;
	}

	/**
	 * True when any one member of the group, not all of them, was seen at two or more frames.
	 */
	private static boolean twoFrames(int[] frames)
	{
		for(int i = 0; i < frames.length; i++)
		{
			if(Integer.bitCount(frames[i]) >= 2)
			{
				return true;
			}
		}
		return false;
	}

	private boolean all()
	{
		for(int i = 0; i < shown.length; i++)
		{
			if(Integer.bitCount(shown[i]) < 2)
			{
				return false;
			}
		}
		return Integer.bitCount(runUp) >= 3 && twoFrames(fielders) && twoFrames(runners);
	}

	@Test
	public void everyFigureIsDrawnFrameByFrame() throws Exception
	{
		// Two overs an innings: every figure gets balls enough to be seen in each of its poses.
		final GameConfig match = MatchHost.startSingle(2);
		// The watch's own deadline is below play's 110 s, so it gives up first and the assertions
		// below say which figure fell short.
		final long end = System.currentTimeMillis() + 100000;
		MatchHost.play(new MatchHost.Watch()
		{
			public boolean seen() throws Exception
			{
				BattleScreen b = match.battle;
				if(!MatchHost.inMatch() || b == null)
				{
					return true;
				}
				shown[0] = drawn(b.batsman.engine, b.batsman.currentIndex, shown[0]);
				shown[1] = drawn(b.bowler.engine, b.bowler.currentIndex, shown[1]);
				shown[2] = drawn(b.keeper.engine, b.keeper.currentIndex, shown[2]);
				shown[3] = drawn(b.nonStriker, 0, shown[3]);
				shown[4] = drawn(b.scoreboard.actor, b.scoreboard.animation, shown[4]);
				if(match.stage == GameConfig.DELIVERY)
				{
					runUp = drawn(b.bowler.engine, b.bowler.currentIndex, runUp);
				}
				for(int i = 0; i < fielders.length; i++)
				{
					fielders[i] = drawn(b.fielders[i].engine, b.fielders[i].currentIndex, fielders[i]);
				}
				for(int i = 0; i < runners.length; i++)
				{
					runners[i] = drawn(b.runners[i].engine, b.runners[i].currentIndex, runners[i]);
				}
				return all() || System.currentTimeMillis() > end;
			}
		}, true, 110000, "the figures");
		for(int i = 0; i < shown.length; i++)
		{
			assertTrue(FIGURES[i] + " drawn at frames " + Integer.toBinaryString(shown[i]), Integer.bitCount(shown[i]) >= 2);
		}
		assertTrue("run-up frames " + Integer.toBinaryString(runUp), Integer.bitCount(runUp) >= 3);
		assertTrue(FIGURES[5], twoFrames(fielders));
		assertTrue(FIGURES[6], twoFrames(runners));
	}
}
