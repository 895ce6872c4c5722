/*
 * After 200 ms of play, destroyApp is called on the event thread, and the test checks that the
 * canvas flag, the shared screen and the timer are cleared and that the MIDlet is gone.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import Default.CricketMidlet;

public class ExitTest
{
	@Test
	public void destroyAppResetsTheCanvasAndEndsTheMidlet() throws Exception
	{
		Host.start();
		Host.run(200);
		final CricketMidlet midlet = CricketMidlet.getInstance();
		assertTrue(MIDletBridge.getCurrentMIDlet() == midlet);
		// This runs through callSerially, between passes of the game loop, the same way Host
		// delivers keys.
		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				midlet.destroyApp(false);
			}
		});
		assertFalse(GameCanvas.initialized);
		assertNull(GameContext.screen);
		assertNull(GameContext.timer);
		assertTrue(MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
