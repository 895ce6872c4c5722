/*
 * Runs the launch from Host.start. The first paint shows a loading text on black. Splash phase 0
 * then keeps its logo for about three seconds, whether 5, fire or the left soft key is pressed.
 * Phase 1 follows with another centre colour, and phase 2 comes after that.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest
{
	@Test
	public void showsLoadingThenEachLogoForThreeSecondsIgnoringKeys() throws Exception
	{
		Host.start();
		Host.paint();
		// "Loading ..." in white on black across the centre.
		assertEquals(0, Host.pixel(2, 2));
		assertTrue(Host.drawnIn(60, 140, 120, 30, 0));

		Host.run(300);
		assertEquals(0, SplashState.getPhase());
		assertEquals(0xc0c0c0, Host.pixel(120, 160));
		// Timing starts when the first logo is seen, not at start.
		long firstLogo = System.currentTimeMillis();
		Host.press('5');
		Host.press(Host.FIRE);
		Host.press(Host.LSK);
		assertEquals(0, SplashState.getPhase());

		Host.until(new Host.Condition()
		{
			public boolean holds()
			{
				return SplashState.getPhase() == 1;
			}
		}, 5000, "the second logo");
		assertTrue(System.currentTimeMillis() - firstLogo >= 2500);
		Host.run(200);
		assertEquals(0x808080, Host.pixel(120, 160));
		Host.toPhase(2);
		assertTrue(System.currentTimeMillis() - firstLogo >= 5500);
	}
}
