/*
 * Walks from the main menu to the state 5 settings page and checks that select toggles sound and
 * vibration. Each press flips the static flags, sets the option code and gives that row the same
 * id, while the footer follows the selected row.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest
{
	@Test
	public void selectTogglesSoundAndVibrationAndTheirLabels() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press(Host.DOWN, 2);
		Host.press('5');
		assertEquals(5, TeamSelectScreen.currentState);
		Menu menu = Host.menus().menu;
		assertEquals(20, menu.items[0].id);
		assertEquals(21, menu.items[1].id);
		assertEquals(GameContext.tickerLines[45], Host.footer());

		// Sound on: the page is rebuilt with the row kept and plays the bat sample once.
		Host.press(Host.FIRE);
		assertEquals(5, TeamSelectScreen.currentState);
		assertTrue(SoundPlayer.soundEnabled);
		assertEquals(19, GameContext.musicOption);
		assertEquals(3, SoundPlayer.currentSound);
		// The row's id tracks musicOption, 19 when sound is on and 20 when off, and the first row
		// stays selected.
		assertEquals(19, menu.items[0].id);
		assertEquals(0, menu.pages[5].selected);
		Host.press(Host.FIRE);
		assertFalse(SoundPlayer.soundEnabled);
		assertEquals(20, GameContext.musicOption);
		assertEquals(-1, SoundPlayer.currentSound);
		assertEquals(20, menu.items[0].id);

		Host.press(Host.DOWN);
		assertEquals(GameContext.tickerLines[46], Host.footer());
		// The '5' key toggles the row just like FIRE.
		Host.press('5');
		assertEquals(22, GameContext.vibrateOption);
		assertEquals(22, menu.items[1].id);
		Host.press('5');
		assertEquals(21, GameContext.vibrateOption);
		assertEquals(21, menu.items[1].id);

		Host.press(Host.RSK);
		assertEquals(0, TeamSelectScreen.currentState);
	}
}
