package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Font ids used by the menus and the text writer: 0 small plain, 1 medium bold, 2 large bold.
 * Unknown ids fall back to 0.
 */
public final class Fonts {

    private static Font[] fonts;

    /**
     * Creates the system fonts; Loader calls it, and the first lookup does too if it has not run.
     */
    public static void load() {
        fonts = new Font[] {
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE)
        };
    }

    public static Font get(byte id) {
        if (fonts == null) {
            load();
        }
        if (id < 0 || id >= fonts.length) {
            id = 0;
        }
        return fonts[id];
    }

    public static int getHeight(byte id) {
        return get(id).getHeight();
    }
}
