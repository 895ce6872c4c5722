/*
 * With sound declined, this opens Help (row 3, state 2) and About (row 4, state 3) from the main
 * menu and checks each page's text, footer, colour and soft keys. On About it types 1, 4, 8, 1
 * while System.out is captured, to see the cheat switch on.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HelpAboutTest
{
	@Test
	public void helpAndAboutShowTextPagesAndAboutTakesTheCheat() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press(Host.DOWN, 3);
		Host.press('5');
		assertEquals(2, TeamSelectScreen.currentState);
		assertEquals(GameContext.strings[153], Host.field(GameContext.messageBox, "text"));
		assertEquals(GameContext.tickerLines[4], Host.footer());
		// The text page: the panel colour across the body, "Back" on the right soft key only.
		assertEquals(0x198881, Host.pixel(4, 120));
		assertTrue(Host.drawnIn(180, 305, 60, 15, 0));
		assertFalse(Host.drawnIn(0, 305, 60, 15, 0));
		Host.press(Host.RSK);
		assertEquals(0, TeamSelectScreen.currentState);

		// One row down from Help is About, row 4, which stays selected after Back.
		Host.press(Host.DOWN);
		Host.press('5');
		assertEquals(3, TeamSelectScreen.currentState);
		String about = (String) Host.field(GameContext.messageBox, "text");
		// The 1.0 comes from the JAD's MIDlet-Version, which Host passes to the emulator.
		assertTrue(about, about.indexOf(GameContext.strings[155] + "1.0") >= 0);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The stream flushes on every write, so CHEATS ON is in the buffer when it is checked, and
		// finally restores the real stream even when an assertion fails.
		System.setOut(new PrintStream(printed, true));
		try{
			Host.press('1');
			Host.press('4');
			Host.press('8');
			assertFalse(GameContext.cheatsEnabled);
			Host.press('1');
		}finally
		{
			System.setOut(out);
		}
		assertTrue(GameContext.cheatsEnabled);
		assertTrue(printed.toString().indexOf("CHEATS ON") >= 0);
		assertEquals(3, TeamSelectScreen.currentState);

		Host.press(Host.RSK);
		assertEquals(0, TeamSelectScreen.currentState);
		assertEquals(4, Host.menus().menu.pages[0].selected);
	}
}
