/*
 * Float helpers for degree conversion, rounding, and trigonometry, with sine and cosine over Math
 * and a polynomial-ratio arctangent.
 */
package unnamed;

public final class Trig {
	private static float toRadians(float degrees) {
		// Multiplies by 0.01745, so 90 degrees gives 1.5705.
		return degrees * 0.01745F;
	}

	public static float toDegrees(float radians) {
		return radians * 57.29578F;
	}

	public static float abs(float value) {
		return (value > 0.0f) ? value : -value;
	}

	public static float round(float value) {
		// Shifts half a unit away from zero and leaves truncation to the caller: 2.3 gives 2.8 and
		// -2.7 gives -3.2, which cast to int become 2 and -3.
		return (value > 0.0f) ? (value + 0.5f) : (value - 0.5f);
	}

	public static float sinDegrees(int degrees) {
		return (float)Math.sin(toRadians(degrees));
	}

	public static float cosDegrees(int degrees) {
		return (float)Math.cos(toRadians(degrees));
	}

	public static float sinDegreesF(float degrees) {
		return (float)Math.sin(toRadians(degrees));
	}

	public static float cosDegreesF(float degrees) {
		return (float)Math.cos(toRadians(degrees));
	}

	public static float sqrt(float value) {
		return (float)Math.sqrt(value);
	}

	// Rational approximation of atan, accurate for small arguments
	private static float atanApprox(float value) {
		float square = value * value;
		return
			(
			 ((((0.16154F * square + 0.26846F) * square
					+ 0.1153F) * square + 0.17804F) * square + 0.89679F)
			 / (((((square + 0.58957F) * square + 0.53627F) * square
			      + 0.16668F) * square + 0.20793F) * square + 0.89679F)) * value;
	}

	// Reduces a non-negative argument to the range where the approximation holds
	private static float atanReduced(float value) {
		// Below about 0.414 the approximation is used directly, above about 2.414 it uses pi/2
		// minus atan(1/x), and between them pi/4 plus atan((x-1)/(x+1)); x = 1 gives 0.7854.
		return
			(value < 0.41421F) ? atanApprox(value)
			: ((value > 2.41421F) ? (1.5708F - atanApprox(1.0F / value))
			   : (0.7854F
			      + atanApprox((value - 1.0F) / (value + 1.0F))));
	}

	public static float atan(float value) {
		return
			(value > 0.0F) ? atanReduced(value) : (-atanReduced(-value));
	}
}
