/*
 * Walks the Exit confirmation from the main menu with sound accepted: the Exit row opens state 4
 * with message 96 and the tune stopped, No returns to the menu, and Yes closes the saves store and
 * ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Default.CricketMidlet;

public class ExitMenuTest
{
	@Test
	public void noReturnsToTheMenuAndYesClosesTheSavesAndEndsTheMidlet() throws Exception
	{
		Host.toMainMenu(Host.LSK);
		// Five presses down from the top lead to row 5, which is the row expected to be selected
		// again after No.
		Host.press(Host.DOWN, 5);
		Host.press('5');
		assertEquals(4, TeamSelectScreen.currentState);
		assertEquals(GameContext.strings[96], Host.field(GameContext.messageBox, "text"));
		// Yes and No, on the soft keys.
		assertTrue(Host.drawnIn(0, 305, 60, 15, 0));
		assertTrue(Host.drawnIn(180, 305, 60, 15, 0));
		assertEquals(-1, SoundPlayer.currentSound);
		// FIRE is not "yes".
		Host.press(Host.FIRE);
		assertEquals(4, TeamSelectScreen.currentState);

		// No: back to the main menu, on the Exit row, with the menu tune again.
		Host.press(Host.RSK);
		assertEquals(0, TeamSelectScreen.currentState);
		assertEquals(5, Host.menus().menu.pages[0].selected);
		assertEquals(0, SoundPlayer.currentSound);

		Host.press('5');
		assertEquals(4, TeamSelectScreen.currentState);
		// hasSave opens the store on first use, so the private store field holds a live
		// RecordStore that can be captured before Yes.
		GameContext.savedGames.hasSave(0);
		RecordStore saves = (RecordStore) Host.field(GameContext.savedGames, "store");
		final CricketMidlet midlet = CricketMidlet.getInstance();
		assertTrue(MIDletBridge.getCurrentMIDlet() == midlet);
		Host.press(Host.LSK);
		assertNull(Host.field(GameContext.savedGames, "store"));
		// The captured store must throw once Yes is pressed, which shows that closeRecordStore ran
		// and the field was not just set to null.
		try{
			saves.getNumRecords();
			fail("the saves are still open");
		}catch(RecordStoreNotOpenException expected)
		{
		}
		// MIDletBridge no longer reports this instance once the MIDlet has ended.
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
