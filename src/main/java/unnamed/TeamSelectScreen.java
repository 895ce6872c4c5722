/*
 * Builds and runs the menu screens that come before a cricket match. These are the title menu,
 * options, help, about, the exit prompt, new-or-resume, the series intro, the team and opponent
 * pickers and match length, followed by a loading state that hands over to another screen.
 * setState is the hub: for each numeric state it rebuilds the shared Menu page and then refreshes
 * the scrolling ticker line through showTicker. onKey sends movement keys to the menu. It sends
 * Action and Back to handleAction, which stores the choice in GameContext statics and then follows
 * the menu's next state, and the soft key to handleSoftKey, which follows the previous state.
 * onFrame draws the current page plus state-specific art, while onEnter loads the sprites and
 * images that onLeave frees.
 */
package unnamed;

import Default.CricketMidlet;

public final class TeamSelectScreen extends BaseScreen {

    /**
     * State that was current before the latest setState call; showTicker checks it against 5.
     * reset sets it to -1 and setState(-1) sets it to 0.
     */
    public int previousState;
    /**
     * Row selected on the state-9 team page, copied on every state-9 frame of drawStrengthBars so
     * that state 12 can reuse it; -1 until such a frame has run.
     */
    public int savedSelection = -1;
    public int selectedIndex = -1;
    /**
     * Number of entries of visibleTeams drawn as icons: the full id list in state 9 and a fixed 2
     * in state 12.
     */
    public int visibleTeamCount = -1;
    public int[] visibleTeams;
    /**
     * Static, so every instance of this screen sees the same state. reset sets it to -1, and
     * onKey, onFrame and both action handlers switch on it.
     */
    public static int currentState;

    public GameContext game;
    public Menu menu;
    /**
     * Item ids of the current menu page, refreshed by loadTeamItemIds in states 9 and 12;
     * drawStrengthBars turns them into team indices by subtracting 161.
     */
    public int[] teamItemIds;

    /**
     * Row of the options page (state 5) whose ticker title is currently shown: 0 for the music
     * item, 1 for the vibrate item.
     */
    public int titleRow;
    /**
     * Set when music is switched on in state 5, so that the next setState(5) plays sound 3 once
     * and then clears it.
     */
    public boolean playSample;
    public PaletteImageLoader imageLoader;
    public Actor2 playerSprite, otherSprite;
    public ImageWrapper strengthTextImage, squareBracketImage,
                    nonSelectedImage, teamNamesImage;

    /**
     * Last four key codes seen while state 3 is shown, oldest first; all zero until four keys have
     * been pressed there. It is never cleared, so the sequence can span several visits.
     */
    public int[] keyHistory = new int[4];

    // Three strength values per team, drawn as bars
    public int[][] strengthTable = {
        {8, 8, 8}, {9, 7, 7}, {8, 7, 7}, {7, 7, 7},
        {8, 8, 9}, {7, 7, 7}, {8, 8, 7}, {7, 7, 7}
    };

    public TeamSelectScreen() {

        // These are static Clock fields, so the frame pacing set here outlasts this instance.
        Clock.frameDelay = 30L;
        Clock.limitFrameRate = true;

        // The session is cast to GameContext, so this screen must be created while the session
        // object is a GameContext.
        game = (GameContext) getSession();
        menu = new Menu();

        // onEnter applies this selection to the menu of GameContext.startState.
        GameContext.startSelection = 0;

        // Both sprites start empty; onEnter gives each a single image and its animation before any
        // state draws them.
        playerSprite = new Actor2(game);
        otherSprite = new Actor2(game);
        strengthTextImage = new ImageWrapper();
        nonSelectedImage = new ImageWrapper();
        squareBracketImage = new ImageWrapper();
        teamNamesImage = new ImageWrapper();

        // Filled later: teamItemIds by loadTeamItemIds, visibleTeams by the first state-9 frame of
        // drawStrengthBars.
        teamItemIds = null;
        visibleTeams = null;

        titleRow = 0;
        playSample = false;

        imageLoader = new PaletteImageLoader();
    }

    /**
     * Drops the menu items only; images and sprites are freed in onLeave.
     */
    public final void onRelease() {
        menu.clearItems();
    }

    // Refresh the list of team ids shown by the menu
    private void loadTeamItemIds() {
        if (teamItemIds != null) {
            teamItemIds = null;
        }
        teamItemIds = menu.getItemIds();
    }

    // Sets up message screen
    private void showMessage(byte[] text, boolean framed,
            int flags) {
        // Text style
        GameContext.messageBox.writer
            .getStyle(GameContext.textStyle);
        GameContext.textStyle.font = Menu.itemFont;
        GameContext.textStyle.color = menu.textColor;
        GameContext.textStyle.shadowColor = menu.panelColor;
        GameContext.messageBox.writer
            .setStyle(GameContext.textStyle);
        // Box style
        GameContext.messageBox.getBoxStyle(GameContext.boxStyle);
        // Callers pass WRAP plus SHADOW for the help, about and series texts, and WRAP with both
        // centring flags for the exit question.
        GameContext.boxStyle.textFlags = flags;
        // A framed box gets a 6-pixel border in the menu line colour; an unframed one has both
        // border width and colour zeroed.
        if (framed) {
            GameContext.boxStyle.border = 6;
            GameContext.boxStyle.borderColor = menu.lineColor;
        } else {
            GameContext.boxStyle.borderColor = 0;
            GameContext.boxStyle.border = 0;
        }
        // The box neither scrolls nor closes by itself; the menu's Action and Back keys move on
        // instead.
        GameContext.boxStyle.scrollable = false;
        GameContext.boxStyle.closable = false;
        GameContext.messageBox.setBoxStyle(GameContext.boxStyle);
        GameContext.messageBox.setText(text, null);
    }

    // Load next screen with appropriate menu, or continue to game
    private void setState(int nextScreen, boolean overwrite) {
        // -1 means start over: the title menu with its selection reset and previousState set to 0
        // rather than to the old state.
        if (nextScreen == -1) {
            previousState = 0;
            nextScreen = 0;
            currentState = 0;
            overwrite = true;
        } else {
            // currentState changes before the switch runs, so layoutSprites and showTicker, which
            // read it, already see the new state.
            previousState = currentState;
            currentState = nextScreen;
        }

        // Text left over from the previous state is cleared before any case writes new text.
        GameContext.clear(GameContext.textWriter);
        GameContext.clear(GameContext.messageBox);

        // Defaults every page starts from; cases override them, for example state 8 with 4 rows
        // and states 9 and 12 with layout 1.
        menu.setMaxRows(8);
        menu.setLayout(0);
        Menu.setFontStyle((byte) 1, (byte) 0, (byte) 0);
        menu.setColors(
            0xff198881, 
            0xffe8a728, 
            0xffd5ffff, 
            -1, 
            0xff000000
        );
        menu.setWrap(false);

        if (overwrite) {
            menu.pages[nextScreen].resetSelection();
        }

        menu.setVisible(true);
        menu.setRowCount(6);

        // Leaving for any state other than 0 silences sound; state 0 restarts sound 0 itself when
        // sound is enabled.
        if (nextScreen != 0) {
            game.sound.stop();
            SoundPlayer.currentSound = -1;
        }

        switch (nextScreen) {
            case 0:
                if (SoundPlayer.soundEnabled) {
                    game.sound.stop();
                    game.sound.play((byte) 0);
                }

                // Item ids of the title menu. Their ticker lines in showTicker are 1 to 6 in this
                // order.
                int[] menu0ids = {
                    14, 31, 15, 16, 17, 18
                };

                // One entry per item above at the same index: 14 and 31 pair with 6, 15 with 5, 16
                // with 2, 17 with 3 and 18 with 4, matching the cases below.
                int[] menu0states = {
                    6, 6, 5, 2, 3, 4
                };

                int len = menu0ids.length;
                menu.setRowCount(len);
                // No mode is chosen on the title menu; handleAction sets 0 for item 14 and 1 for
                // item 31 before moving on.
                game.mode = -1;
                menu.setup(
                        nextScreen, 
                        menu0ids, 
                        menu0states, 
                        54, 
                        Menu.KIND_LIST, 
                        len, 
                        -1, 
                        -1, 
                        1, 
                        -1
                );
                menu.setItems(nextScreen, menu0ids, len);
                // Records the panel height of the title menu page once it has been set up.
                menu.panelHeight = menu.getBounds().height;
                break;
            case 2:
                // Only x and width are set; y and height stay at their initial Rect values.
                Rect textArea = new Rect();
                textArea.x = 0;
                textArea.width = GameContext.screenWidth;
                menu.setArea(textArea);
                // Entry 153 of GameContext.strings is the text shown on this page.
                byte[] helpText =
                    GameContext.strings[153].getBytes();
                showMessage(helpText, true, TextWriter.WRAP | TextWriter.SHADOW);
                GameContext.messageBox.setText(helpText, null);
                menu.setup(
                    nextScreen,
                    null,
                    null,
                    57,
                    Menu.KIND_TEXT,
                    0,
                    -1,
                    0,
                    -1,
                    6
                );
                break;
            case 3:
                // The about text is two entries of GameContext.strings with the game version
                // placed between them.
                byte[] aboutText =
                    (GameContext.strings[155]
                        + game.version
                        + GameContext.strings[156]
                    )
                    .getBytes();
                showMessage(aboutText, true, TextWriter.WRAP | TextWriter.SHADOW);
                GameContext.messageBox.setText(aboutText, null);
                menu.setup(
                    nextScreen, 
                    null, 
                    null, 
                    58, 
                    Menu.KIND_TEXT, 
                    0, 
                    -1, 
                    0, 
                    -1, 
                    6
                );
                break;
            case 4:
                byte[] exitQuestion =
                    GameContext.strings[96].getBytes();
                // The exit question uses an unframed box with its text centred both ways.
                showMessage(exitQuestion, false, TextWriter.WRAP | TextWriter.HCENTER | TextWriter.VCENTER);
                menu.setup(
                    nextScreen,
                    null,
                    null,
                    59,
                    Menu.KIND_TEXT,
                    0,
                    -1,
                    0,
                    3,
                    4
                );
                break;
            case 5:
                game.sound.stop();
                SoundPlayer.currentSound = -1;

                // Plays sound 3 once after music has just been switched on in handleAction, then
                // clears the flag so that later rebuilds stay silent.
                if (playSample) {
                    game.sound.play((byte) 3);
                    playSample = false;
                }

                // The two ids reflect the current settings (19 or 20 for music, 21 or 22 for
                // vibrate); handleAction flips them and this page is rebuilt, so the rows show the
                // new labels.
                int[] menu5ids = {
                    GameContext.musicOption, GameContext.vibrateOption
                };
                int len5 = menu5ids.length;
                menu.setup(
                        nextScreen,
                        menu5ids,
                        null,
                        56,
                        Menu.KIND_LIST,
                        len5,
                        5,
                        0,
                        1,
                        6
                );
                menu.setItems(nextScreen, menu5ids, len5);
                break;
            case 6:
                // With no save for this mode, the new-or-resume choice is skipped and setState
                // recurses into state 9 or 7. The outer call still runs the ticker setup and
                // showTicker afterwards, using the currentState the inner call left.
                if (!GameContext.savedGames
                        .hasSave(game.mode)) {
                    game.resumeGame = false;

                    if (game.mode == 0) {
                        layoutSprites(1, -1);
                        setState(9, true);
                    } else if (game.mode == 1) {
                        GameContext.series.setStage(0);
                        setState(7, true);
                    }
                } else {
                    // Item 38 starts a new game and item 39 resumes the save; handleAction handles
                    // both.
                    int[] menu6ids = {
                        38, 39
                    };
                    int len6 = menu6ids.length;

                    if (!GameContext.savedGames
                            .hasSave(game.mode)) {
                        menu6ids[1] = -1;
                    }

                    int nextState = -1;
                    int title = -1;
                    // Cleared on entry; only choosing item 39 with a save present sets it back to
                    // true.
                    game.resumeGame = false;

                    // Mode 0 leads to team pick (state 9) with title 55, and mode 1 leads to the
                    // series intro (state 7) with title 75. Any other mode leaves next state and
                    // title at -1.
                    if (game.mode == 0) {
                        layoutSprites(1, -1);
                        nextState = 9;
                        title = 55;
                    } else if (game.mode == 1) {
                        nextState = 7;
                        title = 75;
                    }

                    menu.setup(
                            nextScreen,
                            menu6ids,
                            null,
                            title,
                            Menu.KIND_LIST,
                            len6,
                            nextState,
                            0,
                            2,
                            6
                    );
                    menu.setItems(nextScreen, menu6ids, len6);
                }
                break;
            case 7:
                byte[] seriesText =
                    GameContext.strings[158].getBytes();
                showMessage(seriesText, true, TextWriter.WRAP | TextWriter.SHADOW);
                GameContext.messageBox.setText(seriesText, null);
                // When resuming, the intro is skipped and control goes straight to loading in
                // state 17.
                if (!game.resumeGame) {
                    // Back returns to the new-or-resume page only if a save exists, because state
                    // 6 is skipped otherwise; without a save it returns to the title menu.
                    int backState = 0;
                    if (!GameContext.savedGames
                            .hasSave(game.mode)) {
                        backState = 0;
                    } else {
                        backState = 6;
                    }
                    // currentState is 7 here, so layoutSprites reloads neither sprite and only
                    // moves the sprites and the menu area.
                    layoutSprites(0, -1);
                    menu.setup(
                            nextScreen,
                            null,
                            null,
                            88,
                            Menu.KIND_TEXT,
                            -1,
                            9,
                            backState,
                            2,
                            6
                    );
                } else {
                    setState(17, false);
                }
                break;
            case 8:
                // Resets playerOrder to the identity order 0 to 13 (14 entries) before the team
                // list page; states 9 and 12 do the same.
                for (int i = 13; i >= 0; i--) {
                    GameContext.playerOrder[i] = i;
                }
                menu.setMaxRows(4);
                menu.setRowCount(4);
                menu.setup(
                    nextScreen,
                    null,
                    null,
                    76,
                    Menu.KIND_TEXT,
                    0,
                    16,
                    9,
                    2,
                    6
                );
                break;
            case 9:
                // Resuming a save bypasses team selection and jumps to loading, as state 7 does.
                if (!game.resumeGame) {

                    for (int i = 13; i >= 0; i--) {
                        GameContext.playerOrder[i] = i;
                    }

                    // Team ids are string indices; subtracting 161 gives the team number, so 162
                    // is team 1 and 161 is team 0.
                    int[] menu9ids = {
                        162, 161
                    };
                    int len9 = menu9ids.length;

                    int teamNext = -1;
                    int teamBack = -1;

                    // Mode 0 goes on to match length (16) in either branch, backing out to the
                    // title menu without a save or to the new-or-resume page with one. Mode 1 goes
                    // to the team list (8) and backs out to the series intro (7).
                    if (!GameContext.savedGames
                            .hasSave(game.mode)) {
                        if (game.mode == 0) {
                            teamNext = 16;
                            teamBack = 0;
                        } else if (game.mode == 1) {
                            teamNext = 8;
                            teamBack = 7;
                            layoutSprites(1, -1);
                        }
                    } else {
                        if (game.mode == 0) {
                            teamNext = 16;
                            teamBack = 6;
                        } else if (game.mode == 1) {
                            teamNext = 8;
                            teamBack = 7;
                            layoutSprites(1, -1);
                        }
                    }

                    // Shrinks the menu area to one sprite frame high across the full screen width,
                    // so the list sits beside the sprite art.
                    menu.setLayout(1);
                    Rect frame = playerSprite.getFrameBounds(0);
                    Rect spriteArea = new Rect();
                    spriteArea.x = 0;
                    spriteArea.width = GameContext.screenWidth;
                    spriteArea.y = menu.area.y;
                    spriteArea.height = frame.height;
                    menu.setArea(spriteArea);
                    menu.setup(
                        nextScreen,
                        menu9ids,
                        null,
                        60,
                        Menu.KIND_LIST,
                        len9,
                        teamNext,
                        teamBack,
                        2,
                        6
                    );
                    menu.setItems(nextScreen, menu9ids, len9);
                    loadTeamItemIds();
                    // Reads the team from the selected row. A reset selection is row 0, which
                    // holds id 162, so the player starts as team 1.
                    GameContext.playerTeam =
                        menu.items[menu.pages[currentState].selected].id 
                        - 161;
                    GameContext.teamInfo.setTeam(0, GameContext.playerTeam);

                    int titleH;

                    // A fresh entry places the sprites directly. The player's y is listArea.y plus
                    // 3/8 of the frame height minus half the title font height, plus 2; the other
                    // sprite goes one frame height plus half a title height below listArea.y.
                    // Otherwise layoutSprites does the placing.
                    if (overwrite) {
                        titleH = Fonts.getHeight(Menu.titleFont);
                        int spriteY = menu.listArea.y + 
                            ((frame.height) >> 2) +
                            ((frame.height) >> 3);
                        int playerY = spriteY - (titleH >> 1);
                        playerSprite
                            .setFrame(0, playerSprite.getCurrentFrame(0), 
                                    frame.width >> 1,
                                    playerY + 2,
                                    (byte) 0x8
                            );

                        spriteY = menu.listArea.y + 
                            frame.height + (titleH >> 1);
                        otherSprite
                            .setFrame(0, otherSprite.getCurrentFrame(0), 
                                    frame.width >> 1, spriteY + 1, 
                                    (byte) 0x8);
                    } else {
                        layoutSprites(GameContext.playerTeam, GameContext.opponentTeam);
                    }

                    // Only the sprite of the side being chosen is enabled: the player here, the
                    // opponent in state 12.
                    playerSprite.enabled = true;
                    otherSprite.enabled = false;
                } else {
                    setState(17, false);
                }
                break;
            case 12:
                for (int i = 13; i >= 0; i--) {
                    GameContext.playerOrder[i] = i;
                }

                int[] menu12ids = {
                    162, 161
                };
                // GameContext.playerTeam must be 0 or 1 here, since the array has two entries.
                menu12ids[GameContext.playerTeam] = -1;
                int len12 = menu12ids.length;

                int opponentNext = -1;
                int opponentBack = -1;

                // Next, back and the sprite layout are set only for mode 0; in any other mode next
                // and back stay -1.
                if (game.mode == 0 ) {
                    opponentNext = 16;
                    opponentBack = 9;
                    layoutSprites(GameContext.playerTeam, GameContext.opponentTeam);
                }

                menu.setLayout(1);
                Rect frame = playerSprite.getFrameBounds(0);
                Rect spriteArea = new Rect();
                spriteArea.x = 0;
                spriteArea.width = GameContext.screenWidth;
                spriteArea.y = menu.area.y;
                // Room for two sprite frames plus an eighth of one; a 40-pixel frame gives 80 + 5
                // = 85.
                spriteArea.height = (frame.height << 1)
                        + ((frame.height) >> 3);
                menu.setArea(spriteArea);
                menu.setup(
                    nextScreen,
                    menu12ids,
                    null,
                    60,
                    Menu.KIND_LIST,
                    len12,
                    opponentNext,
                    opponentBack,
                    2,
                    6
                );
                menu.setItems(nextScreen, menu12ids, len12);
                loadTeamItemIds();
                // The opponent is read from the selected row in the same way as the player in
                // state 9 and stored in teamInfo slot 1.
                GameContext.opponentTeam =
                    menu.items[menu.pages[currentState].selected].id
                    - 161;
                GameContext.teamInfo.setTeam(1, GameContext.opponentTeam);
                playerSprite.enabled = false;
                otherSprite.enabled = true;
                break;
            case 16:
                // handleAction turns these ids into match lengths 5, 10, 20 and 50.
                int[] menu16ids = {
                    41, 42, 43, 44
                };
                int len16 = menu16ids.length;

                int lengthNext = -1;
                int lengthBack = -1;

                // Next is loading (17) in both modes; Back returns to team pick (9) in mode 0 and
                // to the team list (8) in mode 1.
                if (game.mode == 0) {
                    lengthNext = 17;
                    lengthBack = 9;
                } else if (game.mode == 1) {
                    lengthNext = 17;
                    lengthBack = 8;
                }

                menu.setup(
                        nextScreen,
                        menu16ids,
                        null,
                        61,
                        Menu.KIND_LIST,
                        len16,
                        lengthNext,
                        lengthBack,
                        2,
                        6
                );
                menu.setItems(nextScreen, menu16ids, len16);
                break;
            case 17:
                // onFrame switches screens once GameContext.timer.totalSeconds reaches 0.5 after
                // this reset.
                GameCanvas.loading = true;
                GameCanvas.loadStage = 0x1;
                game.sound.stop();
                // Restarts the timer from zero so that onFrame measures the half-second delay from
                // this point.
                GameContext.timer.reset();
                break;
            default:
                break;
        }

        // The ticker runs along the bottom of the screen, in the strip above the menu footer that
        // is one title-font line high, and repeats without end.
        GameContext.ticker.setBounds(
                0,
                GameContext.screenHeight - menu.footerHeight, 
                GameContext.screenWidth,
                GameContext.getTitleHeight()
        );
        GameContext.ticker.repeatCount = -1;
        GameContext.ticker.setMode(Ticker.SCROLL, -1);
        // Uses currentState rather than nextScreen, so after a nested setState the ticker matches
        // the state that call reached.
        showTicker(currentState);
    }

    // Shows the ticker line for the current state and selection
    private void showTicker(int state) {
        // -1 is the value reset() leaves; pages has no entry for it.
        if (state == -1) {
            return;
        }

        int tickerLine = -1;
        // The selected item is read for every state, including text pages, where only the state
        // decides the line.
        int selectedItem =
            menu.items[
                menu.pages[state].selected
                ]
            .id;
        boolean keepTitle = false;

        switch (state) {
            case 0:
                // Each title menu item has its own line, 1 to 6 in menu order.
                switch (selectedItem) {
                    case 14:
                        tickerLine = 1;
                        break;
                    case 31:
                        tickerLine = 2;
                        break;
                    case 15:
                        tickerLine = 3;
                        break;
                    case 16:
                        tickerLine = 4;
                        break;
                    case 17:
                        tickerLine = 5;
                        break;
                    case 18:
                        tickerLine = 6;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                tickerLine = 4;
                break;
            case 3:
                tickerLine = 5;
                break;
            case 4:
                tickerLine = 6;
                break;
            case 5:
                // Same row as before on this screen: keep the current title
                if (previousState == 5
                        && titleRow == menu.pages[5].selected) {
                    keepTitle = true;
                }
                // titleRow records the row whose title is shown. Music items 19/20 map to 0
                // and vibrate items 21/22 to 1, matching their rows in state 5.
                switch (selectedItem) {
                    case 19:  case 20:
                        titleRow = 0;
                        tickerLine = 45;
                        break;
                    case 21:  case 22:
                        titleRow = 1;
                        tickerLine = 46;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
                switch (selectedItem) {
                    case 38:
                        tickerLine = 47;
                        break;
                    case 39:
                        tickerLine = 48;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                tickerLine = 44;
                break;
            case 8:
                tickerLine = 57;
                break;
            case 9:
                tickerLine = 7;
                break;
            case 12:
                tickerLine = 8;
                break;
            case 16:
                tickerLine = 9;
                break;
            default:
                break;
        }

        // With keepTitle set, the current title is left untouched. Otherwise it is cleared, and an
        // unmapped item leaves no title.
        if (!keepTitle) {
            // The ticker is cleared first, so a state without a line ends with an empty ticker.
            GameContext.ticker.clear();
            if (tickerLine != -1) {
                // Sets the same bounds and scroll mode as the end of setState, because clear may
                // drop them before new text is set.
                GameContext.ticker.setBounds(
                    0, GameContext.screenHeight - menu.footerHeight, 
                    GameContext.screenWidth,
                    GameContext.getTitleHeight());
                GameContext.ticker.repeatCount = -1;
                GameContext.ticker.setMode(Ticker.SCROLL, -1);
                GameContext.ticker.setText(GameContext.tickerLines[tickerLine], true);
            }
        }
    }

    // Reset the class to a blank slate
    private void reset() {
        previousState = -1;
        currentState = -1;
        menu.reset();
    }

    // key events
    public final void onKey(int key) {
        // The cheat sequence is only recorded on the about page, and every key there is recorded,
        // including the movement keys that are also handled below.
        if (currentState == 3) {
            checkCheat(key);
        }

        switch (key) {
            case -1:    case 50:    // Up
            case -2:    case 56:    // Down
                boolean fixedTitle = false;
                switch (currentState) {
                    // On the team, opponent and match-length pages, up and down do not change the
                    // ticker line.
                    case 9: case 12: case 16:
                        fixedTitle = true;
                        break;
                    default:
                        break;
                }
                if (key == -1 || key == 50) {
                    menu.moveUp(currentState);
                } else {
                    menu.moveDown(currentState);
                }
                // Pages with no items, such as text pages, skip the ticker refresh.
                if (!(fixedTitle) && menu.itemCount > 0) {
                    showTicker(currentState);
                }
                break;

            case -3:    case 52:    // Left
                // In states 9 and 12 left and right change the team: the new selection is stored
                // in GameContext and teamInfo, and the sprite art is reloaded by layoutSprites.
                menu.moveLeft(currentState);
                switch (currentState) {
                    case 9:
                        GameContext.playerTeam = 
                        menu.items[menu.pages[currentState].selected]
                            .id - 161;
                        GameContext.teamInfo.setTeam(0, GameContext.playerTeam);
                        layoutSprites(GameContext.playerTeam, GameContext.opponentTeam);
                        break;
                    case 12:
                        GameContext.opponentTeam = 
                        menu.items[menu.pages[currentState].selected]
                            .id - 161;
                        GameContext.teamInfo.setTeam(1, GameContext.opponentTeam);
                        layoutSprites(GameContext.playerTeam, GameContext.opponentTeam);
                        break;
                    default:
                        break;
                }
                break;

            case -4:    case 54:    // Right
                menu.moveRight(currentState);
                switch (currentState) {
                    case 9:
                        GameContext.playerTeam = 
                        menu.items[menu.pages[currentState].selected]
                            .id - 161;
                        GameContext.teamInfo.setTeam(0, GameContext.playerTeam);
                        layoutSprites(GameContext.playerTeam, GameContext.opponentTeam);
                        break;
                    case 12:
                        GameContext.opponentTeam =
                        menu.items[menu.pages[currentState].selected]
                            .id - 161;
                        GameContext.teamInfo.setTeam(1, GameContext.opponentTeam);
                        layoutSprites(GameContext.playerTeam, GameContext.opponentTeam);
                        break;
                    default:
                        break;
                }
                break;

            // Action and Back share one handler; only state 4 treats Back (-6) differently.
            case -5:    case 53:    // Action
            case -6:    // Back
                handleAction(key);
                break;
            case -7:    // Soft Key
                handleSoftKey();
                break;
            default:
            break;
        }
    }

    // Enables cheats after the key sequence 1, 4, 8, 1
    private void checkCheat(int key) {
        int[] cheat = { 49, 52, 56, 49 };
        // Shifts entries 1 to 3 down by one, dropping the oldest, before the new key goes into the
        // last slot.
        for (int i = 0; i < cheat.length - 1; i++) {
            keyHistory[i] = keyHistory[i + 1];
        }
        keyHistory[cheat.length - 1] = key;
        boolean cheatvalid = true;
        for (int i = 0; i < cheat.length; i++) {
            if (cheat[i] != keyHistory[i]) {
                cheatvalid = false;
            }
        }
        if (cheatvalid) {
            GameContext.cheatsEnabled = true;
            System.out.println("CHEATS ON");
        }
    }

    /**
     * Runs every frame: it advances the timer, then draws the page and the extra art for the
     * current state.
     */
    public final void onFrame() {
        GameContext.timer.tick();
        long dtMs = GameContext.timer.deltaMs;

        // While loading, nothing is drawn here, so the screen keeps its last image.
        if (!GameCanvas.loading) {
            GameContext.screen.fillBackground(0);
            menu.drawPage(currentState, dtMs);
        }

        // The team pages animate both sprites with the frame time and draw the strength panel over
        // the menu.
        if (currentState == 9 || currentState == 12) {
            playerSprite.update(dtMs, 0);
            otherSprite.update(dtMs, 0);
            drawStrengthBars();
        } else if (currentState == 8) {
            drawTeamList();
        } else if (currentState == 17) {
            GameCanvas.loading = true;
            if (GameContext.timer.totalSeconds >= 0.5f) {
                switchTo(2, true);
            }
        }
    }

    // Render team list
    private void drawTeamList() {
        Rect panel = menu.getBounds();
        Rect itemArea = menu.getItemBounds();

        int lineH = Fonts.getHeight(Menu.itemFont);
        int midY = panel.height >> 1;
        // Names start a quarter of the screen width in from the panel's left edge.
        int indent = GameContext.screenWidth >> 2;

        int leftX   = panel.x + indent;
        // Centres five rows of lineH with 3-pixel gaps. lineH 12 gives 15 * 5 - 3 = 72, so
        // topY is 36 above the middle. The shift is applied to a negative value, which rounds
        // toward minus infinity for odd totals.
        int topY    = panel.y + midY 
                      + (-((lineH + 3)
                      * 5 - 3) >> 1);
        // teamIcons holds the two team icons side by side, so each is half the image width wide;
        // team i's icon starts at x = i * w.
        int w       = GameContext.teamIcons.width / 2;
        int h       = GameContext.teamIcons.height;
        // Places the icon so that its right edge lines up with the right end of the bar image.
        int imgX    = itemArea.x + Menu.barImage.width - w;

        GameContext.screen.drawBoxOf(panel, menu.panelColor, true);

        Rect teamSelectBGRect = new Rect();
        // topY is used only for this divider, drawn 2 pixels above the centred block.
        ScreenPainter.drawHLine(
            0, 
            GameContext.screenWidth, 
            topY - 1 - 1,
            menu.lineColor
        );

        // j selects the header. With i = j * 1 and end = i + 1, the inner loop below runs exactly
        // once, for team j.
        for (int j = 0; j < 2; j++) {
            int i = j * 1;
            int end = i + 1;

            int teamY = 0;
            if (j == 0) {
                // Headers sit at fixed y values, 183 and 215, no matter the screen or font size.
                teamY = 183;
            } else {
                teamY = 215;
            }

            GameContext.setFont(GameContext.textWriter, Menu.itemFont,
                menu.headerColor);

            teamSelectBGRect.set(
                0,
                teamY,
                GameContext.screenWidth,
                lineH
            );

            // Just a rect behind the name
            GameContext.screen.drawBoxOf(teamSelectBGRect, 
                menu.lineColor,
                true);
            
            ScreenPainter.drawImageRegion(
                Menu.rightCapImage, 
                itemArea.width - Menu.rightCapImage.width, 
                teamSelectBGRect.y, 
                0, 
                0, 
                Menu.rightCapImage.width, 
                lineH,
                0
            );

            ScreenPainter.drawImageRegion(
                Menu.leftCapImage, 
                itemArea.x, 
                teamSelectBGRect.y, 
                0, 
                0, 
                Menu.leftCapImage.width, 
                lineH,
                0
            );

            // The header text is entry 181 + j of GameContext.strings, drawn with a shadow.
            GameContext.textWriter.drawText(leftX, teamY, 
                GameContext.strings[
                    181 + j
                ].getBytes(),
                0, TextWriter.SHADOW);

            ScreenPainter.drawHLine(0, GameContext.screenWidth, teamY + lineH + 1,
                menu.lineColor);

            GameContext.setFont(GameContext.textWriter, Menu.itemFont,
                menu.textColor);

            for (; i < end; ++i) {
                // The player's team always goes to y 231, under the second header, with " *"
                // appended; the other team goes to y 199, under the first. Example: with
                // playerTeam 1, j = 0 draws team 0 at 199 and j = 1 draws team 1 at 231.
                if (i == GameContext.playerTeam) {
                    teamY = 231;

                    ScreenPainter.drawImageRegion(
                        Menu.barImage, 
                        itemArea.x, 
                        teamY, 
                        0, 
                        0, 
                        Menu.barImage.width, 
                        lineH,
                        0
                    );

                    // Team i's icon is cut from the strip at x = i * w and drawn 1 pixel above the
                    // row.
                    ScreenPainter.drawImageRegion(
                        GameContext.teamIcons, 
                        imgX, 
                        teamY - 1, 
                        i * w, 
                        0, 
                        w, 
                        h,
                        0
                    );

                    GameContext.textWriter.drawText(leftX, 231,
                    (GameContext.strings[161 + i] + " *")
                        .getBytes(),
                    0, TextWriter.SHADOW);
                } else {
                    teamY = 199;

                    ScreenPainter.drawImageRegion(
                        Menu.barImage, 
                        itemArea.x, 
                        teamY, 
                        0, 
                        0, 
                        Menu.barImage.width, 
                        lineH, 
                        0
                    );

                    ScreenPainter.drawImageRegion(
                        GameContext.teamIcons, 
                        imgX, 
                        teamY - 1, 
                        i * w, 
                        0, 
                        w, 
                        h,
                        0
                    );

                    GameContext.textWriter.drawText(leftX, 199,
                        GameContext.strings[
                            161 + i
                            ].getBytes(),
                        0, TextWriter.SHADOW);
                }

                ScreenPainter.drawHLine(0, GameContext.screenWidth, teamY + lineH + 1,
                    menu.lineColor);
            }
        }
    }

    // Render strength bar stuff
    private void drawStrengthBars() {
        // Half the height of font 1; the panel is raised by this amount relative to rowY.
        int halfH  = Fonts.getHeight((byte) 1) >> 1;
        Rect rowRect = new Rect();
        Rect panel = new Rect();
        Rect spriteBox = new Rect();
        Rect track = new Rect();
        Rect bar = new Rect();
        // Icon and name cells are half the width of their images, one cell per team; each team's
        // icon and name are found by multiplying the team index by these widths.
        int w = GameContext.teamIcons.width / 2;
        int h = GameContext.teamIcons.height;
        int nameWidth = this.teamNamesImage.width / 2;
        int nameHeight = this.teamNamesImage.height;
        int bracketW = squareBracketImage.width;
        int bracketH = squareBracketImage.height;
        Rect frame = playerSprite.getFrameBounds(0);
        int playerCellW = frame.width;
        int playerCellH = frame.height;
        // strengthTextImage stacks three labels vertically, each a third of its height; row r is
        // cut from y = r * strengthH.
        int strengthH = this.strengthTextImage.height / 3;
        // rowY is 3/8 of a sprite frame below the list area, the same offset setState uses for the
        // sprites; a 40-pixel frame gives 10 + 5 = 15.
        int rowY = menu.listArea.y + 
            (playerCellH >> 2) + 
            (playerCellH >> 3);
        rowRect.x = 0;
        rowRect.y = rowY;
        rowRect.height = playerCellH;
        rowRect.width = GameContext.screenWidth;
        panel.x = rowRect.x;
        panel.height = playerCellH;
        panel.width = GameContext.screenWidth;
        // panel has the same height as rowRect, so this moves the panel up by half a font height:
        // panel.y = rowY - halfH.
        panel.y = rowRect.y + (rowRect.height - (panel.height + halfH));

        // The sprite box is two frame widths wide and one pixel taller than a frame, filled before
        // the sprite is drawn on top.
        spriteBox.x = panel.x;
        spriteBox.y = panel.y;
        spriteBox.height = playerCellH + 1;
        spriteBox.width = playerCellW << 1;
        GameContext.screen.drawBoxOf(
            panel, 
            0xffd5ffff, 
            true
        );
        GameContext.screen.drawBoxOf(
            spriteBox, 
            0xff00828c, 
            true
        );
        playerSprite.draw(0);

        // Brackets around the selected team icon
        int leftBracketX = spriteBox.width + bracketW;
        int bracketY = panel.y;
        // The selected icon starts one bracket width inside the left bracket, so it sits between
        // the two brackets.
        int centerX = leftBracketX + bracketW;
        ScreenPainter.drawImageRegion(
                squareBracketImage,
                leftBracketX,
                bracketY,
                0,
                0,
                bracketW,
                bracketH,
                0
        );
        // The right bracket sits one icon width plus one bracket width after the left one. It
        // reuses the same image, drawn with 2 as the last argument instead of 0.
        int rightBracketX = leftBracketX + w + bracketW;
        ScreenPainter.drawImageRegion(
                squareBracketImage,
                rightBracketX,
                bracketY,
                0,
                0,
                bracketW,
                bracketH,
                2
        );
        int iconY = panel.y + (nameHeight >> 1);
        // Centres the name under the icon: the subtraction binds tighter than the shift, so this
        // is centerX + (w - nameWidth) / 2, rounded down.
        int nameX = centerX + (w - nameWidth >> 1);
        int nameY = iconY + h + (nameHeight >> 1);

        // Clears the strip to the right of the right bracket before the following icons are drawn
        // into it.
        Rect sideRect = new Rect();
        sideRect.x = rightBracketX + bracketW;
        sideRect.y = panel.y;
        sideRect.width = GameContext.screenWidth - sideRect.x;
        sideRect.height = bracketH;
        // Gap between neighbouring icons: half a bracket width.
        int gap = bracketW >> 1;
        GameContext.screen.drawBoxOf(
            sideRect, 
            0xffd5ffff, 
            true
        );

        if (currentState == 9) {
            this.selectedIndex = menu.pages[currentState].selected;
            this.savedSelection = this.selectedIndex;
            this.visibleTeamCount = this.teamItemIds.length;
            this.visibleTeams = this.teamItemIds;
        } else if (currentState == 12) {
            // State 12 reuses the selection and team list captured while state 9 was drawn, so a
            // state-9 frame must run first; until then visibleTeams is null.
            this.selectedIndex = this.savedSelection;
            this.visibleTeamCount = 2;
        }

        // Teams after the selected one follow it, earlier ones wrap around
        for (int k = 0; k < this.visibleTeamCount; k++) {
            // Turns the stored item id back into a team index that selects the icon and name
            // cells.
            int team = this.visibleTeams[k] - 161;
            if (k > this.selectedIndex) {
                // Teams after the selected one take slots 1, 2 and so on. Slot x starts at
                // rightBracketX - w + bracketW, which equals centerX + bracketW, and moves on by w
                // + gap per slot.
                int slot = k - this.selectedIndex;

                ScreenPainter.drawImageRegion(
                    GameContext.teamIcons,
                    rightBracketX - w + bracketW + slot * w + slot * gap,
                    iconY,
                    w * team,
                    0, w, h,
                    0
                );

                ScreenPainter.drawImageRegion(
                    this.teamNamesImage,
                    nameX + bracketW + slot * w + slot * gap,
                    nameY,
                    nameWidth * team,
                    0, nameWidth,
                    nameHeight,
                    0
                );
            } else if (k < this.selectedIndex) {
                // Earlier teams continue after the last later one. Example: count 2, selected 1, k
                // = 0 gives slot 2 - 1 + 0 = 1, the first place after the bracket.
                int slot = this.visibleTeamCount - this.selectedIndex + k;

                ScreenPainter.drawImageRegion(
                    GameContext.teamIcons,
                    rightBracketX - w + bracketW + slot * w + slot * gap,
                    iconY,
                    w * team,
                    0, w, h,
                    0
                );

                ScreenPainter.drawImageRegion(
                    this.teamNamesImage,
                    nameX + bracketW + slot * w + slot * gap,
                    nameY,
                    nameWidth * team,
                    0, nameWidth,
                    nameHeight,
                    0
                );
            } else {
                // The selected team has slot 0 and is drawn at centerX, inside the brackets.
                int slot = k - this.selectedIndex;

                ScreenPainter.drawImageRegion(
                    GameContext.teamIcons,
                    centerX + slot * w + slot * gap,
                    iconY,
                    w * team,
                    0, w, h,
                    0
                );

                ScreenPainter.drawImageRegion(
                    this.teamNamesImage,
                    nameX + slot * nameWidth + slot * gap,
                    nameY,
                    nameWidth * team,
                    0, nameWidth,
                    nameHeight,
                    0
                );
            }
        }

        // Drawn after the icons, so it blanks every slot from 6 up, whatever visibleTeamCount is.
        sideRect.x = rightBracketX - w + bracketW + (gap + w) * 6;
        sideRect.y = panel.y;
        sideRect.width = GameContext.screenWidth - sideRect.x;
        sideRect.height = bracketH;

        GameContext.screen.drawBoxOf(
            sideRect, 
            0xffd5ffff, 
            true
        );

        // Strength labels with one bar each
        int labelsY = panel.y + bracketH + strengthH;
        int textX = GameContext.screenWidth >> 1;

        // The track is one pixel wider than the label image and placed 4 pixels to the right of
        // the labels.
        track.width = strengthTextImage.width + 1;
        track.height = strengthH - 2;
        track.x = textX + this.strengthTextImage.width + 4;
        // The bars always show the player's team, also in state 12. GameContext.playerTeam must
        // index one of the 8 rows of strengthTable.
        int strA = this.strengthTable[GameContext.playerTeam][0];
        int strB = this.strengthTable[GameContext.playerTeam][1];
        int strC = this.strengthTable[GameContext.playerTeam][2];
        // Bar lengths are three pixels per strength point; row 1 of strengthTable (9, 7, 7) gives
        // 27, 21 and 21.
        int lengthA = 3 * strA;
        int lengthB = 3 * strB;
        int lengthC = 3 * strC;
        bar.x = track.x + 1;
        bar.height = track.height - 1;
        // Each length is capped at the track width, and the fill is 2 pixels shorter and starts 1
        // pixel in, so that it stays inside the outline.
        if (lengthA > track.width) {
            lengthA = track.width;
        }
        bar.width = lengthA - 2;

        for (int row = 0; row < 3; row++) {
            // Rows are spaced one and a half label heights apart. With strengthH 12 they start at
            // labelsY, +18 and +36.
            int labelY = labelsY + (row * (strengthH >> 1) + strengthH * row);

            ScreenPainter.drawImageRegion(
                this.strengthTextImage, 
                textX, 
                labelY, 
                0, 
                strengthH * row, 
                this.strengthTextImage.width,
                strengthH, 
                0
            );

            // The track starts 1 pixel below its label and the bar 1 pixel below the track.
            track.y = labelY + 1;
            bar.y = track.y + 1;

            // The track is drawn as an outline only; the filled bar goes on top, with its own
            // colour for each row.
            GameContext.screen.drawBoxOf(
                track, 
                0xff000000, 
                false
            );
            // Row 0 uses the width set before the loop; rows 1 and 2 overwrite bar.width before
            // filling.
            if (row == 0) {
                GameContext.screen.drawBoxOf(
                        bar,
                        0xffdda601,
                        true
                );
            }

            if (row == 1) {
                if (lengthB > track.width) {
                    lengthB = track.width;
                }
                bar.width = lengthB - 2;

                GameContext.screen.drawBoxOf(
                        bar,
                        0xff00ffcf,
                        true
                );
            }

            if (row == 2) {
                if (lengthC > track.width) {
                    lengthC = track.width;
                }
                bar.width = lengthC - 2;

                GameContext.screen.drawBoxOf(
                        bar,
                        0xff0075ff,
                        true
                );
            }
        }
    }

    /**
     * Stores whatever the current page chose into the game state, then follows the menu's next
     * state if it has one. setState gets overwrite true only when the next state differs from the
     * current one, so a page that leads to itself, such as state 5, keeps its selected row.
     */
    private void handleAction(int key) {
        // Set only when the exit page quits the app, so that no further state change is attempted.
        boolean gameLoaded = false;
        switch (currentState) {
            case 0:
                // Only items 14 and 31 pick a mode; every other title item resets mode to -1
                // before its own state is entered.
                switch (menu.items[
                    menu.pages[
                        currentState
                    ].selected
                ].id) {
                    case 14:
                        game.mode = 0;
                        break;
                    case 31:
                        game.mode = 1;
                        break;
                    default:
                        game.mode = -1;
                        break;
                }
            break;
            case 4:
                // On the exit page, only key -6 closes the saved games and destroys the app; key
                // -5 goes on to the page's next state.
                if (key == -6) {
                    GameContext.savedGames.close();
                    gameLoaded = true;
                    CricketMidlet.getInstance().destroyApp(false);
                }
            break;
            // Toggles the setting by swapping the item id shown: 19 and 20 for music, 21 and 22
            // for vibrate. Turning music on sets playSample so that the rebuilt page plays a
            // sample.
            case 5:
                switch (
                    menu.items[ menu.pages[currentState].selected].id) {
                    case 19:
                        GameContext.musicOption = 20;
                        SoundPlayer.soundEnabled = false;
                        game.sound.stop();
                        playSample = false;
                        break;
                    case 20:
                        GameContext.musicOption = 19;
                        SoundPlayer.soundEnabled = true;
                        playSample = true;
                        break;
                    case 21:
                        GameContext.vibrateOption = 22;
                        break;
                    case 22:
                        GameContext.vibrateOption = 21;
                        break;
                }
            break;
            case 6:
            // Both choices restart a series at stage 0 in mode 1. Resume is cancelled again if no
            // save exists for the mode.
            switch (menu.items[ menu.pages[currentState].selected].id) {
                case 38:
                    game.resumeGame = false;

                    switch (game.mode) {
                        case 1:
                            GameContext.series.setStage(0);
                            break;
                        default:
                            break;
                    }
                break;
            case 39:
                game.resumeGame = true;
                switch (game.mode) {
                    case 1:
                        GameContext.series.setStage(0);
                        break;
                    default:
                    break;
                }
                if (!GameContext.savedGames
                        .hasSave(game.mode)) {
                    game.resumeGame = false;
                }
                break;
                }
            break;
            case 9:
            // In single-match mode the opponent is the other of the two teams, and it is stored in
            // teamInfo slot 1.
            if (game.mode == 0) {
                if (GameContext.playerTeam == 0) {
                    GameContext.opponentTeam = 1;
                } else {
                    GameContext.opponentTeam = 0;
                }
                GameContext.teamInfo.setTeam(1, GameContext.opponentTeam);
            }
            break;
            case 16:
                // Reset first; ids 41 to 44 map to 5, 10, 20 and 50, and any other id gives 2.
                GameContext.matchLength = -1;
                switch (menu.items[menu.pages[currentState].selected].id) {
                    case 41:
                        GameContext.matchLength = 5;
                        break;
                    case 42:
                        GameContext.matchLength = 10;
                        break;
                    case 43:
                        GameContext.matchLength = 20;
                        break;
                    case 44:
                        GameContext.matchLength = 50;
                        break;
                    default:
                        GameContext.matchLength = 2;
                        break;
                }
                break;
            default:
                break;
        }
        if (!gameLoaded && menu.hasNext(currentState)) {
            int nextState = menu.getNext(currentState);
            setState(
                    nextState,
                    nextState != currentState
            );
        }
    }

    /**
     * Soft-key (Back) handling: tidies up for the current page, then goes to the menu's previous
     * state with the selection kept.
     */
    private void handleSoftKey() {
        switch (currentState) {
            // Leaving the exit page restarts sound 0 if sound is enabled.
            case 4:
                if (SoundPlayer.soundEnabled) {
                    game.sound.stop();
                    game.sound.play((byte) 0);
                }
            break;
            case 5:
                playSample = false;
                break;
            // Backing out of team pick resets the player to team 0; backing out of the opponent
            // page sets the opponent to the team the player did not take.
            case 9:
                GameContext.playerTeam = 0;
                break;
            case 12:
                if (GameContext.playerTeam == 0) {
                    GameContext.opponentTeam = 1;
                } else {
                    GameContext.opponentTeam = 0;
                }
                break;
            default:
            break;
        }
        if (menu.hasPrevious(currentState)) {
            setState(menu.getPrevious(currentState), false);
        }
    }

    // Releases the screen's resources and stops the sound
    public final void onLeave(boolean focused) {
        // During a resize while unfocused, only the timer is reset and the images and menu state
        // stay loaded.
        if (GameCanvas.isResizing() && !focused) {
            GameContext.timer.reset();
        } else {
            // Losing focus drops the menu state and frees every image; onEnter loads
            // them again.
            if (!focused) {
                reset();
                menu.clearItems();
                playerSprite.release();
                otherSprite.release();
                this.nonSelectedImage.clear();
                this.teamNamesImage.clear();
                squareBracketImage.clear();
                this.strengthTextImage.clear();

                // Asks for garbage collection and pauses briefly after freeing the images; any
                // exception from the pause is ignored.
                System.gc();
                try {
                    Thread.sleep(5L);
                } catch (Exception e) {
                }
            }

            game.sound.stop();
        }
    }

    /**
     * Starts the screen or redraws it after a resize. When show is false it rebuilds
     * GameContext.startState and loads the sprite and panel images. In every case except a resize
     * without show, it finally resets the timer and clears the loading flag.
     */
    public final void onEnter(boolean show) {
        if (GameCanvas.isResizing() && !show) {
            GameContext.timer.reset();
        } else {
            // The title menu music starts on entry only when sound is enabled and the current
            // state is 0.
            if (SoundPlayer.soundEnabled &&
                    currentState == 0) {
                game.sound.play((byte) 0);
            }
            if (!show) {
                menu.fitItemWidth(14, 18);

                setState(GameContext.startState, false);
                // The start selection is written after setState has already shown that page's
                // ticker, so the ticker reflects the earlier selection until the next move.
                menu.pages[GameContext.startState].selected = GameContext.startSelection;

                if (playerSprite.images == null) {
                    playerSprite.images = new ImageWrapper[1];
                }

                // The loop body runs once: i becomes 1 after the first pass and the test then
                // fails.
                for (int i = 0; i < 1; i = 1) {
                    playerSprite.images[0] =
                            new ImageWrapper();
                }

                // Loads the team player art with -1 as the second argument; layoutSprites later
                // reloads it with a team index. The loader's image is handed to the sprite and the
                // loader's reference is cleared.
                imageLoader.load("/teamPlayer", -1);
                playerSprite.images[0].image =
                    imageLoader.image;

                imageLoader.image = null;
                playerSprite.loadAnimation("/teamPlayer.ani");

                if (otherSprite.images == null) {
                    otherSprite.images = new ImageWrapper[1];
                }

                for (int i = 0; i < 1; i = 1) {
                    otherSprite.images[0] =
                            new ImageWrapper();
                }

                imageLoader.load("/teamPlayer", -1);
                otherSprite.images[0].image =
                    imageLoader.image;

                imageLoader.image = null;

                // The second sprite gets its own copy of the image but takes its animation from
                // the first sprite, so the first sprite's animation must be loaded before this
                // call.
                otherSprite.copyAnimationFrom(playerSprite);
                this.nonSelectedImage.load("/team_player_non_selected.png");
                this.teamNamesImage.load("/teamNames.png");
                squareBracketImage.load("/teamSquareBracket.png");
                this.strengthTextImage.load("/teamStrengthText.png");
            }

            // The timer restarts here so that frame timing and the state-17 delay start from
            // entry.
            GameContext.timer.reset();
            GameCanvas.loading = false;
        }
    }

    // Reloads the team sprites and positions them
    private void layoutSprites(int playerTeam, int otherTeam) {
        if (currentState == 9 || currentState == 6) {
            playerSprite.releaseImages();
            if (playerSprite.images == null) {
                playerSprite.images = new ImageWrapper[1];
            }

            // Runs once, as in onEnter, giving the sprite a fresh image holder before the loaded
            // image is attached.
            for (int i = 0; i < 1; i = 1) {
                playerSprite.images[0] =
                        new ImageWrapper();
            }

            // The team index is passed as the second argument to the loader, so each team can get
            // its own version of the same art.
            imageLoader.load("/teamPlayer", playerTeam);

            playerSprite.images[0].image =
                imageLoader.image;

            imageLoader.image = null;
            playerSprite.loadAnimation("/teamPlayer.ani");
        }

        if (currentState == 12) {
            this.otherSprite.releaseImages();
            if (this.otherSprite.images == null) {
                this.otherSprite.images =
                        new ImageWrapper[1];
            }

            for (int i = 0; i < 1; i = 1) {
                this.otherSprite.images[0] =
                    new ImageWrapper();
            }

            imageLoader.load("/teamPlayer", otherTeam);
            this.otherSprite.images[0].image =
                imageLoader.image;

            imageLoader.image = null;
            this.otherSprite.loadAnimation("/teamPlayer.ani");
        }

        // Both sprites are positioned from the player sprite's frame 0 size, so the two are
        // expected to share frame sizes.
        Rect frame = playerSprite.getFrameBounds(0);

        Rect spriteArea = new Rect();
        spriteArea.x = 0;
        spriteArea.width = GameContext.screenWidth;
        spriteArea.y = menu.area.y;
        spriteArea.height = frame.height;

        menu.setArea(spriteArea);
        int titleH = Fonts.getHeight(Menu.titleFont);

        int spriteY = menu.listArea.y;

        int playerY = spriteY - (titleH >> 1);
        // The player sprite sits at listArea.y minus half the title font height plus 27, centred
        // horizontally on half a frame width with anchor 0x8.
        playerSprite.setFrame(
                0,
                playerSprite.getCurrentFrame(0),
                frame.width >> 1,
                playerY + 2 + 25,
                (byte) 0x8
        );

        spriteY =
            menu.listArea.y + 
            ((frame.height) >> 2) + 
            ((frame.height) >> 3);

        playerY = spriteY - (titleH >> 1);
        // The other sprite sits 3/8 of a frame lower than listArea.y, less half a title height,
        // plus 1; a 40-pixel frame with a 12-pixel title font gives listArea.y + 15 - 6 + 1.
        otherSprite.setFrame(
            0,
            otherSprite.getCurrentFrame(0),
            frame.width >> 1,
            playerY + 1,
            (byte) 0x8
        );

    }
}
