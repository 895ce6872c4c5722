package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PoseChangeTest
{
	// The striker of the other hand was seen at the crease.
	private boolean changed;

	@Test
	public void aStrikerOfTheOtherHandIsDrawnWithoutTheLoadingBand() throws Exception
	{
		Host.toMainMenu(Host.RSK);
		Host.press('5');
		Host.press(Host.RIGHT);
		Host.press('5');
		Host.press('5');
		GameContext.matchLength = 2;
		// Team 0's fourth batsman, who bats the other way from the openers, goes in second: he
		// takes strike when the ends change, at the latest after the first over.
		GameContext.playerOrder[1] = 3;
		GameContext.playerOrder[3] = 1;
		Host.toSlot(2);
		final GameConfig match = MatchHost.match();
		MatchHost.play(new MatchHost.Watch()
		{
			public boolean seen()
			{
				// No load is left under way from one pass to the next.
				assertFalse(GameCanvas.loading);
				assertEquals(-1, GameCanvas.loadStage);
				// The band would black out whole rows across the middle of the pitch.
				if(match.stage < GameConfig.BALL_OVER)
				{
					assertTrue(Host.drawnIn(0, 153, Host.WIDTH, 1, 0));
				}
				changed |= match.battle.loadedBatsmanPose == 1;
				return match.battle.scoreboard.overs == 1 && match.stage < GameConfig.BALL_OVER;
			}
		}, false, 150000, "the second over");
		assertTrue(changed);
	}
}
