package unnamed;

/**
 * Loads what the menus share: fonts, the Menu bar and cap images and the team icons. In the match,
 * start() serves a background reload request.
 */
public final class Loader {

    private Loader() {
    }

    public static Loader create() {
        return new Loader();
    }

    /**
     * Called once at start-up, after the screens are built. A missing image is left empty.
     */
    public final void preload() {
        Fonts.load();
        Menu.barImage.load("/menuBar.png");
        Menu.leftCapImage.load("/menuCapLeft.png");
        Menu.rightCapImage.load("/menuCapRight.png");
        GameContext.teamIcons.load("/teamIcons.png");
    }

    /**
     * The match sets GameCanvas.loadStage to 8 or 10 and calls this; loadStage 7 tells it the
     * load is done. The sheets of both poses came in with the team's colours, so nothing is left
     * to read; the match takes the sheets in place on stage 7.
     */
    public final void start() {
        System.gc();
        GameCanvas.loadStage = 7;
    }
}
