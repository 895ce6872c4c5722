/*
 * Holds six int fields and a Frame array as public data, with no behavior.
 */
package unnamed;

public final class Layout {

    public int startX;
    public int startY;
    public int width;
    public int height;
    public int spacing;
    public int padding;
    public Frame[] frames;
}
