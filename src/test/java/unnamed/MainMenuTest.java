/*
 * Walks the main menu with the arrow and digit keys, checking by pixels which row is highlighted
 * and that the footer follows the selection, then selects a row to open its page.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest
{
	// Whether row of the main menu is drawn highlighted (the line colour behind the label).
	private static boolean highlighted(int row) throws Exception
	{
		Rect list = Host.menus().menu.listArea;
		// Rows sit the item-font height plus 6 apart; with a font 14 high, row 2 is probed 2 * 20
		// + 2 = 42 pixels below the list top, 8 in from its left.
		int rowH = Fonts.getHeight(Menu.itemFont) + 6;
		return Host.pixel(list.x + 8, list.y + row * rowH + 2) == 0xe8a728;
	}

	@Test
	public void upDownMoveTheSelectionAndTheFooterAndSelectOpensThePage() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		assertEquals(0, TeamSelectScreen.currentState);
		assertTrue(highlighted(0));
		assertEquals(GameContext.tickerLines[1], Host.footer());

		Host.press(Host.DOWN);
		Host.press('8');
		assertTrue(highlighted(2) && !highlighted(0));
		// The footer shows tickerLines at the selected row plus one.
		assertEquals(GameContext.tickerLines[3], Host.footer());
		Host.press(Host.UP);
		assertTrue(highlighted(1) && !highlighted(2));
		assertEquals(GameContext.tickerLines[2], Host.footer());

		// No wrap-around: the list stops at both ends.
		Host.press('2', 3);
		assertEquals(0, Host.menus().menu.pages[0].selected);
		Host.press(Host.DOWN, 8);
		assertEquals(5, Host.menus().menu.pages[0].selected);
		assertTrue(highlighted(5));
		assertEquals(GameContext.tickerLines[6], Host.footer());

		Host.press(Host.UP);
		Host.press('5');
		assertEquals(3, TeamSelectScreen.currentState);
		assertEquals(58, Host.menus().menu.pages[3].title);
		assertEquals(GameContext.tickerLines[5], Host.footer());
	}
}
