package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TeamSpriteTest
{
	// The player's figure on team select: its frame and the pixels of its box when it last showed.
	private static int frame;
	private static int[] box;

	// Waits until the figure is drawn at the given frame and keeps its pixels.
	private static void showsFrame(final int wanted) throws Exception
	{
		final Actor2 sprite = Host.menus().playerSprite;
		long end = System.currentTimeMillis() + 3000;
		while(!MatchHost.look(new MatchHost.Watch()
		{
			public boolean seen() throws Exception
			{
				frame = sprite.getCurrentFrame(0);
				if(frame != wanted || !MatchHost.shows(sprite, 0))
				{
					return false;
				}
				Sprite at = sprite.getPosition(0);
				Rect r = sprite.getFrameBounds(0);
				box = new int[r.width * r.height];
				for(int i = 0; i < box.length; i++)
				{
					box[i] = Host.pixel(at.x + r.x + i % r.width, at.y + r.y + i / r.width);
				}
				return true;
			}
		}))
		{
			assertTrue("frame " + wanted + " not shown, at " + frame, System.currentTimeMillis() < end);
			Thread.sleep(15);
		}
	}

	@Test
	public void theFigureStepsToItsNextFrameInTheTeamsColours() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press('5');
		assertEquals(9, TeamSelectScreen.currentState);
		assertTrue(Host.menus().playerSprite.getFrameCount(0) > 1);
		showsFrame(0);
		int[] first = box;
		showsFrame(1);
		assertFalse(java.util.Arrays.equals(first, box));

		// Another team: the figure starts its steps again, in other colours.
		Host.press(Host.RIGHT);
		showsFrame(0);
		assertFalse(java.util.Arrays.equals(first, box));
		int[] other = box;
		showsFrame(1);
		assertFalse(java.util.Arrays.equals(other, box));
	}
}
