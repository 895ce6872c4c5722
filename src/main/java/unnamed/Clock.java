package unnamed;

/**
 * Frame pacing values the menus set on start-up: the wanted frame period and whether it is
 * enforced.
 */
public final class Clock {

    public static long frameDelay = 30L;
    public static boolean limitFrameRate;
}
