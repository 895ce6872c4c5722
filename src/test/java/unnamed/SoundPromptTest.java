/*
 * Checks that the phase 2 sound prompt draws its question and both soft-key labels, then that the
 * left soft key turns sound on, sets musicOption to 19, starts sound 0 and advances the splash to
 * phase 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundPromptTest
{
	@Test
	public void leftSoftKeyTurnsSoundOnAndStartsTheMenuTune() throws Exception
	{
		Host.toPhase(2);
		assertFalse(SoundPlayer.soundEnabled);
		// "Activate Sound?" at the centre, "Yes" and "No" on the soft keys.
		assertTrue(Host.drawnIn(40, 140, 160, 25, 0));
		assertTrue(Host.drawnIn(0, 300, 60, 20, 0));
		assertTrue(Host.drawnIn(180, 300, 60, 20, 0));

		Host.press(Host.LSK);
		assertTrue(SoundPlayer.soundEnabled);
		assertEquals(19, GameContext.musicOption);
		assertEquals(0, SoundPlayer.currentSound);
		assertEquals(3, SplashState.getPhase());
	}
}
