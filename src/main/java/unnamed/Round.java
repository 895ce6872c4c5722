/*
 * Plain record of a score, win and loss counts, and Layout entries.
 */
package unnamed;

public final class Round {
    public int score;
    public int wins;
    public int losses;
    public Layout[] entries = null;
}
