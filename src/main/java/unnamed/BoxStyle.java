package unnamed;

/**
 * How a MessageBox lays out its text. textFlags holds the TextWriter layout flags for the box text
 * (TeamSelectScreen passes 136 for wrapped pages with a shadow, 162 for a wrapped question centred
 * both ways); border is the frame padding in pixels, 0 for no frame.
 */
public final class BoxStyle {

    public int textFlags;
    public int border;
    public int borderColor;
    public boolean scrollable;
    public boolean closable;

    public final void copyFrom(BoxStyle src) {
        textFlags = src.textFlags;
        border = src.border;
        borderColor = src.borderColor;
        scrollable = src.scrollable;
        closable = src.closable;
    }
}
