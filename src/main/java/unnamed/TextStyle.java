package unnamed;

/**
 * How a TextWriter draws: font id (see Fonts), text colour and shadow colour (ARGB).
 */
public final class TextStyle {

    public byte font;
    public int color = -1;
    public int shadowColor = 0xff000000;

    public final void copyFrom(TextStyle src) {
        font = src.font;
        color = src.color;
        shadowColor = src.shadowColor;
    }
}
