package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenPainter {

	private int width;
	private int height;
	/**
	 * Shared by every instance and static method; it must be set before any draw call.
	 */
	public static Graphics graphics;
	/**
	 * Ring and ball ellipses are offsets from the origin passed to drawRings. Both are centred at
	 * x 350 (14 + 672/2 and 192 + 316/2). The ball centre is at y 283 and the ring centre at y
	 * 310.
	 */
	public static int ringX = 14;
	public static int ringY = 177;
	public static int ringWidth = 672;
	public static int ringHeight = 266;
	public static int innerRingX = 192;
	public static int innerRingY = 236;
	public static int innerRingWidth = 316;
	public static int innerRingHeight = 94;

	public ScreenPainter(int w, int h) {
		this.width = w;
		this.height = h;
	}

    /**
     * Sets the stored width and height to zero.
     */
	public final void resetSize() {
		// After this, calls that clip to the stored size draw nothing.
		this.height = 0;
		this.width = 0;
	}

	/**
	 * Fills the background with a solid color.
	 *
	 * @param color		the color to fill the background with
	 */
	public final void fillBackground(int color) {
		graphics.setColor(color);
		graphics.setClip(0, 0, this.width, this.height);
		graphics.fillRect(0, 0, this.width, this.height);
	}

	/**
	 * Draws the two white rings.
	 */
	public final void drawRings(int originX, int originY) {
		// Start angle 0 with arc 360 draws a whole ellipse outline.
		graphics.setClip(0, 0, this.width, this.height);
		// draw the small ring

		graphics.setColor(255, 255, 255);
		graphics.drawArc(originX + ScreenPainter.innerRingX, originY + ScreenPainter.innerRingY, ScreenPainter.innerRingWidth,
						ScreenPainter.innerRingHeight, 0, 360);
		// draw the large ring
		graphics.setColor(255, 255, 255);
		graphics.setStrokeStyle(Graphics.SOLID);
		graphics.drawArc(originX + ScreenPainter.ringX, originY + ScreenPainter.ringY, ScreenPainter.ringWidth,
						ScreenPainter.ringHeight, 0, 360);
		graphics.setClip(0, 0, this.width, this.height);

	}

	/**
	 * Draws a rectangle outline or fill.
	 *
	 * @param x			the x coordinate
	 * @param y			the y coordinate
	 * @param w			the rectangle width
	 * @param h			the rectangle height
	 * @param color		the rectangle color
	 * @param filled	true to fill the rectangle
	 */
	public final void drawBox(int x, int y, int w, int h, int color, boolean filled) {
		graphics.setColor(color);
		graphics.setClip(0, 0, this.width, this.height);
		if (filled) {
			graphics.fillRect(x, y, w, h);
		} else {
			graphics.drawRect(x, y, w, h);
		}
	}

    /**
     * Draws a rectangle outline or fill; nothing is drawn when the color's alpha byte is zero.
     *
     * @param rect    the rectangle
     * @param color    the rectangle color
     */
	public final void drawBoxOf(Rect rect, int color, boolean filled) {
		// An alpha byte of zero means skip: 0x00FF0000 draws nothing, while 0xFFFF0000 draws red.
		// setColor itself ignores the alpha byte.
		if (((color & 0xFF000000) == 0x0)) {
			return;
		}
		Rect copy;
		(copy = new Rect()).copyFrom(rect);

		this.drawBox(copy.x, copy.y, copy.width, copy.height, color, filled);
	}
	
    /**
     * Draws a horizontal line.
     *
     * @param x1		the line starting x coordinate
     * @param x2       the line ending x coordinate
     * @param y		the line y coordinate
     * @param color    the line color
     */	
	public static void drawHLine(int x1, int x2, int y, int color) {
		// Masks off alpha. The clip is not reset, so whatever clip is already set applies.
		graphics.setColor(color & 0xffffff);
		graphics.drawLine(x1, y, x2, y);
	}
	
    /**
     * Draws an image region.
     *
     * @param image	the source image
     * @param x	    the destination x coordinate
     * @param y	    the destination y coordinate
     * @param srcX	the image cropping left
     * @param srcY	the image cropping top
     * @param w	the image cropping width
     * @param h	the image cropping height
     * @param transform	the transformation mode
     */
	public static void drawImageRegion(ImageWrapper image, int x, int y, int srcX, int srcY, int w, int h, int transform) {
		// Clamps the source rectangle to the image. With image width 100, srcX 90 and w 20, w
		// becomes 10. A negative srcX moves to 0 without shrinking w.
		if (srcX < 0) {
			srcX = 0;
		}
		if (srcY < 0) {
			srcY = 0;
		}
		if (srcX + w > image.image.getWidth()) {
			w = image.image.getWidth() - srcX;
		}
		if (srcY + h > image.image.getHeight()) {
			h = image.image.getHeight() - srcY;
		}

		graphics.drawRegion(image.image, srcX, srcY, w, h, transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}

}
