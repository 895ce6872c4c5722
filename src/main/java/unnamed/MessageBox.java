package unnamed;

/**
 * A page of text drawn inside a rectangle with its own TextWriter and a BoxStyle.
 */
public final class MessageBox {

    public final TextWriter writer = new TextWriter();
    private final BoxStyle style = new BoxStyle();
    private String text;
    // Lines wrapped for wrapWidth; rebuilt when the text or the width changes.
    private String[] lines;
    private int wrapWidth = -1;

    public final void getBoxStyle(BoxStyle dst) {
        dst.copyFrom(style);
    }

    public final void setBoxStyle(BoxStyle src) {
        style.copyFrom(src);
        lines = null;
    }

    /**
     * Sets the text to show; arg is not used.
     */
    public final void setText(byte[] txt, Object arg) {
        text = txt == null ? null : new String(txt);
        lines = null;
    }

    /**
     * Drops the text, so nothing is drawn.
     */
    public final void clear() {
        text = null;
        lines = null;
    }

    public final void draw(Rect r) {
        if (text == null) {
            return;
        }
        int pad = style.border;
        if (pad > 0) {
            GameContext.screen.drawBox(r.x, r.y, r.width - 1, r.height - 1, style.borderColor,
                    false);
        }
        int w = r.width - (pad << 1);
        int flags = style.textFlags;
        if (lines == null || wrapWidth != w) {
            wrapWidth = w;
            lines = writer.split(text, (flags & TextWriter.WRAP) != 0 ? w : 0);
        }
        int x = (flags & TextWriter.HCENTER) != 0 ? r.x + (r.width >> 1) : r.x + pad;
        int y = (flags & TextWriter.VCENTER) != 0 ? r.y + (r.height >> 1) : r.y + pad;
        ScreenPainter.graphics.setClip(r.x, r.y, r.width, r.height);
        writer.drawLines(lines, x, y, flags);
        ScreenPainter.graphics.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
    }
}
