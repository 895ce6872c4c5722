/*
 * Drives a series through its menu pages (intro, team pick, points table, overs) to the match
 * slot. Separately it checks Tournament's scoring, sorting and stage ending.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SeriesTest
{
	@Test
	public void introTeamTableOversThenTheMatch() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press(Host.DOWN);
		Host.press('5');
		assertEquals(7, TeamSelectScreen.currentState);
		// The intro text is read through Host.field from the message box.
		assertEquals(GameContext.strings[158], Host.field(GameContext.messageBox, "text"));
		assertEquals(GameContext.tickerLines[44], Host.footer());
		assertEquals(0, GameContext.series.stage);

		Host.press('5');
		assertEquals(9, TeamSelectScreen.currentState);
		Host.press(Host.RIGHT);
		assertEquals(0, GameContext.playerTeam);
		Host.press('5');
		assertEquals(8, TeamSelectScreen.currentState);
		assertEquals(GameContext.tickerLines[57], Host.footer());
		// The table: header bars at rows 183 and 215, the team rows between them.
		assertEquals(0xe8a728, Host.pixel(120, 183));
		assertEquals(0xe8a728, Host.pixel(120, 215));
		assertTrue(Host.drawnIn(0, 199, 240, 12, 0x198881));
		assertTrue(Host.drawnIn(0, 231, 240, 12, 0x198881));

		// Back from the table returns to team select; two selects from there reach the overs page.
		Host.press(Host.RSK);
		assertEquals(9, TeamSelectScreen.currentState);
		Host.press('5');
		Host.press('5');
		assertEquals(16, TeamSelectScreen.currentState);
		// Keeping the default on the overs page gives 5 overs.
		Host.press('5');
		assertEquals(5, GameContext.matchLength);
		assertEquals(17, TeamSelectScreen.currentState);
		Host.toSlot(2);
	}

	@Test
	public void threeMatchesScoreTwoOneNothingAndTheTableSorts() throws Exception
	{
		Host.start();
		int player = GameContext.playerTeam;
		// Team 1 as the player's team makes the equal-points order visible; it is restored in
		// finally for the other tests.
		GameContext.playerTeam = 1;
		try{
			Tournament series = new Tournament();
			series.setStage(0);
			// On equal points the player's team goes first.
			assertEquals(1, series.teams[0].teamId);
			assertEquals(0, series.nextMatch());

			series.recordResult(0, 1, 2);
			assertEquals(0, series.teams[0].teamId);
			assertEquals(2, series.teams[0].points);
			assertEquals(0, series.teams[1].points);
			series.recordResult(0, 1, 1);
			assertEquals(3, series.teams[0].points);
			assertEquals(1, series.teams[1].points);
			// Result 0 gives team 1 the win: both end on 3 points (2+1 and 0+1+2), and the
			// player's team 1 is listed first.
			series.recordResult(0, 1, 0);
			assertEquals(1, series.teams[0].teamId);
			assertEquals(3, series.teams[0].points);
			assertEquals(1, series.teams[0].wins);
			assertEquals(1, series.teams[0].draws);
			assertEquals(1, series.teams[0].losses);
			assertEquals(3, series.teams[1].played);

			// The stage holds three pairings: after the third, the next call ends the stage.
			assertEquals(0, series.nextMatch());
			assertEquals(0, series.nextMatch());
			assertFalse(series.stageOver);
			// The fourth call returns -1 and marks the stage over.
			assertEquals(-1, series.nextMatch());
			assertTrue(series.stageOver);
		}finally
		{
			GameContext.playerTeam = player;
		}
	}
}
