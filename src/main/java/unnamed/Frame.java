/*
 * Holds five public fields with no behavior; other code reads and writes them directly.
 */
package unnamed;

public final class Frame {

    public int sourceX;
    public int sourceY;
    public int duration;
    public boolean flipped;
    public byte layer;
}
