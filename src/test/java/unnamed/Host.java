package unnamed;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import Default.CricketMidlet;

/**
 * Starts the MIDlet the way the platform does, under MicroEmulator's headless host, and drives it:
 * the host paints the canvas into its display image on every repaint of the game loop; keys go to
 * the canvas on the emulator's event thread, between two passes of the loop, and frames are read
 * back from the display image there.
 */
final class Host
{
	static final int LSK = -6;
	static final int RSK = -7;
	static final int FIRE = -5;
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;

	static final int WIDTH = 240;
	static final int HEIGHT = 320;

	// The last frame read from the host's display, 0xRRGGBB.
	static int[] frame;

	private Host()
	{
	}

	/** Starts Default.CricketMidlet once per JVM (surefire forks one per test class). */
	static void start() throws Exception
	{
		if(frame != null)
		{
			return;
		}
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
				"--resizableDevice", "240", "320",
				// The JAD supplies MIDlet-Version for the About page (getAppProperty is null without it).
				"--propertiesjad", "src/main/jad/cricket.jad", "Default.CricketMidlet"});
		long end = System.currentTimeMillis() + 20000;
		while(GameCanvas.instance == null || CricketMidlet.mydisplay == null || display().getDisplayImage() == null)
		{
			if(System.currentTimeMillis() > end)
			{
				throw new IllegalStateException("the MIDlet did not start");
			}
			Thread.sleep(20);
		}
		frame = new int[WIDTH * HEIGHT];
	}

	private static J2SEDeviceDisplay display()
	{
		return (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
	}

	/** Runs r on the emulator's event thread and waits for it. */
	static void onEventThread(final Runnable r) throws Exception
	{
		final Throwable[] failure = new Throwable[1];
		final Object done = new Object();
		final boolean[] ran = new boolean[1];
		CricketMidlet.mydisplay.callSerially(new Runnable()
		{
			public void run()
			{
				try{
					r.run();
				}catch(Throwable t)
				{
					failure[0] = t;
				}
				synchronized(done)
				{
					ran[0] = true;
					done.notifyAll();
				}
			}
		});
		synchronized(done)
		{
			long end = System.currentTimeMillis() + 10000;
			while(!ran[0] && System.currentTimeMillis() < end)
			{
				done.wait(100);
			}
		}
		if(failure[0] != null)
		{
			throw new AssertionError(failure[0]);
		}
	}

	/** Copies the host's display image into frame; call on the event thread. */
	static void readFrame()
	{
		display().getDisplayImage().getRGB(frame, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
	}

	/** Reads the frame the host last painted. */
	static void paint() throws Exception
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				readFrame();
			}
		});
	}

	/** Lets the game run for ms milliseconds of real time, then reads the frame. */
	static void run(long ms) throws Exception
	{
		Thread.sleep(ms);
		paint();
	}

	/** Presses and releases key, then paints a few frames so the screen reacts. */
	static void press(final int key) throws Exception
	{
		onEventThread(new Runnable()
		{
			public void run()
			{
				GameCanvas.instance.keyPressed(key);
				GameCanvas.instance.keyReleased(key);
			}
		});
		run(100);
	}

	/** Something to wait for. */
	interface Condition
	{
		boolean holds();
	}

	/** Lets the game run until c holds; fails after ms milliseconds. */
	static void until(Condition c, long ms, String what) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while(!c.holds())
		{
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			paint();
			Thread.sleep(15);
		}
	}

	/** Starts the game and waits for the given splash phase (2 is the sound prompt). */
	static void toPhase(final int phase) throws Exception
	{
		start();
		until(new Condition()
		{
			public boolean holds()
			{
				return SplashState.getPhase() >= phase;
			}
		}, 9000, "splash phase " + phase);
		run(100);
	}

	/** Declines (RSK) or accepts (LSK) sound at the prompt, presses 5 at the title and waits for the main menu. */
	static void toMainMenu(int soundKey) throws Exception
	{
		toPhase(2);
		press(soundKey);
		press('5');
		toSlot(1);
	}

	/** Lets the game run until the InputController has switched to slot. */
	static void toSlot(final int slot) throws Exception
	{
		until(new Condition()
		{
			public boolean holds()
			{
				return GameCanvas.instance.stateManager.getSelected() == slot;
			}
		}, 3000, "slot " + slot);
		run(100);
	}

	/** Presses key count times. */
	static void press(int key, int count) throws Exception
	{
		for(int i = 0; i < count; i++)
		{
			press(key);
		}
	}

	/** A private field of o, for what the player sees but no member exposes. */
	static Object field(Object o, String name) throws Exception
	{
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The menu screen in slot 1. */
	static TeamSelectScreen menus() throws Exception
	{
		return (TeamSelectScreen) ((BaseScreen[]) field(GameCanvas.instance.stateManager, "screens"))[1];
	}

	/** The footer line on show (a tickerText.txt line), null when none. */
	static String footer() throws Exception
	{
		return (String) field(GameContext.ticker, "text");
	}

	/** The colour of one pixel of the last frame, 0xRRGGBB. */
	static int pixel(int x, int y)
	{
		return frame[y * WIDTH + x] & 0xffffff;
	}

	/** Whether any pixel in the rectangle differs from colour. */
	static boolean drawnIn(int x, int y, int w, int h, int colour)
	{
		for(int row = y; row < y + h; row++)
		{
			for(int col = x; col < x + w; col++)
			{
				if(pixel(col, row) != colour)
				{
					return true;
				}
			}
		}
		return false;
	}
}
