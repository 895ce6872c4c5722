/*
 * Simulates a ball thrown in a ballistic arc with gravity 10 (height = vz·t − 5t²) over a ground
 * plane, and projects it into isometric screen coordinates, with optional chains of damped
 * bounces. The launch methods set the origin, aim and speed, and then startFlight derives the
 * arc's flight time, peak and landing point. update advances time scaled by speed, moves the ball,
 * detects landing and then either chains the next arc through guideShot or applies a stored guided
 * shot. predictPath, samplePath and computeHitTime replay the same damped bounce sequence without
 * moving the ball, so they depend on the state that startFlight leaves behind. draw paints the
 * shadow, ball and trail from the rectangles that update keeps current.
 */
package unnamed;

/**
 * Projectile flying in a ballistic arc, drawn in an isometric view.
 */
public final class Projectile
{
   /**
    * The ball's drawn box; x and y hold its centre, because draw subtracts half the width and
    * height, and startFlight resizes it to the configured bounds.
    */
   public Rect   ball;
   /**
    * The ground shadow's box, centred like ball; placeShadow sizes it from the ball's height on
    * every update.
    */
   public Rect   shadow;
   /**
    * Total flight time summed across all arcs since the last restart or launchWithShot; chained
    * bounces through startFlight add to it rather than zeroing it.
    */
   public float  timeInFlight;

   /**
    * Three screen positions, newest at index 0; an x of -1 marks an empty slot, which drawTrail
    * skips.
    */
   private Vec2[] trailPoints;

   /**
    * Counts down the calls until the next trail point is stored; clearTrail sets it to 4.
    */
   private int    trailTimer;
   private int    ballColor;
   private int    shadowColor;
   private int    trailColor;

   /**
    * Full size of the ball and shadow; minWidth is the smallest width the shadow may shrink to.
    */
   private int    boundsWidth;
   private int    boundsHeight;
   private int    minWidth;
   /**
    * Scratch values that placeShadow recomputes from the current height on each call.
    */
   private float  heightRatio;
   private float  scaledHeight;

   /**
    * Guided-shot settings: copied from the caller in launchWithShot, reset by restart and reset,
    * and cleared again after update applies them.
    */
   private Position shot;
   /**
    * Static, so all instances share it; resetBounds recomputes it, and toHeightRatio divides by
    * it, so it must be set before any shadow is placed (the constructor's reset does that).
    */
   private static float referenceHeight;

   /**
    * Launch speed, its ground-plane velocity components, and the heading in degrees within the
    * ground plane.
    */
   private float velocity;
   private float vx, vy, heading;
   /**
    * Elevation in degrees, kept within 0..85 by setAim.
    */
   public float  angle;
   private float halfTime;
   /**
    * Fraction of the peak height kept per bounce, held in 0.2..0.7 by setDamping.
    */
   private float damping;
   private float horizontalSpeed;
   private float verticalSpeed;

   /**
    * flightTime is the current arc's duration, elapsed the time within it, airTime the predicted
    * time to the last bounce, maxHeight the current arc's peak, bounces the landings counted, and
    * speed the multiplier on update's dt.
    */
   public float      flightTime;
   public float      elapsed;
   public float      airTime;
   public float      maxHeight;
   public int        bounces;
   public float      speed;

   /**
    * update does nothing unless running is set, and draw does nothing unless visible is set.
    */
   public boolean    running;
   public boolean    visible;
   public boolean    keepsBouncing;
   public boolean    landed;

   /**
    * Screen-space points: toPoint makes x run across the screen and subtracts height from y.
    */
   private Vec2 ballPos = new Vec2();
   private Vec2 landPos = new Vec2();
   private Vec2 origin = new Vec2();
   private Vec2 ballDelta = new Vec2();
   private Vec2 predicted = new Vec2();

   /**
    * Ground-plane vectors with z as height; each pairs with the screen point of the same role
    * above.
    */
   private Vec3 ballVec  = new Vec3();
   private Vec3 landVec  = new Vec3();
   private Vec3 originVec  = new Vec3();
   private Vec3 stepVec  = new Vec3();
   private Vec3 predictedVec  = new Vec3();

   private boolean showTrail;

   /**
    * The shot, the rectangles and the trail slots are created before reset because reset writes to
    * each of them.
    */
   public Projectile()
   {
      shot = new Position();
      ball = new Rect();
      shadow = new Rect();
      trailPoints = new Vec2[3];

      for (int i = 0; i < 3; i++) {
         trailPoints[i] = new Vec2();
      }

      reset();
   }

   /**
    * Returns zero while the ball is on the ground.
    */
   public final float getHeight()
   {
      return ballVec.z;
   }

   /**
    * Keeps the screen origin and its ground vector in step; startFlight adds originVec to the
    * landing point and positionAt adds it to the ball position, so the origin must be set before a
    * flight starts.
    */
   private void setOrigin(float x, float y)
   {
      origin.x = x;
      origin.y = y;
      originVec = toVector(origin);
   }

   private void setOrigin(Vec2 point)
   {
      origin.copyFrom(point);
      originVec = toVector(origin);
   }

   /**
    * Returns a new point with rounded coordinates, so the caller may change it without affecting
    * the ball.
    */
   public final Vec2 getBallPosition()
   {
      Vec2 pos = new Vec2();
      pos.x = (int) Trig.round(ballPos.x);
      pos.y = (int) Trig.round(ballPos.y);
      return pos;
   }

   public final Vec2 getOrigin()
   {
      Vec2 pos = new Vec2();
      pos.copyFrom(origin);
      return pos;
   }

   /**
    * This is where the current arc lands, not where the last bounce ends; getPredictedPosition
    * gives that.
    */
   public final Vec2 getLandPosition()
   {
      Vec2 pos = new Vec2();
      pos.x = (int) Trig.round(landPos.x);
      pos.y = (int) Trig.round(landPos.y);
      return pos;
   }

   /**
    * Reads angle and heading, so setAim must run first. Example: velocity 20, angle 30 and heading
    * 0 give a horizontalSpeed of about 17.32, a verticalSpeed of 10, vx of about 17.32 and vy of
    * 0.
    */
   private void setVelocity(float velocity)
   {
      this.velocity = velocity;
      horizontalSpeed = this.velocity * Trig.cosDegreesF(angle);

      verticalSpeed = this.velocity * Trig.sinDegreesF(angle);
      this.vx = horizontalSpeed * Trig.cosDegreesF(this.heading);

      this.vy = horizontalSpeed * Trig.sinDegreesF(this.heading);
   }

   /**
    * Angles below 0.05 snap to 0, and any angle above 84.85 becomes 85, 90 included. A heading
    * above 359.85 is reduced once by 360, and negative headings pass unchanged.
    */
   private void setAim(float angle, float heading)
   {
      if (angle < 0.05F) {
         angle = 0.0F;
      } else if (angle > 84.85F) {
         angle = 85.0F;
      }

      if (heading > 359.85F) {
         heading -= 360.0F;
      }

      this.angle = angle;
      this.heading = heading;
   }

   /**
    * Restores defaults: stopped and hidden, damping 0.4, speed 3, ball and shadow bounds 4×4 with
    * a minimum width of 1, an empty trail and the initial colours.
    */
   public final void reset()
   {
      this.running = false;
      this.visible = false;
      this.elapsed = 0.0F;
      this.timeInFlight = 0.0F;
      this.flightTime = 0.0F;
      this.maxHeight = 0.0F;
      this.airTime = 0.0F;
      this.bounces = 0;
      this.shot.reset();
      this.ballPos.setZero();
      this.ballVec.setZero();
      this.landVec.setZero();
      this.landPos.setZero();
      this.origin.setZero();
      this.originVec.setZero();
      this.ballDelta.setZero();
      this.stepVec.setZero();
      this.predicted.setZero();
      this.predictedVec.setZero();
      this.landed = false;
      this.showTrail = false;
      this.keepsBouncing = false;
      setOrigin(0.0F, 0.0F);
      setVelocity(0.0F);
      setAim(0.0F, 0.0F);
      setBounds(4, 4, 1, 1);
      resetBounds();
      setDamping(0.4F);
      setSpeed(3.0F);
      this.ball.set(0, 0, 4, 4);
      clearTrail();
      this.ballColor = -1;
      this.shadowColor = -16777216;
      this.trailColor = -1842205;
   }

   /**
    * An argument of 0 keeps the current colour, so one colour can be changed by passing 0 for the
    * other two.
    */
   public final void setColors(int ballColor, int shadowColor, int trailColor)
   {
      if (ballColor != 0) {
         this.ballColor = ballColor;
      }
      if (shadowColor != 0) {
         this.shadowColor = shadowColor;
      }
      if (trailColor != 0) {
         this.trailColor = trailColor;
      }
   }

   /**
    * Starts one arc from the current origin. Velocity and the aim angles set the shape, and
    * skipTime may begin the ball partway along it. The launch methods, update and guideShot all
    * call it.
    */
   private void startFlight(float velocity, float angle, float heading, float skipTime)
   {
      this.elapsed = 0.0F;
      this.flightTime = 0.0F;
      this.landed = false;
      this.ballPos.setZero();
      this.ballVec.setZero();
      this.landVec.setZero();
      this.landPos.setZero();
      this.ballDelta.setZero();
      this.stepVec.setZero();

      if (this.showTrail) {
         clearTrail();
      }

      setAim(angle, heading);
      setVelocity(velocity);

      // The time to return to ground height is 2·vz/10. Example: vz 10 gives a flightTime of 2 and
      // a halfTime of 1.
      this.flightTime = Trig.abs(verticalSpeed * 0.2F);

      this.halfTime = (this.flightTime * 0.5F);
      // Starting mid-arc is taken only for a skipTime within 0.05..flightTime; otherwise elapsed
      // stays 0.
      if ((skipTime >= 0.05F) && (skipTime <= this.flightTime)) {
         this.elapsed = skipTime;
         this.timeInFlight = this.elapsed;
      }

      // Peak height is vz²/20. Example: vz 10 gives 5.
      maxHeight = verticalSpeed * verticalSpeed * 0.25F * 0.2F;

      this.landVec.x = (this.vx * this.flightTime);
      this.landVec.y = (this.vy * this.flightTime);
      this.landVec.z = 0.0F;
      this.landVec.add(this.originVec);
      // landVec is the ground point where this arc lands, and landPos is its screen point.
      this.landPos = toPoint(this.landVec);

      ballVec = positionAt(skipTime);
      ballPos = toPoint(ballVec);

      computeExtent(this.velocity, this.angle, this.heading);

      // The ball takes the configured bounds size. resetBounds then makes the shadow full size
      // before placeShadow scales it to the current height.
      this.ball.set(0, 0, this.boundsWidth, this.boundsHeight);
      resetBounds();
      placeShadow(shadow);

      this.ball.x = (int) Trig.round(this.ballPos.x);
      this.ball.y = (int) Trig.round(this.ballPos.y);
   }

   /**
    * Aims from one screen point to another by way of their ground vectors. Example: start (0,0)
    * and end (40,0) give a distance of 40 and a heading of 0, and at 45° speedForRange gives a
    * speed of 20.
    */
   public final void launchBetween(Vec2 start, Vec2 end, float angle, float skipTime)
   {
      setOrigin(start.x, start.y);

      float length = groundDistance(toVector(start), toVector(end));
      float heading = angleBetween(toVector(start), toVector(end));

      restart(speedForRange(length, angle), angle, heading, skipTime);
   }

   /**
    * Zeroes the bounce count and the summed flight time and drops any guided shot, so the new
    * launch starts a fresh sequence.
    */
   private void restart(float velocity, float angle, float heading, float skipTime)
   {
      this.timeInFlight = 0.0F;
      this.bounces = 0;
      this.shot.reset();
      setDamping(0.4F);

      startFlight(velocity, angle, heading, skipTime);
      // predictPath must follow startFlight, because it reads landPos, landVec and maxHeight.
      predictPath();
   }

   /**
    * Same as the other launchBetween, but the given shot settings are stored for use after the
    * first landing.
    */
   public final void launchBetween(Vec2 start, Vec2 end, float angle, float skipTime, Position shot)
   {
      setOrigin(start.x, start.y);

      float length = groundDistance(toVector(start), toVector(end));
      float heading = angleBetween(toVector(start), toVector(end));

      launchWithShot(start, speedForRange(length, angle), angle, heading, skipTime, shot);
   }

   /**
    * Copies the shot, takes its speed (clamped to 3..6) as the time multiplier, then starts the
    * arc and predicts the full bounce path.
    */
   public final void launchWithShot(Vec2 start, float velocity, float angle, float heading, float skipTime, Position shot)
   {
      this.timeInFlight = 0.0F;
      this.bounces = 0;
      this.shot.copyFrom(shot);
      setDamping(0.4F);

      setSpeed(this.shot.speed);
      setOrigin(start.x, start.y);
      startFlight(velocity, angle, heading, skipTime);
      predictPath();
   }

   public final void update(float dt)
   {
      float ds = 0.0F;

      if (!this.running) {
         return;
      }

      // Example: speed 3 and dt 0.016 advance the arc by 0.048 time units.
      ds = this.speed * dt;
      this.elapsed += ds;
      if (!(this.landed)) {
         this.timeInFlight += ds;
      }

      // The overshoot is taken back so timeInFlight counts exactly the flight time. Example:
      // flightTime 2, elapsed 1.9 and ds 0.3 give elapsed 2.2, so 0.2 is removed.
      if (!(this.landed) && (this.elapsed >= this.flightTime)) {
         this.timeInFlight -= (this.elapsed - this.flightTime);
         this.elapsed = this.flightTime;
         this.landed = true;
         this.ballVec.copyFrom(this.landVec);
         this.ballPos.copyFrom(this.landPos);
         this.ballDelta.setZero();
         this.stepVec.setZero();
         resetBounds();

         if (this.showTrail) {
            clearTrail();
         }

         this.ball.x = (int) Trig.round(this.ballPos.x);
         this.ball.y = (int) Trig.round(this.ballPos.y);
         this.bounces += 1;
      }

      if (!(this.landed))
      {
         // This holds the previous pixel position so that ballDelta ends as the per-frame pixel
         // movement. stepVec likewise becomes the world-space step.
         this.ballDelta.set(this.ball.x, this.ball.y);
         this.stepVec.copyFrom(this.ballVec);

         this.ballVec.x = (this.vx * this.elapsed);
         this.ballVec.y = (this.vy * this.elapsed);

         this.ballVec.z = (this.verticalSpeed * this.elapsed - 5.0F * this.elapsed * this.elapsed);
         this.ballVec.add(this.originVec);
         this.ballPos = toPoint(this.ballVec);
         this.stepVec.x = (this.ballVec.x - this.stepVec.x);
         this.stepVec.y = (this.ballVec.y - this.stepVec.y);
         this.stepVec.z = (this.ballVec.z - this.stepVec.z);

         this.ball.x = (int) Trig.round(this.ballPos.x);
         this.ball.y = (int) Trig.round(this.ballPos.y);
         this.ballDelta.x = (this.ball.x - this.ballDelta.x);
         this.ballDelta.y = (this.ball.y - this.ballDelta.y);

         if (this.showTrail) {
            recordTrail(this.ballPos);
         }
      }

      // This runs on every update after landing while keepsBouncing is set. Once the ball has
      // stopped, each call just sets landed again.
      if ((this.keepsBouncing) && (this.landed))
      {
         if (!(this.shot.guided)) {
            guideShot();
         } else {
            // shot.heading is an offset scaled by the elevation. Example: heading 90, an offset of
            // 10 and an angle of 45 give 90 + 10·0.3825 = 93.825.
            this.shot.heading = this.heading + this.shot.heading * (this.angle * 0.0085F);
            setAim(this.shot.angle, this.shot.heading);

            // shot.power serves directly as the next launch speed; 0.59 is the same cut-off
            // guideShot uses.
            if (this.shot.power > 0.59F)
            {
               setOrigin(this.landPos);
               this.velocity = this.shot.power;
               startFlight(this.velocity, this.angle, this.heading, 0.0F);
            }
            else {
               this.landed = true;
               // The ball stays down: no arc is left for guideShot to damp once the shot is reset.
               this.maxHeight = 0.0F;
            }

            this.shot.reset();
         }

      }

      // Runs even while the ball rests, so the shadow follows any arc started above.
      placeShadow(this.shadow);
   }

   /**
    * Both boxes are centred on their stored x and y; the shadow is painted first so the ball
    * covers it.
    */
   public final void draw(ScreenPainter painter)
   {
      if (visible)
      {
         Rect rect = new Rect();

         rect.set(
            this.shadow.x - (this.shadow.width >> 1), 
            this.shadow.y - (this.shadow.height >> 1), 
            this.shadow.width, 
            this.shadow.height);

         painter.drawBoxOf(rect, this.shadowColor, true);

         rect.set(
            this.ball.x - (this.ball.width >> 1), 
            this.ball.y - (this.ball.height >> 1), 
            this.ball.width, 
            this.ball.height);

         painter.drawBoxOf(rect, this.ballColor, true);

         if (this.showTrail) {
            drawTrail(painter);
         }
      }
   }

   /**
    * Unlike the ball, each trail box takes its stored point as its top-left corner.
    */
   private void drawTrail(ScreenPainter painter)
   {
      Rect rect = new Rect();
      rect.set(0, 0, this.ball.width, this.ball.height);

      for (int i = 0; i < 3; i++)
      {
         if (this.trailPoints[i].x >= 0.005F)
         {
            rect.x = (int) this.trailPoints[i].x;
            rect.y = (int) this.trailPoints[i].y;
            painter.drawBoxOf(rect, this.trailColor, true);
         }
      }
   }

   /** Maps a screen point onto the isometric ground plane. */
   public static Vec3 toVector(Vec2 point)
   {
      Vec3 vector = new Vec3();
      // Example: screen point (10,5) becomes the ground vector (15, about -7.07, 0).
      vector.x = (point.x + point.y);
      vector.y = -(point.y * 1.41421F);
      vector.z = 0.0F;
      return vector;
   }

   /** Projects a ground-plane vector with height back to a screen point. */
   public static Vec2 toPoint(Vec3 vector)
   {
      Vec2 point = new Vec2();
      // This inverts toVector at z = 0; height then moves the point up the screen. Example: (15,
      // -7.07, 0) gives back (10,5), and with z = 3 it gives (10,2).
      float y = vector.y * 0.70711F;
      float x = vector.x + y;
      point.x = x;
      point.y = -(y + vector.z);
      return point;
   }

   /**
    * Ignores height: only the ground-plane x and y enter the distance.
    */
   public static float groundDistance(Vec3 a, Vec3 b)
   {
      float dx = b.x - a.x;
      float dy = b.y - a.y;
      float dz = 0.0F;

      return Trig.sqrt(dx * dx + dy * dy + dz * dz);
   }

   public static float distance(Vec2 a, Vec2 b)
   {
      float dx = b.x - a.x;
      float dy = b.y - a.y;

      return Trig.sqrt(dx * dx + dy * dy);
   }

   /**
    * Returns the ground distance a full arc covers, using the same formulas as setVelocity and
    * startFlight.
    */
   private static float computeExtent(float velocity, float angle, float heading) {
      float dx = 0.0F;
      float dy = 0.0F;
      float dz = 0.0F;
      float hSpeed = 0.0F;
      float vSpeed = 0.0F;
      float vx = 0.0F;
      float vy = 0.0F;

      hSpeed = velocity * Trig.cosDegreesF(angle);
      vSpeed = velocity * Trig.sinDegreesF(angle);

      vx = hSpeed * Trig.cosDegreesF(heading);

      vy = hSpeed * Trig.sinDegreesF(heading);

      float flightTime = Trig.abs(vSpeed * 0.2F);
      dx = vx * flightTime;
      dy = vy * flightTime;
      dz = 0.0F;

      return Trig.sqrt(dx * dx + dy * dy + dz * dz);
   }

   /**
    * Returns a heading in the ground plane, or 0 when the points are within 0.05 of each other on
    * both axes. Example: from (0,0) to (-10,10), atan(-1) gives -45, and since b.y > a.y the
    * result is 135. To (-10,0) the angle is zero with a.x > b.x, so the result is 180.
    */
   public static float angleBetween(Vec3 a, Vec3 b) {
      float angle = 0.0F;
      float dx = b.x - a.x;
      float dy = b.y - a.y;

      if ((Trig.abs(dx) <= 0.05F) && (Trig.abs(dy) <= 0.05F)) {
         return angle;
      }

      angle = Trig.toDegrees(Trig.atan(dy / dx));

      if (b.y > a.y) {
         if (angle <= 0.05F)
            return 180.0F + angle;
      }
      else if (b.y < a.y) {
         if (angle >= 0.05F)
            return 180.0F + angle;
      }

      if ((angle == 0.0F) && (a.x > b.x)) {
         return 180.0F + angle;
      }

      return angle;
   }

   /**
    * Screen-space variant: the atan result is negated because screen y grows downward. Example:
    * from (0,0), (10,10) gives 315, (10,-10) gives 45, (-10,-10) gives 135 and (-10,10) gives 225.
    */
   public static float angleBetween(Vec2 a, Vec2 b)
   {
      float angle = 0.0F;
      float dx = b.x - a.x;
      float dy = b.y - a.y;

      if ((Trig.abs(dx) <= 0.05F) && (Trig.abs(dy) <= 0.05F)) {
         return angle;
      }

      angle = -Trig.toDegrees(Trig.atan(dy / dx));

      if (b.y > a.y) {
         if (angle <= 0.05F) {
            angle += 360.0F;
            return angle;
         }if (angle > 0.05F) {
            angle += 180.0F;
            return angle;
         }
      } else if (b.y < a.y) {
         if (angle <= 0.05F) {
            angle += 180.0F;
            return angle;
         }
      }

      if ((angle == 0.0F) && (a.x > b.x)) {
         angle += 180.0F;
      }

      return angle;
   }

   /**
    * Inverts range = v²·sin(2a)/10. Example: a distance of 40 at 45° gives sqrt(400) = 20.
    */
   public static float speedForRange(float dist, float angle)
   {
      return Trig.sqrt(dist * 10.0F / Trig.sinDegreesF(2.0F * angle));
   }

   /**
    * Inverts peak = vz²/20: vz = sqrt(20·height), and then v = vz/sin(angle). Example: a height of
    * 4 at 90° gives about 8.94.
    */
   private static float speedForHeight(float height, float angle) {
      float vz = 2.0F * Trig.sqrt(height * 5.0F);
      float launchSpeed = vz / Trig.sinDegreesF(angle);

      return launchSpeed;
   }

   /**
    * Fills predicted, predictedVec and airTime with where and when the ball stops. It starts from
    * the current landing and, when keepsBouncing is set, adds one damped arc at a time along a
    * fixed angle and heading.
    */
   private void predictPath()
   {
      this.predicted.setZero();
      this.predictedVec.setZero();
      this.airTime = this.flightTime;

      this.predictedVec.copyFrom(this.landVec);
      this.predicted.copyFrom(this.landPos);

      if (!(this.keepsBouncing))
      {
         this.predicted.x = (int) Trig.round(this.predicted.x);
         this.predicted.y = (int) Trig.round(this.predicted.y);
         this.predictedVec.x = Trig.round(this.predictedVec.x);
         this.predictedVec.y = Trig.round(this.predictedVec.y);
         return; }
      float travelAngle = this.angle;
      float travelHeading = this.heading;
      float power = this.maxHeight;
      Position saved = new Position();
      saved.copyFrom(this.shot);

      if (saved.guided)
      {
         travelHeading = travelHeading + saved.heading * (travelAngle * 0.0085F);

         travelAngle = saved.angle;
         power = maxHeightFor(saved.power, travelAngle);
      }

      float sinAngle = Trig.sinDegreesF(travelAngle);
      // speedSquaredPerHeight·h = 20h/sin² is the squared launch speed whose peak is h. Each pass
      // therefore turns the damped height into the next bounce's speed. Example: peak 10 with
      // damping 0.4 gives a next peak of 4.
      float speedSquaredPerHeight = 20.0F / (sinAngle * sinAngle);
      float cosCos = Trig.cosDegreesF(travelAngle) * Trig.cosDegreesF(travelHeading);

      float cosSin = Trig.cosDegreesF(travelAngle) * Trig.sinDegreesF(travelHeading);

      // Example: a peak of 10 with damping 0.4 gives peaks of 4, 1.6, 0.64 and so on; the ninth,
      // about 0.0026, is the first at or below 0.005, so nine bounces are added.
      while (power > 0.005F)
      {
         float velocity = 0.0F;

         if (saved.guided) {
            velocity = saved.power;
            saved.reset();
         } else {
            power *= this.damping;
            velocity = Trig.sqrt(speedSquaredPerHeight * power);
         }

         float stepTime = Trig.abs(velocity * sinAngle * 0.2F);
         this.airTime += stepTime;
         this.predictedVec.x += velocity * cosCos * stepTime;
         this.predictedVec.y += velocity * cosSin * stepTime;
         this.predictedVec.z = 0.0F;
      }

      this.predicted = toPoint(this.predictedVec);
      this.predicted.x = (int) Trig.round(this.predicted.x);
      this.predicted.y = (int) Trig.round(this.predicted.y);
      this.predictedVec.x = Trig.round(this.predictedVec.x);
      this.predictedVec.y = Trig.round(this.predictedVec.y);
   }

   /**
    * Writes rows of screen x, screen y and cumulative air time: row 0 is the first landing and
    * each later row a bounce end. out needs at least one row, each row at least three entries, and
    * rows past the last sample are left as they were.
    */
   public final void samplePath(float[][] out)
   {
      int rows = out.length;
      int samples = 0;

      this.predicted.setZero();
      this.predictedVec.setZero();
      this.airTime = this.flightTime;
      this.predictedVec.copyFrom(this.landVec);
      this.predicted.copyFrom(this.landPos);

      out[samples][0] = this.predicted.x;
      out[samples][1] = this.predicted.y;
      out[samples][2] = this.airTime;
      samples++;

      if (!(this.keepsBouncing))
      {
         this.predicted.x = (int) Trig.round(this.predicted.x);
         this.predicted.y = (int) Trig.round(this.predicted.y);
         this.predictedVec.x = Trig.round(this.predictedVec.x);
         this.predictedVec.y = Trig.round(this.predictedVec.y);
         return; }
      float travelAngle = this.angle;
      float travelHeading = this.heading;
      float power = this.maxHeight;
      Position saved = new Position();
      saved.copyFrom(this.shot);

      if (saved.guided)
      {
         travelHeading = travelHeading + saved.heading * (travelAngle * 0.0085F);

         travelAngle = saved.angle;
         power = maxHeightFor(saved.power, travelAngle);
      }

      float sinAngle = Trig.sinDegreesF(travelAngle);
      float speedSquaredPerHeight = 20.0F / (sinAngle * sinAngle);
      float cosCos = Trig.cosDegreesF(travelAngle) * Trig.cosDegreesF(travelHeading);

      float cosSin = Trig.cosDegreesF(travelAngle) * Trig.sinDegreesF(travelHeading);

      // Stops at a peak of 0.05 or below, or when out is full, so it can record fewer bounces than
      // predictPath counts.
      while ((samples < rows) && (power > 0.05F))
      {
         float velocity = 0.0F;

         if (saved.guided)
         {
            velocity = saved.power;
            saved.reset();
         }
         else {
            power *= this.damping;
            velocity = Trig.sqrt(speedSquaredPerHeight * power);
         }

         float stepTime = Trig.abs(velocity * sinAngle * 0.2F);
         this.airTime += stepTime;
         this.predictedVec.x += velocity * cosCos * stepTime;
         this.predictedVec.y += velocity * cosSin * stepTime;
         this.predictedVec.z = 0.0F;

         Vec2 sample = toPoint(this.predictedVec);

         out[samples][0] = sample.x;
         out[samples][1] = sample.y;
         out[samples][2] = this.airTime;
         samples++;
      }

      this.predicted = toPoint(this.predictedVec);
      this.predicted.x = (int) Trig.round(this.predicted.x);
      this.predicted.y = (int) Trig.round(this.predicted.y);
      this.predictedVec.x = Trig.round(this.predictedVec.x);
      this.predictedVec.y = Trig.round(this.predictedVec.y);
   }

   public final Vec2 getPredictedPosition()
   {
      Vec2 pos = new Vec2();
      pos.copyFrom(this.predicted);
      return pos;
   }

   /**
    * Example: velocity 20 at 30° gives vz 10 and a peak of 5.
    */
   public static float maxHeightFor(float velocity, float angle)
   {
      float vz = velocity * Trig.sinDegreesF(angle);
      return vz * vz * 0.25F * 0.2F;
   }

   /**
    * Height along an arc launched from the ground; it returns 0 before time 0.05 and from the
    * landing time on. Example: vz 10 at time 0.5 gives 3.75.
    */
   private static float heightAt(float time, float velocity, float angle) {
      float vz = velocity * Trig.sinDegreesF(angle);
      float flightTime = vz * 0.2F;

      if ((time >= flightTime) || (time < 0.05F))
      {
         return 0.0F;
      }

      return vz * time - 5.0F * time * time;
   }

   /**
    * The next arc's peak is the current peak times damping. Example: a peak of 10 at 45° with
    * damping 0.4 asks for a peak of 4, which needs a speed of about 12.65. Below a speed of 0.59
    * the ball stays down.
    */
   private void guideShot()
   {
      float nextVelocity = 0.0F;

      nextVelocity = speedForHeight(this.maxHeight * this.damping, this.angle);

      if (nextVelocity > 0.59F) {
         setOrigin(this.landPos);

         this.velocity = nextVelocity;
         startFlight(this.velocity, this.angle, this.heading, 0.0F); return;
      }

      this.landed = true;
   }

   public final void setGuided(boolean value) {
      // Only the shot's guided flag is set; the keepsBouncing field is not changed.
      this.shot.guided = value;
   }

   /**
    * Restores the shadow to full size and recomputes the shared reference height, which is the
    * peak of a speed-70 launch at 85°.
    */
   private void resetBounds() {
      this.shadow.set(0, 0, this.boundsWidth, this.boundsHeight);
      referenceHeight = maxHeightFor(70.0F, 85.0F);
      this.heightRatio = 0.0F;
      this.scaledHeight = 0.0F;
   }

   /**
    * Matches the sizes reset applies.
    */
   public final void setDefaultBounds() {
      this.boundsWidth = 4;
      this.boundsHeight = 4;
      this.minWidth = 1;
   }

   /**
    * Only width, height and minWidth are stored.
    */
   public final void setBounds(int width, int height, int minWidth, int growWithHeight) {
      this.boundsWidth = width;
      this.boundsHeight = height;
      this.minWidth = minWidth;
   }

   /**
    * Height as a fraction of the shared reference peak; placeShadow turns it into a shrink amount.
    */
   private static float toHeightRatio(float height) {
      return height / referenceHeight;
   }

   private void placeShadow(Rect r) {
      this.heightRatio = toHeightRatio(this.ballVec.z);
      this.scaledHeight = (this.boundsWidth * this.heightRatio);

      if (this.elapsed <= this.halfTime) {
         ;
      }

      // The shadow shrinks as the ball rises: width = boundsWidth −
      // round(boundsWidth·z/referenceHeight), clamped to minWidth..boundsWidth. Example: width 4
      // at half of referenceHeight gives 2.
      r.width = (this.boundsWidth - (int) Trig.round(this.scaledHeight));

      if (r.width < this.minWidth) {
         r.width = this.minWidth;
      } else if (r.width > this.boundsWidth) {
         r.width = this.boundsWidth;
      }

      r.height = r.width;
      r.x = (int) Trig.round(this.ballPos.x);
      // ballPos.y already has the height subtracted, so adding z back puts the shadow on the
      // ground point below the ball.
      r.y = (int) Trig.round(this.ballPos.y + this.ballVec.z);
   }

   /**
    * Solves vz·t − 5t² = height for t = halfTime ± sqrt(halfTime² − height/5). It gives the rising
    * root unless descending is set, and 0 when height is above the peak. Example: vz 10 and a
    * height of 3.75 give 0.5 rising and 1.5 descending.
    */
   private static float timeToHeight(float height, float velocity, float angle, boolean descending)
   {
      float vz = velocity * Trig.sinDegreesF(angle);
      float flightTime = vz * 0.2F;
      float halfTime = flightTime * 0.5F;
      float peak = vz * halfTime - 5.0F * halfTime * halfTime;

      if (height > peak) {
         return 0.0F;
      }

      float root = Trig.sqrt(halfTime * halfTime - height * 0.2F);

      float time = descending ? halfTime + root : halfTime - root;

      return time;
   }

   /**
    * Estimates when the ball reaches the screen distance of target from the origin, and writes the
    * height there into outHitHeight[0] (length at least 1). It relies on predicted, airTime and
    * landPos from the last predictPath or samplePath.
    */
   public final float computeHitTime(Vec2 target, float[] outHitHeight)
   {
      Vec2 hitPos = new Vec2();
      Vec3 bounceEnd = new Vec3();

      float totalTime = this.flightTime;
      float travelAngle = 0.0F;
      float travelPower = 0.0F;
      float travelHeading = this.heading;
      float angle = this.angle;
      float maxHeight = this.maxHeight;

      bounceEnd.copyFrom(this.landVec);
      hitPos.copyFrom(this.landPos);
      outHitHeight[0] = 0.0F;

      float originDist = distance(this.origin, target);
      float predictedDist = distance(this.origin, this.predicted);
      float landedDist = distance(this.origin, this.landPos);

      // The target lies at the final resting distance within half a pixel, so the whole predicted
      // air time is returned at ground level.
      if (Trig.abs(predictedDist - originDist) <= 0.5F) {
         outHitHeight[0] = 0.0F;
         return this.airTime;
      }

      // The target falls within the first arc, so the time is the ground range divided by the
      // horizontal speed.
      if (originDist <= landedDist)
      {
         float range = groundDistance(this.originVec, toVector(target));

         float netTime = timeForRange(range, this.velocity, angle, travelHeading);

         outHitHeight[0] = heightAt(netTime, this.velocity, angle);
         return netTime;
      }

      // The target is beyond where the ball stops, so 0 is returned.
      if (originDist > predictedDist + 0.5F) {
         outHitHeight[0] = 0.0F;
         return 0.0F; }
      travelAngle = angle;
      travelPower = maxHeight;
      Position saved = new Position();

      saved.copyFrom(this.shot);

      if (saved.guided)
      {
         saved.heading = travelHeading + saved.heading * (travelAngle * 0.0085F);
         travelHeading = saved.heading;

         travelAngle = saved.angle;
         travelPower = maxHeightFor(saved.power, travelAngle);
      }

      float sinAngle = Trig.sinDegreesF(travelAngle);

      float speedSquaredPerHeight = 20.0F / (sinAngle * sinAngle);
      float cosCos = Trig.cosDegreesF(travelAngle) * Trig.cosDegreesF(travelHeading);

      float cosSin = Trig.cosDegreesF(travelAngle) * Trig.sinDegreesF(travelHeading);

      float segmentStart = this.flightTime;
      Vec2 lastPos = new Vec2();
      lastPos.copyFrom(this.landPos);

      // Replays the damped bounces as predictPath does, tracking where each arc starts in screen
      // space and at what time.
      while (travelPower > 0.005F)
      {
         float stepVelocity;

         if (saved.guided) {
            stepVelocity = saved.power;
            saved.reset();
         } else {
            travelPower *= this.damping;
            stepVelocity = Trig.sqrt(speedSquaredPerHeight * travelPower);
         }

         float stepTime = Trig.abs(stepVelocity * sinAngle) * 0.2F;

         totalTime += stepTime;
         bounceEnd.x += stepVelocity * cosCos * stepTime;
         bounceEnd.y += stepVelocity * cosSin * stepTime;
         bounceEnd.z = 0.0F;

         Vec2 projected = toPoint(bounceEnd);

         // The first bounce whose end reaches the target's distance contains the hit; its local
         // time is offset by the time that bounce began.
         if (originDist <= distance(this.origin, projected)) {
            float travelDistance = groundDistance(toVector(lastPos), toVector(target));

            float hitTime = timeForRange(travelDistance, stepVelocity, travelAngle, travelHeading);

            outHitHeight[0] = heightAt(hitTime, stepVelocity, travelAngle);
            return hitTime + segmentStart;
         }

         lastPos.copyFrom(projected);
         segmentStart = totalTime;
      }

      outHitHeight[0] = 0.0F;
      return this.airTime;
   }

   /**
    * Position on the current arc at a given time. Heights below 0.05 snap to 0, and a time outside
    * 0..flightTime yields the zero vector, without the origin added.
    */
   private Vec3 positionAt(float time)
   {
      Vec3 out = new Vec3();
      out.setZero();

      if ((time >= 0.0F) && (time <= this.flightTime)) {
         out.x = (this.vx * time);
         out.y = (this.vy * time);
         out.z = (this.verticalSpeed * time - 5.0F * time * time);

         if (out.z < 0.05F) {
            out.z = 0.0F;
         }

         out.add(this.originVec);
      }

      return out;
   }

   /**
    * Stateless form of positionAt for any launch from the given origin; it deliberately leaves the
    * instance's fields untouched.
    */
   private static Vec3 positionOf(float time, Vec3 origin, float velocity, float angle, float heading)
   {
      Vec3 out = new Vec3();
      float hSpeed = 0.0F;
      float vSpeed = 0.0F;
      float vx = 0.0F;
      float vy = 0.0F;
      float flightTime = 0.0F;

      out.setZero();

      hSpeed = velocity * Trig.cosDegreesF(angle);

      vSpeed = velocity * Trig.sinDegreesF(angle);

      vx = hSpeed * Trig.cosDegreesF(heading);

      vy = hSpeed * Trig.sinDegreesF(heading);

      flightTime = Trig.abs(vSpeed * 0.2F);

      if ((time >= 0.0F) && (time <= flightTime)) {
         out.x = (vx * time);
         out.y = (vy * time);
         out.z = (vSpeed * time - 5.0F * time * time);

         if (out.z < 0.05F) {
            out.z = 0.0F;
         }

         out.add(origin);
      }

      return out;
   }

   /** Time needed to cover a horizontal range at the given launch. */
   public static float timeForRange(float range, float velocity, float angle, float heading)
   {
      float hSpeed = velocity * Trig.cosDegreesF(angle);

      float vx = hSpeed * Trig.cosDegreesF(heading);

      float vy = hSpeed * Trig.sinDegreesF(heading);

      // This equals range divided by the horizontal speed. Example: a range of 40 at speed 20 and
      // 45° gives about 2.83.
      return Trig.sqrt(range * range / (vx * vx + vy * vy));
   }

   /**
    * Replaces the flight with a new arc that passes through the ball's current position while
    * rising, and returns the time along that arc where the ball now sits.
    */
   public final float solveAim(float velocity, float angle, float heading)
   {
      Vec3 targetVec = new Vec3();
      Vec2 targetPos = new Vec2();
      Vec3 displacement = new Vec3();

      float probe = 0.0F;
      float time = 0.0F;

      targetVec.copyFrom(this.ballVec);
      targetPos.copyFrom(this.ballPos);

      float maxHeight = maxHeightFor(velocity, angle);
      // If the requested arc peaks below 1.5 times the ball's current height, a speed that peaks
      // at 3 times that height is tried instead and used only if it exceeds 0.59.
      if (maxHeight < targetVec.z * 1.5F) {
         probe = speedForHeight(targetVec.z * 3.0F, angle);
      }

      if (probe > 0.59F) {
         velocity = probe;
      }

      time = timeToHeight(targetVec.z, velocity, angle, false);

      // Moving back along the arc by the ground and height covered up to that time gives an origin
      // at about ground level, and starting at that time puts the ball back where it was.
      displacement = positionOf(time, targetVec, velocity, angle, heading);
      displacement.subtract(targetVec);
      targetVec.subtract(displacement);

      setOrigin(toPoint(targetVec));
      startFlight(velocity, angle, heading, time);

      return time;
   }

   /**
    * Like solveAim, but the launch speed comes from the requested range instead of the given one.
    */
   public final float solveForRange(float range, float angle, float heading)
   {
      Vec3 targetVec = new Vec3();
      Vec2 targetPos = new Vec2();
      Vec3 displacement = new Vec3();

      float time = 0.0F;

      targetVec.copyFrom(this.ballVec);
      targetPos.copyFrom(this.ballPos);

      float velocity = speedForRange(range, angle);

      time = timeToHeight(targetVec.z, velocity, angle, false);

      displacement = positionOf(time, targetVec, velocity, angle, heading);
      displacement.subtract(targetVec);
      targetVec.subtract(displacement);

      setOrigin(toPoint(targetVec));
      startFlight(velocity, angle, heading, time);

      return time;
   }

   /**
    * Clamps to 0.2..0.7, so each bounce keeps between a fifth and seven tenths of the previous
    * peak.
    */
   private void setDamping(float drag) {
      if (drag < 0.2F) {
         drag = 0.2F;
      } else if (drag > 0.7F) {
         drag = 0.7F;
      }

      this.damping = drag;
   }

   /**
    * Clamps to 3..6, so update always advances the arc by at least 3·dt.
    */
   public final void setSpeed(float speed) {
      if (speed < 3.0F) {
         speed = 3.0F;
      } else if (speed > 6.0F) {
         speed = 6.0F;
      }

      this.speed = speed;
   }

   public final void seek(float time) {
      // This uses the same window as skipTime. timeInFlight is set to the seek time, dropping
      // time from earlier bounces.
      if ((time >= 0.05F) && (time <= this.flightTime)) {
         this.elapsed = time;
         this.timeInFlight = this.elapsed;
      }
   }

   /** Stores a trail point on every fifth call. */
   private void recordTrail(Vec2 position) {
      if (this.trailTimer <= 0) {
         shiftTrail();
         // Coordinates are rounded before storing; drawTrail then casts them to int.
         this.trailPoints[0].x = Trig.round(position.x);
         this.trailPoints[0].y = Trig.round(position.y);
         this.trailTimer = 4;
      } else {
         this.trailTimer -= 1;
      }
   }

   /**
    * Moves each point one slot older, so the oldest point, in slot 2, is dropped and slot 0 is
    * left empty for the caller.
    */
   private void shiftTrail()
   {
      for (int i = 2; i > 0; i--)
      {
         this.trailPoints[i].copyFrom(this.trailPoints[(i - 1)]);
      }

      this.trailPoints[0].set(-1.0F, -1.0F);
   }

   /**
    * Marks every slot empty and restarts the countdown, so the first point after clearing is
    * stored on the fifth recordTrail call.
    */
   private void clearTrail()
   {
      for (int i = 0; i < 3; i++)
      {
         this.trailPoints[i].set(-1.0F, -1.0F);
      }

      this.trailTimer = 4;
   }
}
