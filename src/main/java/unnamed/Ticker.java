package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The footer title: one line of tickerText.txt in a box above the soft keys. Mode 3 scrolls it
 * from the right edge to the left; any other mode shows it centred. repeatCount -1 repeats the
 * scroll forever, n > 0 n more times, after which the line stays centred.
 */
public final class Ticker {

    public static final byte SCROLL = 3;
    // Scroll speed used when setMode gets a speed below 1, in pixels per second.
    private static final int DEFAULT_SPEED = 40;

    public int repeatCount = -1;
    public int textColor = 0xffffffff;
    public int backColor = 0xff0b3d3a;
    private int x, y, width, height;
    private byte mode;
    private int speed = DEFAULT_SPEED;
    private String text;
    private long scrollMs;

    public final void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /**
     * mode as above; speed in pixels per second, -1 for the default.
     */
    public final void setMode(byte mode, int speed) {
        this.mode = mode;
        this.speed = speed > 0 ? speed : DEFAULT_SPEED;
    }

    public final void clear() {
        text = null;
        scrollMs = 0;
    }

    /**
     * Shows line; restart starts the scroll again from the right edge.
     */
    public final void setText(String line, boolean restart) {
        text = line;
        if (restart) {
            scrollMs = 0;
        }
    }

    public final void update(long dtMs) {
        if (text == null || mode != SCROLL || repeatCount == 0) {
            return;
        }
        scrollMs += dtMs;
        int travel = width + Fonts.get(Menu.footerFont).stringWidth(text);
        if (scrollMs * speed / 1000 > travel) {
            scrollMs = 0;
            if (repeatCount > 0) {
                repeatCount--;
            }
        }
    }

    public final void draw() {
        if (width <= 0 || height <= 0) {
            return;
        }
        GameContext.screen.drawBox(x, y, width, height, backColor, true);
        if (text == null) {
            return;
        }
        Graphics g = ScreenPainter.graphics;
        Font font = Fonts.get(Menu.footerFont);
        g.setClip(x, y, width, height);
        g.setFont(font);
        g.setColor(textColor & 0xffffff);
        int ty = y + ((height - font.getHeight()) >> 1);
        if (mode == SCROLL && repeatCount != 0) {
            g.drawString(text, x + width - (int) (scrollMs * speed / 1000), ty,
                    Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawString(text, x + (width >> 1), ty, Graphics.HCENTER | Graphics.TOP);
        }
        g.setClip(0, 0, GameContext.screenWidth, GameContext.screenHeight);
    }
}
