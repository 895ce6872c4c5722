package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws byte texts (ASCII, from gameText.txt) with a TextStyle. A line break is a newline byte or
 * the two characters backslash and n, since gameText.txt holds one string a line.
 */
public final class TextWriter {

    // Layout flags for drawText and BoxStyle.textFlags; with none set, x and y are the top left.
    public static final int VCENTER = 2;
    public static final int SHADOW = 8;
    public static final int HCENTER = 32;
    public static final int WRAP = 128;

    private final TextStyle style = new TextStyle();

    public final void getStyle(TextStyle dst) {
        dst.copyFrom(style);
    }

    public final void setStyle(TextStyle src) {
        style.copyFrom(src);
    }

    /**
     * Back to the default style: font 0, white on a black shadow.
     */
    public final void reset() {
        style.copyFrom(new TextStyle());
    }

    public final Font getFont() {
        return Fonts.get(style.font);
    }

    /**
     * Splits text into lines at its breaks and, with width above 0, at the last space that fits.
     */
    public final String[] split(String text, int width) {
        Font font = getFont();
        Vector lines = new Vector();
        int start = 0;
        int len = text.length();
        while (start <= len) {
            int end = start;
            while (end < len && text.charAt(end) != '\n'
                    && !(text.charAt(end) == '\\' && end + 1 < len
                    && text.charAt(end + 1) == 'n')) {
                end++;
            }
            String para = text.substring(start, end);
            while (width > 0 && font.stringWidth(para) > width) {
                int cut = para.length() - 1;
                while (cut > 0
                        && (para.charAt(cut) != ' ' || font.substringWidth(para, 0, cut) > width)) {
                    cut--;
                }
                if (cut <= 0) {
                    // One word wider than the box: break it where it stops fitting.
                    cut = 1;
                    while (cut < para.length() && font.substringWidth(para, 0, cut + 1) <= width) {
                        cut++;
                    }
                    lines.addElement(para.substring(0, cut));
                    para = para.substring(cut);
                } else {
                    lines.addElement(para.substring(0, cut));
                    para = para.substring(cut + 1);
                }
            }
            lines.addElement(para);
            if (end >= len) {
                break;
            }
            start = end + (text.charAt(end) == '\n' ? 1 : 2);
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /**
     * Draws txt from byte off on, one line under another; flags as above (WRAP is ignored here).
     */
    public final void drawText(int x, int y, byte[] txt, int off, int flags) {
        drawLines(split(new String(txt, off, txt.length - off), 0), x, y, flags);
    }

    public final void drawLines(String[] lines, int x, int y, int flags) {
        Graphics g = ScreenPainter.graphics;
        Font font = getFont();
        int lineH = font.getHeight();
        if ((flags & VCENTER) != 0) {
            y -= (lines.length * lineH) >> 1;
        }
        int anchor = ((flags & HCENTER) != 0 ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP;
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            if ((flags & SHADOW) != 0) {
                g.setColor(style.shadowColor & 0xffffff);
                g.drawString(lines[i], x + 1, y + 1, anchor);
            }
            g.setColor(style.color & 0xffffff);
            g.drawString(lines[i], x, y, anchor);
            y += lineH;
        }
    }
}
