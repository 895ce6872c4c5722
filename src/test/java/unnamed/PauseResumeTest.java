package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseResumeTest
{
	@Test
	public void hideStopsSoundAndInputAndFiveResumes() throws Exception
	{
		Host.toPhase(2);
		Host.press(Host.LSK);
		assertTrue(GameCanvas.instance.gameState.sound.player != null);

		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				GameCanvas.instance.hideNotify();
			}
		});
		assertTrue(GameCanvas.instance.suspended);
		assertEquals(null, GameCanvas.instance.gameState.sound.player);
		// Keys are dropped while suspended: 5 does not leave the title.
		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				GameCanvas.instance.keyPressed('5');
				GameCanvas.instance.showNotify();
			}
		});
		Host.run(200);
		assertEquals(0, GameCanvas.instance.stateManager.getSelected());
		assertTrue(GameCanvas.waitingForKey);
		assertFalse(SoundPlayer.soundEnabled);
		// "Press 5 to continue." in white on black.
		assertEquals(0, Host.pixel(2, 2));
		assertTrue(Host.drawnIn(40, 140, 160, 30, 0));

		Host.press('5');
		assertFalse(GameCanvas.waitingForKey);
		assertFalse(GameCanvas.instance.suspended);
		Host.run(100);
		assertEquals(0x206020, Host.pixel(120, 160));

		// A size that stays changed (here the soft-key bar comes back) hides the game once; it
		// asks for 5 at the new size and then goes on: 5 leaves the title for the main menu.
		Host.onEventThread(new Runnable()
		{
			public void run()
			{
				GameCanvas.instance.setFullScreenMode(false);
			}
		});
		Host.run(300);
		assertTrue(GameCanvas.waitingForKey);
		Host.press('5');
		assertFalse(GameCanvas.hidden);
		Host.press('5');
		Host.toSlot(1);
	}
}
