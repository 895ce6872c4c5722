package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

public class MatchPlayTest
{
	// Legal balls and runs of the innings as counted here, ball by ball.
	private int legal;
	private int runs;
	// The outcome of the current ball was checked.
	private boolean checked;
	private int firstInnings = -1;
	private int target = -1;
	private String result;
	private int resultBits;
	private int finalRuns;
	// The CPU's aim of the current ball was checked; the spots it bowled at.
	private boolean aimed;
	private final Hashtable spots = new Hashtable();
	// The user's first aim was seen on the screen.
	private boolean userAimed;

	@Test
	public void aOneOverMatchIsPlayedToItsResult() throws Exception
	{
		final GameConfig match = MatchHost.startSingle(1);
		BattleScreen.GameFlags start = match.battle.scoreboard;
		assertEquals(1, start.maxOvers);
		assertEquals(GameContext.playerTeam, start.battingTeam);
		assertEquals(0, match.battle.playerRole);
		assertFalse(start.secondInnings);

		// Before the first ball is in sight a step to the left carries the batsman one step over,
		// and he stays there.
		Host.until(new Host.Condition()
		{
			public boolean holds()
			{
				return match.stage == GameConfig.DELIVERY;
			}
		}, 20000, "the first delivery");
		final MatchStage batsman = match.battle.batsman;
		int home = batsman.getPosition().x;
		Host.press(-3);
		Host.until(new Host.Condition()
		{
			public boolean holds()
			{
				return batsman.currentIndex == 0;
			}
		}, 3000, "the end of the step");
		Host.run(300);
		assertEquals(home - batsman.engine.getSpan(10, 0, batsman.engine.getFrameCount(10)).x, batsman.getPosition().x);

		MatchHost.Watch watch = new MatchHost.Watch()
		{
			public boolean seen() throws Exception
			{
				if(!MatchHost.inMatch())
				{
					return true;
				}
				BattleScreen.GameFlags flags = match.battle.scoreboard;
				BattleScreen.MarkerLayer marker = match.battle.markerLayer;
				if(match.stage == GameConfig.AIMING && match.battle.playerRole == 1 && !userAimed)
				{
					// The user's marker blinks on the pitch while he aims.
					userAimed = true;
					assertTrue(MatchHost.shows(marker.actor, 0));
					return true;
				}
				if(match.stage == GameConfig.DELIVERY && match.battle.playerRole == 0 && !aimed)
				{
					// The CPU bowls at the spot pickZone chose: its marker got there before it locked.
					aimed = true;
					assertTrue(marker.locked);
					String spot = marker.position.x + "," + marker.position.y;
					assertEquals(marker.target.x + "," + marker.target.y, spot);
					spots.put(spot, spot);
				}
				if(match.stage == GameConfig.BALL_OVER && !checked)
				{
					checked = true;
					aimed = false;
					if(!flags.hasEvent(0x40) && !flags.hasEvent(0x80))
					{
						legal++;
					}
					assertEquals(legal, flags.overs * 6 + flags.balls);
					runs += flags.ballRuns;
					assertEquals(runs, flags.runs);
					// Six legal balls make the only over, and it ends the innings.
					assertEquals(legal == 6, flags.hasEvent(0x400));
					assertTrue(legal <= 6);
					if(!flags.secondInnings)
					{
						assertEquals(legal == 6, flags.hasEvent(0x800));
						if(legal == 6)
						{
							firstInnings = runs;
							assertEquals(GameContext.strings[119], match.outcome);
						}
					}
				}else if(match.stage < GameConfig.BALL_OVER && checked)
				{
					checked = false;
					if(flags.secondInnings && target == -1)
					{
						// The other side bats, the user bowls, and the chase is on.
						assertEquals(6, legal);
						target = flags.target;
						assertEquals(firstInnings, target);
						assertEquals(GameContext.opponentTeam, flags.battingTeam);
						assertEquals(1, match.battle.playerRole);
						assertEquals(0, flags.runs);
						legal = 0;
						runs = 0;
					}
				}else if(match.stage == GameConfig.MATCH_OVER && result == null)
				{
					assertTrue(flags.hasEvent(0x1000));
					result = match.outcome;
					resultBits = flags.result;
					finalRuns = flags.runs;
				}
				return false;
			}
		};
		MatchHost.play(watch, false, 120000, "the user's first aim");
		// Arrows at a person's pace take the marker to the top left of its area before the blink
		// ends, and 5 bowls there.
		BattleScreen.MarkerLayer marker = match.battle.markerLayer;
		Rect area = marker.getArea();
		Host.press(-3, (marker.position.x - area.x) / 5 + 1);
		Host.press(-1, (marker.position.y - area.y) / 5 + 1);
		assertFalse(marker.locked);
		Host.press('5');
		assertTrue(marker.locked);
		assertEquals(area.x + "," + area.y, marker.position.x + "," + marker.position.y);
		MatchHost.play(watch, false, 120000, "the end of the match");

		assertTrue(target >= 0);
		// Six balls from the CPU, not all at one spot.
		assertTrue(spots.size() > 1);
		assertNotNull(result);
		// The chasing side is the opponent's: passing the target wins it, falling short loses it.
		if(finalRuns == target)
		{
			assertEquals(1, resultBits);
			assertEquals(GameContext.strings[124], result);
		}else
		{
			int winner = finalRuns > target ? GameContext.opponentTeam : GameContext.playerTeam;
			assertEquals(finalRuns > target ? 4 : 2, resultBits);
			assertEquals(GameContext.strings[161 + winner] + " " + GameContext.strings[125], result);
		}
		Host.run(300);
		assertEquals(1, GameCanvas.instance.stateManager.getSelected());
		assertEquals(0, TeamSelectScreen.currentState);
	}
}
