package unnamed;

import Default.CricketMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Drives the game loop. run() re-queues itself with callSerially, so every pass runs on the UI
 * thread after pending paint requests are served.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	public CricketMidlet midlet = null;
	// unique reference to this instance..
	public static GameCanvas instance = null;
	public InputController stateManager;
	public GameContext gameState;
	public boolean suspended;
	public static boolean initialized;
	public static boolean hidden;
	public static boolean loading;
	public static boolean ready;
	public static boolean resizing;
	public static int loadStage;
	public static boolean waitingForKey;
	public static Font font = Font.getFont(0, 0, 8);

	public GameCanvas(CricketMidlet app)
	{
		midlet = app;
		setFullScreenMode(true);

		// reset instance flags
		initialized = true;
		instance = this;
		suspended = false;
		ready = false;
		resizing = false;
		loading = true;
		hidden = true;
		waitingForKey = false;
		gameState = new GameContext();
		// run() compares the current canvas size against these stored values on every pass to
		// detect a resize.
		GameContext.screenWidth = getWidth();
		GameContext.screenHeight = getHeight();

		gameState.init();
		// asset loader
		GameContext.assets = Loader.create();

		midlet.getAppProperty("MIDlet-Name");
		midlet.getAppProperty("MIDlet-Vendor");
		gameState.version = midlet.getAppProperty("MIDlet-Version");

		GameContext.startSelection = 0;
		// The line count is taken first so the array exactly fits what loadLines then fills.
		GameContext.strings = new String[gameState.countLines("/gameText.txt")];
		gameState.loadLines("/gameText.txt", GameContext.strings);

		GameContext.tickerLines = new String[gameState.countLines("/tickerText.txt")];
		gameState.loadLines("/tickerText.txt", GameContext.tickerLines);

		gameState.playerReader.openResource("/players.csv",null); // file location in the jar file
		stateManager = new InputController();

		// There are three slots, indexes 0 to 2, and all of them are filled just below.
		stateManager.initScreens(3, gameState);

		Settings settings = new Settings();
		settings.repeatTimer = true;
		settings.dropOnLeave = true;
		settings.timeStep = 30;
		stateManager.setScreen(0,new SplashState(),settings);

		// The menus and the match keep their slots and need the same repeating frame timer.
		settings.dropOnLeave = false;
		stateManager.setScreen(2,new GameConfig(),settings);

		stateManager.setScreen(1,new TeamSelectScreen(),settings);

		GameContext.assets.preload();

		// -1 means no vibration setting was chosen, so it starts as 21, "Vibration: Off".
		if(GameContext.vibrateOption == -1)
		{
			GameContext.vibrateOption = 21;
		}
		stateManager.setPending(0, true);
		GameContext.setKeyColor(GameContext.softKeyColor, -1);
		loading = false;
		loadStage = 0;
		// Loading is cleared before the loop starts; from here on run() keeps itself scheduled.
		CricketMidlet.mydisplay.callSerially(this);
	}

	public static GameCanvas getInstance()
	{
		return GameCanvas.instance;
	}

	public static boolean isResizing()
	{
		return resizing;
	}

	public final void run()
	{
		// A size change hides the canvas and sets resizing, and the new size is stored, so the
		// next pass shows it again at that size. Only paint or keyPressed clear resizing again.
		int newWidth = getWidth();
		int newHeight = getHeight();
		if(GameContext.screenHeight != newHeight || GameContext.screenWidth != newWidth)
		{
			// hideNotify runs once per hide. resizing is set first so hideNotify leaves suspended
			// false.
			if(!hidden)
			{
				resizing = true;
				hideNotify();
			}
			hidden = true;
			resizing = true;
			GameContext.screenWidth = newWidth;
			GameContext.screenHeight = newHeight;
		}else
		{
			// showNotify fires on the first pass where the size matches after a hide.
			if(hidden)
			{
				showNotify();
			}
			hidden = false;
		}
		// The short yield happens only in steady state. During loading or resizing the next pass
		// is queued at once.
		if(!loading && !resizing)
		{
			try{
				Thread.sleep(1);
			}catch(Exception ex) {}
		}
		updateSound();
		repaint();
		CricketMidlet.mydisplay.callSerially(this);
	}

	/**
	 * Stops sound whenever the displayed screen is not shown or the canvas is hidden. Otherwise it
	 * starts currentSound again once no player is left, unless slot 2 is selected, play is
	 * suspended or loading, sound is off, or the id is -1 or 3.
	 */
	private void updateSound()
	{
		if(!initialized)
		{
			return;
		}else
		{
			Displayable displayed = CricketMidlet.mydisplay.getCurrent();
			if(displayed == null)
			{
				return;
			// stop sounds while the canvas is not shown
			}else if(!displayed.isShown() || hidden)
			{
				if(SoundPlayer.soundEnabled)
				{
					gameState.sound.stop();
				}
				return;
			}
		}
		if(stateManager.getSelected() != 2 && !suspended && !loading && SoundPlayer.soundEnabled && SoundPlayer.currentSound != -1 && SoundPlayer.currentSound != 3 && gameState.sound.player == null)
		{
			gameState.sound.play(SoundPlayer.currentSound);
		}
	}

	/**
	 * Stage 0 clears the whole screen. Other stages except -1, 8 and 10 clear only a band two font
	 * heights tall.
	 */
	private void drawLoading(Graphics g2d)
	{
		int w = getWidth();
		int h = getHeight();
		if(loadStage == 0)
		{
			g2d.setFont(font);
			g2d.setColor(0);
			g2d.fillRect(0, 0, w, h);
			g2d.setColor(255, 255, 255);
			g2d.drawString("Loading ...", w >> 1, h >> 1, 0x1 | 0x40);
		}else if(loadStage != -1 && loadStage != 0x8 && loadStage != 0xa)
		{
			g2d.setFont(font);
			g2d.setColor(0);
			// Shift binds looser than minus, so y is (height - fontHeight) / 2. With height 320
			// and font 16, the band starts at 152 and is 32 tall.
			g2d.fillRect(0, getHeight() - font.getHeight() >> 1, getWidth(), font.getHeight() << 1);
			g2d.setColor(255, 255, 255);
			g2d.drawString("Loading ...", getWidth() >> 1, getHeight() >> 1, 0x1 | 0x10);
		}
	}

	public final void paint(Graphics g2d)
	{
		// Published first so the state update below draws into this frame.
		ScreenPainter.graphics = g2d;
		if(waitingForKey && !hidden)
		{
			int w = getWidth();
			int h = getHeight();
			g2d.setFont(font);
			g2d.setColor(0);
			g2d.fillRect(0, 0, w, h);
			g2d.setColor(255, 255, 255);
			g2d.drawString("Press 5 to continue.", w >> 1, h >> 1, 0x1 | 0x10);
		}
		if(initialized && !hidden)
		{
			try{
				stateManager.update();
			}catch(Exception ex)
			{
				System.out.println(" here in the Pstate manager");
			}
		}
		if(!hidden)
		{
			// The loading text stays up until ready is set, for example by showNotify. Then
			// loading ends in the same paint.
			if(loading)
			{
				drawLoading(g2d);
				if(GameCanvas.ready){
					loading = false;
					waitingForKey = false;
				}
			}else if(GameCanvas.ready)
			{
				// Slots 1 and 2, and the splash from phase 2 on, wait for key 5 before activate().
				// Otherwise activation happens right here.
				switch(getInstance().stateManager.getSelected())
				{
					case 1:
						waitingForKey = true;
						break;
					case 0:
						if(SplashState.getPhase() >= 2)
						{
							waitingForKey = true;
						}
						break;
					case 2:
						waitingForKey = true;
						break;
				}
				if(!waitingForKey)
				{
					// load stages that show the loading screen
					if(loadStage == 0x5 || loadStage == 0x6 || loadStage == 0x7 || loadStage == 0x8 || loadStage == 0xa || loadStage == 0x12)
					{
						loading = true;
						drawLoading(g2d);
					}
					stateManager.activate();
					// The listed load stages leave loading set, so the next paint shows the
					// loading text again before the flags clear.
					if(!loading)
					{
						GameCanvas.ready = false;
						resizing = false;
						suspended = false;
					}
				}
			}
		}
	}

	public final void keyPressed(int key)
	{
		// key 5 or fire resumes
		if(waitingForKey && (key == 53 || key == 0xfffffffb))
		{
			// Same flag reset as the activation path in paint.
			stateManager.activate();
			loading = false;
			GameCanvas.ready = false;
			resizing = false;
			suspended = false;
			waitingForKey = false;
			return;
		}
		// Keys are dropped while suspended, which hideNotify sets only outside a resize.
		if(!suspended)
		{
			try{
				stateManager.pressKey(key);
			}catch(Exception ex)
			{
				System.out.println(" keypressed called ");
			}
		}
	}

	public final void keyReleased(int key)
	{
		if(!suspended)
		{
			stateManager.releaseKey(key);
		}
	}

	public final void keyRepeated(int key)
	{
	}

	/**
	 * This leaves GameContext.screen null, so anything that calls screen afterwards fails until
	 * it is rebuilt.
	 */
	public final void reset()
	{
// reset all the other flags and variables
		GameCanvas.initialized = false;
		GameCanvas.hidden = false;
		GameCanvas.loading = false;
		GameCanvas.ready = false;
		GameContext.screen.resetSize();
		GameContext.screen = null;
		GameContext.timer = null;

	}

	/**
	 * Sets ready and loading so the next paint shows the loading text and then hands over to the
	 * state. Sound is turned off and musicOption set to 20 even when not initialized, the same as
	 * declining sound on the splash.
	 */
	public final void showNotify()
	{
		if(initialized)
		{
			suspended = false;
			ready = true;
			loading = true;
			repaint();
		}

		gameState.sound.stop();
		GameContext.musicOption = 20;
		SoundPlayer.soundEnabled = false;
	}

	/**
	 * During a resize suspended stays false, so keys still reach the states.
	 */
	public final void hideNotify()
	{
		if(initialized)
		{
			if(!GameCanvas.resizing)
			{
				suspended = true;
			}
			gameState.sound.stop();
			stateManager.suspend();
		}
	}
}
