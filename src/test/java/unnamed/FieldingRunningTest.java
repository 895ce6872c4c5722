package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FieldingRunningTest
{
	// The ball being watched: in play, a fielder sent, how far the fielders and the striker's
	// runner went, the runs completed, whether the ball came back, the score before it.
	private boolean inPlay;
	private boolean sent;
	private float[] start;
	private float fielded;
	private float ran;
	private int completed;
	private boolean returned;
	private int runsBefore;

	@Test
	public void aBallInPlayIsChasedAndReturnedWhileTheBatsmenRun() throws Exception
	{
		final GameConfig match = MatchHost.startSingle(1);
		MatchHost.play(new MatchHost.Watch()
		{
			public boolean seen() throws Exception
			{
				BattleScreen b = match.battle;
				assertTrue("the innings ended first", MatchHost.inMatch() && !b.scoreboard.secondInnings);
				if(match.stage == GameConfig.IN_PLAY)
				{
					if(!inPlay)
					{
						inPlay = true;
						sent = returned = false;
						fielded = ran = completed = 0;
						runsBefore = b.scoreboard.runs;
						start = new float[23];
						for(int i = 0; i < 11; i++)
						{
							start[2 * i] = b.fielders[i].position.x;
							start[2 * i + 1] = b.fielders[i].position.y;
						}
						start[22] = b.runners[0].position.x;
					}
					sent |= Unit.fieldingState == 1;
					for(int i = 0; i < 11; i++)
					{
						fielded = Math.max(fielded, Math.abs(b.fielders[i].position.x - start[2 * i])
								+ Math.abs(b.fielders[i].position.y - start[2 * i + 1]));
					}
					ran = Math.max(ran, Math.abs(b.runners[0].position.x - start[22]));
					completed = Math.max(completed, MovingActor.runs);
					returned |= Unit.ballThrown;
					return false;
				}
				if(!inPlay || match.stage != GameConfig.BALL_OVER)
				{
					return false;
				}
				inPlay = false;
				// Every ball in play sends a fielder after it, who runs to it.
				assertTrue(sent);
				assertTrue("fielders moved " + fielded, fielded > 10);
				BattleScreen.GameFlags flags = b.scoreboard;
				assertTrue(flags.ballCounted);
				assertEquals(runsBefore + flags.ballRuns, flags.runs);
				// Wait for a ball the fielder threw back after the batsmen had run.
				if(!returned || completed == 0 || flags.hasEvent(0x40) || flags.hasEvent(0x100) || flags.hasEvent(0x200))
				{
					return false;
				}
				assertTrue("runner went " + ran, ran > 50);
				assertEquals(MovingActor.runs, flags.ballRuns);
				assertTrue(flags.ballRuns > 0);
				return true;
			}
		}, true, 90000, "a ball fielded while the batsmen ran");
	}
}
