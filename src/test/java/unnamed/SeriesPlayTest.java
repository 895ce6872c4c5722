/*
 * Plays a one-over series match through the menus and checks the points table and the save that
 * follow. It then moves on to the second pairing. After a simulated restart it resumes from the
 * save and expects the same pairing and table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeriesPlayTest
{
	private int result = -1;

	/**
	 * Finds a team's row by id, since the table's order changes as it sorts; only the first two
	 * rows are searched.
	 */
	private static Tournament.Standing standing(int team)
	{
		Tournament.Standing[] teams = GameContext.series.teams;
		return teams[0].teamId == team ? teams[0] : teams[1];
	}

	// The opponent of the pairing the series is at.
	private static int pairedWith(int team)
	{
		Tournament series = GameContext.series;
		Tournament.Match m = series.matches[series.matchOrder[series.currentMatch]];
		return m.teamA == team ? m.teamB : m.teamA;
	}

	@Test
	public void aSeriesMatchIsScoredSavedAndTheSeriesGoesOnOrResumes() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press(Host.DOWN);
		// Five selects with the default team pass the intro, team pick, table and overs pages to
		// state 17.
		Host.press('5', 5);
		assertEquals(17, TeamSelectScreen.currentState);
		GameContext.matchLength = 1;
		Host.toSlot(2);
		final GameConfig match = MatchHost.match();
		final int player = GameContext.playerTeam;
		final int opponent = GameContext.opponentTeam;
		assertEquals(0, GameContext.series.currentMatch);
		assertEquals(pairedWith(player), opponent);
		MatchHost.play(new MatchHost.Watch()
		{
			public boolean seen() throws Exception
			{
				if(MatchHost.inMatch() && match.stage == GameConfig.MATCH_OVER)
				{
					// Read while still in the match slot; the watch ends play only once the slot
					// has changed.
					result = match.battle.scoreboard.result;
				}
				return !MatchHost.inMatch();
			}
		}, false, 170000, "the end of the match");

		// The table, with 2 points for a win, 1 each for a tie.
		assertEquals(8, TeamSelectScreen.currentState);
		// Result 2 gives the player 2 points, 1 a point each, 4 none; the opponent gets the rest
		// of 2, e.g. 1 for a tie.
		int points = result == 2 ? 2 : result == 1 ? 1 : 0;
		assertTrue(result == 1 || result == 2 || result == 4);
		assertEquals(1, standing(player).played);
		assertEquals(1, standing(opponent).played);
		assertEquals(points, standing(player).points);
		assertEquals(2 - points, standing(opponent).points);
		assertTrue(GameContext.savedGames.hasSave(1));

		// On from the table: overs, loading, the second pairing.
		Host.press('5', 2);
		Host.toSlot(2);
		assertEquals(1, GameContext.series.currentMatch);
		int second = GameContext.opponentTeam;
		assertEquals(pairedWith(player), second);

		// As after a restart: no series in memory, the main menu. Resume loads the saved one.
		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				// The series and start state are cleared and slot 1 selected, as a restart would
				// leave them.
				GameContext.series = new Tournament();
				GameContext.startState = 0;
				GameContext.startSelection = 0;
				BaseScreen.switchTo(1, true);
			}
		});
		Host.toSlot(1);
		Host.press(Host.DOWN);
		Host.press('5');
		assertEquals(6, TeamSelectScreen.currentState);
		Host.press(Host.DOWN);
		Host.press('5');
		Host.toSlot(2);
		assertEquals(1, GameContext.series.currentMatch);
		assertEquals(second, GameContext.opponentTeam);
		assertEquals(points, standing(player).points);
		assertEquals(2 - points, standing(opponent).points);
		assertEquals(1, standing(player).played);
	}
}
