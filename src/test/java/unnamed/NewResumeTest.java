/*
 * Checks that selecting on the main menu skips the new-or-resume page until a save exists. Resume
 * sets the game's resume flag and goes to state 17. A saved series is loaded back with its
 * settings and table.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewResumeTest
{
	@Test
	public void newOrResumeShowsOnlyWithASaveAndResumeGoesStraightToLoading() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press('5');
		assertEquals(9, TeamSelectScreen.currentState);
		// Back from team select leads to the main menu, as there was no page 6.
		Host.press(Host.RSK);
		assertEquals(0, TeamSelectScreen.currentState);

		// The save is made on the event thread, between passes of the game loop.
		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				GameContext.savedGames.save(0, null);
			}
		});
		Host.press('5');
		assertEquals(6, TeamSelectScreen.currentState);
		Menu menu = Host.menus().menu;
		assertEquals(55, menu.pages[6].title);
		assertEquals(38, menu.items[0].id);
		assertEquals(39, menu.items[1].id);
		assertEquals(GameContext.tickerLines[47], Host.footer());

		// The footer follows the item: tickerLines 47 for the first, 48 for the second.
		Host.press(Host.DOWN);
		assertEquals(GameContext.tickerLines[48], Host.footer());
		Host.press('5');
		assertTrue(Host.menus().game.resumeGame);
		assertEquals(17, TeamSelectScreen.currentState);
		Host.toSlot(2);
	}

	@Test
	public void aSeriesSavedIsLoadedBack() throws Exception
	{
		Host.start();
		Tournament series = new Tournament();
		GameContext.playerTeam = 1;
		GameContext.opponentTeam = 0;
		GameContext.matchLength = 20;
		GameContext.playerOrder[0] = 13;
		series.setStage(0);
		// Team 0 beats team 1 for 2 points, which the loaded table must show.
		series.recordResult(0, 1, 2);
		series.nextMatch();
		assertTrue(GameContext.savedGames.save(1, series));

		// These are changed after saving, so the load has to put the saved values back.
		GameContext.playerTeam = 0;
		GameContext.matchLength = 5;
		GameContext.playerOrder[0] = 0;
		Tournament loaded = new Tournament();
		assertTrue(GameContext.savedGames.load(1, loaded));
		assertEquals(1, GameContext.playerTeam);
		assertEquals(0, GameContext.opponentTeam);
		assertEquals(20, GameContext.matchLength);
		assertEquals(13, GameContext.playerOrder[0]);
		assertEquals(0, loaded.stage);
		assertEquals(0, loaded.currentMatch);
		assertEquals(0, loaded.teams[0].teamId);
		assertEquals(2, loaded.teams[0].points);
		assertEquals(1, loaded.teams[1].losses);
		assertEquals(1, loaded.matches[2].teamB);
		assertEquals(2, loaded.matchOrder[2]);

		// A finished series leaves no save, so page 6 is skipped again.
		GameContext.savedGames.delete(1);
		// Once deleted, both the check and a load report no save.
		assertFalse(GameContext.savedGames.hasSave(1));
		assertFalse(GameContext.savedGames.load(1, loaded));
	}
}
