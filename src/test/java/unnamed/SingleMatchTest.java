package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SingleMatchTest
{
	// Length of the run of colour starting at x on row y.
	private static int run(int x, int y, int colour)
	{
		int n = 0;
		while(x + n < Host.WIDTH && Host.pixel(x + n, y) == colour)
		{
			n++;
		}
		return n;
	}

	@Test
	public void teamThenOversThenLoadingStartsTheMatch() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press('5');
		assertEquals(9, TeamSelectScreen.currentState);
		assertEquals(1, GameContext.playerTeam);
		assertEquals(GameContext.tickerLines[7], Host.footer());
		int dusk = Host.pixel(40, 60);
		// Strength bars, 3 pixels a point less 2: team 1 has 9, 7, 7.
		assertEquals(25, run(173, 102, 0xdda601));
		assertEquals(19, run(173, 120, 0x00ffcf));
		assertEquals(19, run(173, 138, 0x0075ff));

		Host.press(Host.RIGHT);
		assertEquals(0, GameContext.playerTeam);
		Host.run(100);
		assertTrue(Host.pixel(40, 60) != dusk);
		assertEquals(22, run(173, 102, 0xdda601));
		assertEquals(22, run(173, 120, 0x00ffcf));
		// Up and down do not change the team or the footer.
		Host.press(Host.DOWN);
		assertEquals(0, GameContext.playerTeam);
		assertEquals(GameContext.tickerLines[7], Host.footer());
		Host.press(Host.LEFT);
		assertEquals(1, GameContext.playerTeam);
		assertEquals(dusk, Host.pixel(40, 60));
		Host.press('4');
		assertEquals(0, GameContext.playerTeam);

		Host.press('5');
		assertEquals(16, TeamSelectScreen.currentState);
		assertEquals(1, GameContext.opponentTeam);
		assertEquals(GameContext.tickerLines[9], Host.footer());
		Host.press(Host.DOWN, 2);
		Host.press('5');
		assertEquals(20, GameContext.matchLength);
		assertEquals(17, TeamSelectScreen.currentState);
		assertTrue(GameCanvas.loading);
		// The match screen follows half a second later.
		Host.run(150);
		assertEquals(1, GameCanvas.instance.stateManager.getSelected());
		Host.toSlot(2);
	}
}
