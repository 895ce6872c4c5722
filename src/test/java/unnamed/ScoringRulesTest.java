package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The scoring rules of GameFlags, ball by ball, on a match that loads nothing.
 */
public class ScoringRulesTest
{
	private BattleScreen.GameFlags flags;

	@Before
	public void newMatch() throws Exception
	{
		Host.start();
		GameContext.playerTeam = 1;
		GameContext.opponentTeam = 0;
		GameContext.matchLength = 1;
		flags = new BattleScreen((GameContext) BaseScreen.getSession()).scoreboard;
		flags.battingTeam = GameContext.playerTeam;
		flags.maxOvers = 1;
	}

	// One ball: event raised during it (0 for none), runs run, then counted.
	private void ball(int event, int runs)
	{
		flags.nextBall();
		if(event != 0)
		{
			flags.addEvent(event);
		}
		flags.endBall(runs);
		flags.update(0);
	}

	// A no-ball, the same way: the umpire's call, then the ball counted.
	private void noBall(int event, int runs)
	{
		flags.nextBall();
		flags.noBall = true;
		flags.addEvent(0x40);
		if(event != 0)
		{
			flags.addEvent(event);
		}
		flags.endBall(runs);
		flags.update(0);
	}

	// An over with runs off its first ball.
	private void over(int runs)
	{
		ball(0, runs);
		for(int i = 0; i < 5; i++)
		{
			ball(0, 0);
		}
	}

	@Test
	public void aWideOrNoBallGivesARunAndIsBowledAgain()
	{
		ball(0x80, 0);
		assertEquals(1, flags.runs);
		assertEquals(0, flags.balls);
		// Two run off a no-ball, which cannot be bowled.
		noBall(2, 2);
		assertEquals(4, flags.runs);
		assertEquals(0, flags.balls);
		assertEquals(0, flags.wickets);
		ball(0, 0);
		assertEquals(1, flags.balls);
	}

	@Test
	public void sixBallsMakeAnOverAMaidenWithoutRuns()
	{
		flags.maxOvers = 2;
		over(0);
		assertEquals(1, flags.overs);
		assertEquals(0, flags.balls);
		assertTrue(flags.hasEvent(0x400));
		assertTrue(flags.hasEvent(0x2000));
		assertFalse(flags.hasEvent(0x800));
		over(1);
		assertTrue(flags.hasEvent(0x400));
		assertFalse(flags.hasEvent(0x2000));
		// The last over ends the innings.
		assertTrue(flags.hasEvent(0x800));
	}

	@Test
	public void tenWicketsEndTheInningsAndPassingTheTargetEndsTheMatch()
	{
		flags.maxOvers = 50;
		ball(0, 3);
		for(int i = 0; i < 9; i++)
		{
			ball(2, 0);
		}
		assertFalse(flags.hasEvent(0x800));
		ball(4, 0);
		assertEquals(10, flags.wickets);
		assertTrue(flags.hasEvent(0x800));

		// The other side chases the first innings' runs.
		flags.nextBall();
		assertTrue(flags.secondInnings);
		assertEquals(3, flags.target);
		assertEquals(0, flags.runs);
		assertEquals(0, flags.wickets);
		assertEquals(GameContext.opponentTeam, flags.battingTeam);
		flags.endBall(3);
		flags.update(0);
		assertFalse(flags.hasEvent(0x1000));
		ball(0, 1);
		// Overs are left, but the match is over: the player's side lost.
		assertEquals(0, flags.overs);
		assertTrue(flags.hasEvent(0x1000));
		assertEquals(4, flags.result);
	}

	@Test
	public void theOversRunOutOnAChaseShortOfTheTargetOrLevelWithIt() throws Exception
	{
		over(2);
		assertTrue(flags.hasEvent(0x800));
		over(1);
		assertTrue(flags.secondInnings);
		assertTrue(flags.hasEvent(0x1000));
		assertEquals(2, flags.result);

		newMatch();
		over(2);
		over(2);
		assertTrue(flags.hasEvent(0x1000));
		assertEquals(1, flags.result);
	}

	@Test
	public void oddRunsAndTheEndOfTheOverChangeEnds()
	{
		flags.nextBall();
		assertEquals(0, flags.striker);
		assertEquals(1, flags.nonStriker);
		ball(0, 1);
		ball(0, 2);
		assertEquals(1, flags.striker);
		assertEquals(0, flags.nonStriker);
		// Out run out going for the odd run: no change of ends for the run.
		ball(8, 1);
		ball(0, 0);
		assertEquals(1, flags.striker);
		ball(0, 0);
		ball(0, 0);
		assertTrue(flags.hasEvent(0x400));
		flags.nextBall();
		assertEquals(0, flags.striker);
		assertEquals(1, flags.nonStriker);
	}

	@Test
	public void theBallAfterANoBallIsAFreeHitThatCannotBeBowled()
	{
		noBall(0, 0);
		ball(2, 0);
		assertTrue(flags.freeHit);
		assertTrue(flags.hasEvent(0x8000));
		assertEquals(0, flags.wickets);
		assertEquals(1, flags.balls);
		// The free hit is over after a fair ball.
		ball(2, 0);
		assertFalse(flags.freeHit);
		assertEquals(1, flags.wickets);
	}
}
