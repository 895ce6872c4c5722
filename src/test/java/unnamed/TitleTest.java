/*
 * Reaches the title by declining sound and checks that its bottom-left prompt blinks. Then checks
 * that '5' moves the state manager from 0 to 1, with startState 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleTest
{
	@Test
	public void blinksPressFiveAndFiveOpensTheMainMenu() throws Exception
	{
		Host.toPhase(2);
		Host.press(Host.RSK);
		Host.run(100);
		assertEquals(0x206020, Host.pixel(120, 160));
		// The prompt at the bottom left is drawn in the first half of each second only.
		boolean shown = false;
		boolean hidden = false;
		// Samples up to 80 times, 25 run steps apart, and stops once the prompt has been seen both
		// drawn and absent.
		for(int i = 0; i < 80 && !(shown && hidden); i++)
		{
			Host.run(25);
			if(Host.drawnIn(0, 300, 60, 20, 0x206020))
			{
				shown = true;
			}else
			{
				hidden = true;
			}
		}
		assertTrue(shown && hidden);
		assertEquals(0, GameCanvas.instance.stateManager.getSelected());

		Host.press('5');
		Host.run(100);
		assertEquals(1, GameCanvas.instance.stateManager.getSelected());
		assertEquals(0, GameContext.startState);
	}
}
