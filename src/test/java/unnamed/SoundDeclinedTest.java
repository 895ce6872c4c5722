/*
 * Checks that answering the phase 2 sound prompt with the right soft key keeps sound off, plays
 * nothing and advances the splash to phase 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundDeclinedTest
{
	@Test
	public void rightSoftKeyLeavesSoundOffAndGoesToTheTitle() throws Exception
	{
		Host.toPhase(2);
		Host.press(Host.RSK);
		assertFalse(SoundPlayer.soundEnabled);
		assertEquals(20, GameContext.musicOption);
		assertEquals(-1, SoundPlayer.currentSound);
		assertEquals(3, SplashState.getPhase());
	}
}
