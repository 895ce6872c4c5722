package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FumbleTest
{
	@Test
	public void aFielderWhoFumblesTheBallCanStillTakeIt() throws Exception
	{
		final GameConfig match = MatchHost.startSingle(1);
		MatchHost.look(new MatchHost.Watch()
		{
			public boolean seen() throws Exception
			{
				// A fumble (state 5) sends the nearest fielder, often the same one, after the ball
				// again: his walk and his catch must play to the end.
				Unit fielder = match.battle.fielders[0];
				match.battle.setFielderState(fielder, 5);
				fielder.startWalk();
				fielder.startJump();
				fielder.update(1000);
				assertTrue(fielder.isFinished());
				return true;
			}
		});
	}
}
