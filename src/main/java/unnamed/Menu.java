package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The front-end page drawer. Each menu state has a Page (pages[state]) holding its title, kind,
 * next and previous states, soft-key labels and selected row; the items of the page on show are
 * in items[0..itemCount-1]. A page is a list (kind -1) drawn as rows (layout 0) or as a carousel
 * row changed with left and right (layout 1), or a text page (kind -2) showing
 * GameContext.messageBox. Titles and item labels are gameText lines, GameContext.strings[id]; the
 * footer holds GameContext.ticker above the soft-key labels.
 */
public final class Menu {

    public static final int KIND_LIST = -1;
    public static final int KIND_TEXT = -2;
    private static final int STATES = 18;
    private static final int MAX_ITEMS = 16;

    public static byte titleFont = 1;
    public static byte itemFont = 0;
    public static byte footerFont = 0;
    public static ImageWrapper barImage = new ImageWrapper();
    public static ImageWrapper leftCapImage = new ImageWrapper();
    public static ImageWrapper rightCapImage = new ImageWrapper();

    public int panelColor, lineColor, headerColor, textColor, shadowColor;
    // Height of the panel drawn behind the list (getBounds().height).
    public int panelHeight;
    // Ticker plus soft-key labels, at the bottom of the screen.
    public int footerHeight;
    public int itemCount;
    // The page body between title and footer, and the part of it the rows or the text use.
    public Rect area = new Rect();
    public Rect listArea = new Rect();
    public Item[] items = new Item[MAX_ITEMS];
    public Page[] pages = new Page[STATES];

    private Rect panel = new Rect();
    private int layout;
    private int pageKind = KIND_LIST;
    private int maxRows = 8;
    private int rowCount = 6;
    private boolean wrap;
    private boolean visible = true;
    // Row width fitting the labels given to fitItemWidth.
    private int itemWidth;

    public static final class Item {
        public int id = -1;
        public int next = -1;
    }

    public static final class Page {
        public int selected;
        // First row shown when the list scrolls.
        public int top;
        public int title = -1;
        public int kind = KIND_LIST;
        public int[] nextStates;
        public int next = -1;
        public int previous = -1;
        public int leftLabel = -1;
        public int rightLabel = -1;

        public final void resetSelection() {
            selected = 0;
            top = 0;
        }
    }

    public Menu() {
        for (int i = 0; i < MAX_ITEMS; i++) {
            items[i] = new Item();
        }
        for (int i = 0; i < STATES; i++) {
            pages[i] = new Page();
        }
        setDefaultArea();
    }

    /**
     * Fonts for the page title, the items and texts, and the footer title.
     */
    public static void setFontStyle(byte title, byte item, byte footer) {
        titleFont = title;
        itemFont = item;
        footerFont = footer;
    }

    /**
     * Panel fill, lines and highlight, title and header text, item and page text, text shadow;
     * ARGB.
     */
    public final void setColors(int panel, int line, int header, int text, int back) {
        panelColor = panel;
        lineColor = line;
        headerColor = header;
        textColor = text;
        shadowColor = back;
    }

    public final void setMaxRows(int rows) {
        maxRows = rows;
    }

    /**
     * Rows the list panel is sized for; fewer items are centred in it.
     */
    public final void setRowCount(int rows) {
        rowCount = rows;
    }

    public final void setLayout(int layoutId) {
        layout = layoutId;
    }

    public final void setWrap(boolean on) {
        wrap = on;
    }

    public final void setVisible(boolean shown) {
        visible = shown;
    }

    /**
     * Sizes the rows to fit the labels of text ids first..last.
     */
    public final void fitItemWidth(int first, int last) {
        Font font = Fonts.get(itemFont);
        itemWidth = 0;
        for (int id = first; id <= last; id++) {
            itemWidth = Math.max(itemWidth, labelWidth(font, id));
        }
    }

    /**
     * Sets the page body; a height of 0 keeps the default body top and height.
     */
    public final void setArea(Rect r) {
        setDefaultArea();
        if (r.height > 0) {
            area.copyFrom(r);
        } else {
            area.x = r.x;
            area.width = r.width;
        }
        layoutList();
    }

    public final Rect getBounds() {
        Rect r = new Rect();
        r.copyFrom(panel);
        return r;
    }

    public final Rect getItemBounds() {
        Rect r = new Rect();
        r.copyFrom(listArea);
        return r;
    }

    /**
     * Sets up the page of state: ids and nextStates (per-item next states, or null to use next),
     * title text id, kind, item count, next state, previous state (-1 none) and soft-key label
     * ids. List pages in layout 0 get the default body; carousel pages keep the one set by
     * setArea.
     */
    public final void setup(int state, int[] ids, int[] nextStates, int title, int kind, int count,
            int next, int previous, int left, int right) {
        Page page = pages[state];
        page.nextStates = nextStates;
        page.title = title;
        page.kind = kind;
        page.next = next;
        page.previous = previous;
        page.leftLabel = left;
        page.rightLabel = right;
        pageKind = kind;
        if (kind == KIND_TEXT) {
            itemCount = 0;
        }
        if (layout == 0) {
            setDefaultArea();
        }
        layoutList();
    }

    /**
     * Fills items with ids (len of them) for state; an id of -1 is left out.
     */
    public final void setItems(int state, int[] ids, int len) {
        Page page = pages[state];
        itemCount = 0;
        for (int i = 0; i < len && itemCount < MAX_ITEMS; i++) {
            if (ids[i] == -1) {
                continue;
            }
            items[itemCount].id = ids[i];
            items[itemCount].next = page.nextStates != null ? page.nextStates[i] : page.next;
            itemCount++;
        }
        if (page.selected >= itemCount) {
            page.selected = itemCount > 0 ? itemCount - 1 : 0;
        }
        layoutList();
        scrollTo(page);
    }

    public final int[] getItemIds() {
        int[] ids = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            ids[i] = items[i].id;
        }
        return ids;
    }

    public final void clearItems() {
        for (int i = 0; i < MAX_ITEMS; i++) {
            items[i].id = -1;
            items[i].next = -1;
        }
        itemCount = 0;
    }

    /**
     * Forgets every page.
     */
    public final void reset() {
        for (int i = 0; i < STATES; i++) {
            pages[i] = new Page();
        }
        clearItems();
    }

    public final void moveUp(int state) {
        if (layout != 0 || itemCount == 0) {
            return;
        }
        Page page = pages[state];
        if (page.selected > 0) {
            page.selected--;
        } else if (wrap) {
            page.selected = itemCount - 1;
        }
        scrollTo(page);
    }

    public final void moveDown(int state) {
        if (layout != 0 || itemCount == 0) {
            return;
        }
        Page page = pages[state];
        if (page.selected < itemCount - 1) {
            page.selected++;
        } else if (wrap) {
            page.selected = 0;
        }
        scrollTo(page);
    }

    // A carousel always goes round.
    public final void moveLeft(int state) {
        if (layout != 1 || itemCount == 0) {
            return;
        }
        Page page = pages[state];
        page.selected = (page.selected + itemCount - 1) % itemCount;
    }

    public final void moveRight(int state) {
        if (layout != 1 || itemCount == 0) {
            return;
        }
        Page page = pages[state];
        page.selected = (page.selected + 1) % itemCount;
    }

    public final boolean hasNext(int state) {
        return getNext(state) != -1;
    }

    /**
     * The state the selection leads to: the selected item's own next state, or the page's.
     */
    public final int getNext(int state) {
        Page page = pages[state];
        if (page.nextStates != null && page.kind == KIND_LIST) {
            return itemCount > 0 ? items[page.selected].next : -1;
        }
        return page.next;
    }

    public final boolean hasPrevious(int state) {
        return pages[state].previous != -1;
    }

    public final int getPrevious(int state) {
        return pages[state].previous;
    }

    /**
     * Draws the page of state: title, body, footer title and soft-key labels.
     */
    public final void drawPage(int state, long dtMs) {
        if (state < 0 || state >= STATES) {
            return;
        }
        Page page = pages[state];
        Graphics g = ScreenPainter.graphics;
        int w = GameContext.screenWidth;
        int titleHeight = Fonts.getHeight(titleFont) + 6;
        GameContext.screen.drawBox(0, 0, w, titleHeight, panelColor, true);
        ScreenPainter.drawHLine(0, w, titleHeight - 1, lineColor);
        if (page.title >= 0 && page.title < GameContext.strings.length) {
            g.setFont(Fonts.get(titleFont));
            g.setColor(headerColor & 0xffffff);
            g.drawString(GameContext.strings[page.title], w >> 1, 3, Graphics.HCENTER | Graphics.TOP);
        }
        if (visible) {
            if (page.kind == KIND_TEXT) {
                GameContext.screen.drawBoxOf(area, panelColor, true);
                GameContext.messageBox.draw(listArea);
            } else if (layout == 1) {
                drawCarousel(page);
            } else {
                drawList(page);
            }
        }
        GameContext.ticker.update(dtMs);
        GameContext.ticker.draw();
        GameContext.drawSoftKeys(page.leftLabel, page.rightLabel);
    }

    private void drawList(Page page) {
        GameContext.screen.drawBoxOf(panel, panelColor, true);
        GameContext.screen.drawBoxOf(panel, lineColor, false);
        int rowH = getRowSpacing();
        int rows = Math.min(itemCount, maxRows);
        Graphics g = ScreenPainter.graphics;
        Font font = Fonts.get(itemFont);
        g.setFont(font);
        for (int i = 0; i < rows && page.top + i < itemCount; i++) {
            int k = page.top + i;
            int y = listArea.y + i * rowH;
            if (k == page.selected) {
                GameContext.screen.drawBox(listArea.x, y, listArea.width, rowH - 2, lineColor,
                        true);
                drawCaps(listArea.x, y, listArea.width, rowH - 2);
            }
            String label = getLabel(items[k].id);
            int ty = y + ((rowH - 2 - font.getHeight()) >> 1);
            g.setColor(shadowColor & 0xffffff);
            g.drawString(label, (screenWidth() >> 1) + 1, ty + 1, Graphics.HCENTER | Graphics.TOP);
            g.setColor(textColor & 0xffffff);
            g.drawString(label, screenWidth() >> 1, ty, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void drawCarousel(Page page) {
        if (itemCount == 0) {
            return;
        }
        Graphics g = ScreenPainter.graphics;
        Font font = Fonts.get(itemFont);
        int h = font.getHeight() + 2;
        GameContext.screen.drawBox(listArea.x, listArea.y, listArea.width, h, panelColor, true);
        g.setFont(font);
        g.setColor(lineColor & 0xffffff);
        g.drawString("<", listArea.x + 4, listArea.y + 1, Graphics.LEFT | Graphics.TOP);
        g.drawString(">", listArea.x + listArea.width - 4, listArea.y + 1,
                Graphics.RIGHT | Graphics.TOP);
        g.setColor(textColor & 0xffffff);
        g.drawString(getLabel(items[page.selected].id), listArea.x + (listArea.width >> 1),
                listArea.y + 1, Graphics.HCENTER | Graphics.TOP);
    }

    // Cap images at both ends of a highlighted row, cut to the row height.
    private void drawCaps(int x, int y, int width, int h) {
        if (leftCapImage.image != null) {
            ScreenPainter.drawImageRegion(leftCapImage, x, y, 0, 0, leftCapImage.width, h, 0);
        }
        if (rightCapImage.image != null) {
            ScreenPainter.drawImageRegion(rightCapImage, x + width - rightCapImage.width, y, 0, 0,
                    rightCapImage.width, h, 0);
        }
    }

    private static int screenWidth() {
        return GameContext.screenWidth;
    }

    private static String getLabel(int id) {
        if (GameContext.strings == null || id < 0 || id >= GameContext.strings.length) {
            return "";
        }
        return GameContext.strings[id];
    }

    private static int labelWidth(Font font, int id) {
        return font.stringWidth(getLabel(id));
    }

    private int getRowSpacing() {
        return Fonts.getHeight(itemFont) + 6;
    }

    // The body between the title bar and the footer.
    private void setDefaultArea() {
        // GameContext.drawSoftKeys draws the labels in the small system font.
        int softKeys = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL)
                .getHeight() + 2;
        footerHeight = GameContext.getTitleHeight() + softKeys;
        int top = Fonts.getHeight(titleFont) + 8;
        area.set(0, top, GameContext.screenWidth,
                GameContext.screenHeight - footerHeight - top - 2);
    }

    // Places listArea and the panel in the body for the current page kind and layout.
    private void layoutList() {
        if (pageKind == KIND_TEXT) {
            listArea.set(area.x + 8, area.y + 4, area.width - 16, area.height - 8);
            panel.copyFrom(area);
        } else if (layout == 1) {
            listArea.copyFrom(area);
            panel.copyFrom(area);
        } else {
            int rowH = getRowSpacing();
            int rows = Math.min(itemCount, maxRows);
            int panelRows = Math.max(rows, Math.min(rowCount, maxRows));
            Font font = Fonts.get(itemFont);
            int width = itemWidth;
            for (int i = 0; i < itemCount; i++) {
                width = Math.max(width, labelWidth(font, items[i].id));
            }
            width = Math.min(width + 24, area.width - 16);
            int panelH = panelRows * rowH + 8;
            panel.set(area.x + ((area.width - width) >> 1) - 4,
                    area.y + ((area.height - panelH) >> 1), width + 8, panelH);
            listArea.set(panel.x + 4, panel.y + 4 + (((panelRows - rows) * rowH) >> 1), width,
                    rows * rowH);
        }
        panelHeight = panel.height;
    }

    // Keeps the selected row among the rows shown.
    private void scrollTo(Page page) {
        int rows = Math.min(itemCount, maxRows);
        if (page.selected < page.top) {
            page.top = page.selected;
        } else if (rows > 0 && page.selected >= page.top + rows) {
            page.top = page.selected - rows + 1;
        }
    }
}
