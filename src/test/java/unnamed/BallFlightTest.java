package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ball's flight (Projectile) as the match drives it: a delivery pitching under a guided
 * shot, and a shot played at a ball in the air.
 */
public class BallFlightTest
{
	@Test
	public void aGuidedBounceTooWeakToRiseLeavesTheBallDown()
	{
		Projectile ball = new Projectile();
		ball.running = true;
		ball.keepsBouncing = true;
		Position seam = new Position();
		seam.speed = 3.0F;
		seam.guided = true;
		seam.angle = 20.0F;
		seam.power = 0.5F;
		ball.launchWithShot(new Vec2(), 30.0F, 20.0F, 0.0F, 0.0F, seam);
		while(!ball.landed)
		{
			ball.update(0.03F);
		}
		// The last arc, 30 at 20 degrees, would give a damped bounce well above 0.59.
		ball.update(0.03F);
		assertTrue(ball.landed);
		assertEquals(0.0F, ball.getHeight(), 0.0F);
	}

	@Test
	public void aShotAtABallAboveTheNewArcsPeakStillFlies()
	{
		Projectile ball = new Projectile();
		ball.running = true;
		ball.launchBetween(new Vec2(), new Vec2(200.0F, 0.0F), 60.0F, 0.0F);
		while(ball.getHeight() < 15.0F)
		{
			ball.update(0.01F);
		}
		// At 45 degrees a range of 8/3 of the height peaks at 2/3 of it: above the peak, below
		// twice the peak.
		float time = ball.solveForRange(ball.getHeight() * 8.0F / 3.0F, 45.0F, 0.0F);
		assertFalse(Float.isNaN(time));
		assertFalse(Float.isNaN(ball.getBallPosition().x));
	}
}
