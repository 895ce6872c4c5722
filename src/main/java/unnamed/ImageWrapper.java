/*
 * Pairs a MIDP Image with its width and height, keeping both sizes at 0 whenever no image is held.
 * load reads an image from a resource path, and copyRegion builds one from part of another image;
 * each takes the sizes from the image it creates.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageWrapper {

    public Image image;
    public int width;
    public int height;

    /**
     * Constructor
     */
    public ImageWrapper() {
        clear();
    }

    /**
     * Clears object
     */
    public final void clear() {
        if (image != null) {
            image = null;
        }
        width = 0;
        height = 0;
    }

    /**
     * Loads image
     *
     * @return true, on the success.
     */
    public final boolean load(String src) {
        // Clearing first means a failed load leaves image null and both sizes at 0, so a stale
        // image never survives a failed call.
        clear();

        try {
            image = Image.createImage(src);
        } catch (Exception e) {
        }

        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies part of source image to another one.
     *
     * @param transform transform applied to the copied region.
     */
    public static void copyRegion(ImageWrapper src, ImageWrapper dest, int x, int y, int w, int h, int transform) {
        if ((src.image == null) || (dest == null)) {
            return;
        }
        if ((w <= 0) || (h <= 0)) {
            return;
        }

        // The sizes come from the result because the transform may swap them: a 90-degree rotation
        // of a 10 by 20 region gives a 20 by 10 image.
        dest.image = Image.createImage(src.image, x, y, w, h, transform);
        if (dest.image != null) {
            dest.width = dest.image.getWidth();
            dest.height = dest.image.getHeight();
        }
    }
}
