/*
 * Runs the startup sequence as four phases, kept in a static phase: two logo images, a sound
 * prompt, then a title image with blinking "Press 5" text. onFrame draws the current phase and
 * sets done once a logo has shown for 3000 ms. onTimer then calls onLeave, advances phase and
 * calls onEnter, which loads the next image. In phases 2 and 3 only keys set done: the soft keys
 * turn sound on or off, and 5 or fire ends the splash by switching to slot 1.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class SplashState extends BaseScreen
{
	public GameContext game;
	public ImageWrapper image = null;
	public ImageWrapper secondImage = null;
	public long elapsed = 0;
	public static int phase = 0;
	public boolean done = false;

	public static int getPhase()
	{
		return phase;
	}

	public final void onFrame()
	{
		int x = 0;
		int y = 0;

		GameContext.timer.tick();
		// elapsed adds up the timer deltas; on each phase change onTimer zeroes it and onEnter
		// resets the timer.
		elapsed += GameContext.timer.deltaMs;
		if(image != null)
		{
			// Centres the image; phase 2 has no image, so x and y stay 0.
			x = (GameContext.screenWidth - image.width) >> 1;
			y = (GameContext.screenHeight - image.height) >> 1;
		}
		GameContext.screen.fillBackground(0);
		switch(phase)
		{
			case 0:
				ScreenPainter.drawImageRegion(image, x, y, 0, 0, image.width, image.height, 0);
				if(elapsed >= 3000)
				{
					done = true;
				}
				break;
			case 1:
				ScreenPainter.drawImageRegion(image, x, y, 0, 0, image.width, image.height, 0);
				if(elapsed >= 3000)
				{
					done = true;
				}
				break;
			case 2:
				final Font font = Font.getFont(0, 0, 8);
				ScreenPainter.graphics.setFont(font);
				ScreenPainter.graphics.setColor(255, 255, 255);
				ScreenPainter.graphics.drawString("Activate Sound?", GameContext.screenWidth >> 1, GameContext.screenHeight >> 1, 0x1 | 0x40);
				GameContext.drawSoftKeys(3, 4);
				break;
			case 3:
				ScreenPainter.drawImageRegion(image, x, y, 0, 0, image.width, image.height, 0);
				// The text shows for the first 500 ms and is hidden until 1000 ms, when elapsed
				// wraps to 0, giving a 1000 ms blink cycle.
				if(elapsed <= 500)
				{
					GameContext.setKeyColor(GameContext.softKeyColor, 0xffffff00);
					final Font blinkFont = Font.getFont(0, 0, 8);
					ScreenPainter.graphics.setFont(blinkFont);
					ScreenPainter.graphics.setColor(255, 255, 255);
					ScreenPainter.graphics.drawString("Press 5", 2, GameContext.screenHeight, 0x4 | 0x20);
					ScreenPainter.graphics.setColor(0);
				}else if(elapsed >= 1000)
				{
					elapsed = 0;
				}
				break;
		}
	}

	public final void onTimer()
	{
		// Old images are dropped before phase advances. onEnter runs after the bump so
		// it loads the next phase's image.
		if(done)
		{
			switch(phase)
			{
				case 0:
					elapsed = 0;
					onLeave(false);
					phase = 1;
					done = false;
					onEnter(false);
					break;
				case 1:
					elapsed = 0;
					onLeave(false);
					phase = 2;
					done = false;
					onEnter(false);
					break;
				case 2:
					elapsed = 0;
					onLeave(false);
					phase = 3;
					done = false;
					onEnter(false);
					break;
				case 3:
					// The finished splash switches to slot 1.
					switchTo(1, true);
					break;
			}
		}
	}

	public final void onRelease()
	{
		if(image != null)
		{
			image.clear();
			image = null;
		}
		if(secondImage != null)
		{
			secondImage.clear();
			secondImage = null;
		}
		game = null;
	}

	public final void onLeave(boolean focus)
	{
		// During a resize that is not a focus change, the images are kept and only the timer
		// restarts, so the phase continues without reloading.
		if(GameCanvas.isResizing() && !focus)
		{
			GameContext.timer.reset();
			return;
		}
		if(image != null)
		{
			image.clear();
			image = null;
		}
		if(secondImage != null)
		{
			secondImage.clear();
			secondImage = null;
		}
	}

	public final void onEnter(boolean visible)
	{
		// Same resize rule as onLeave: nothing is loaded, and only the timer restarts.
		if(GameCanvas.isResizing() && !visible)
		{
			GameContext.timer.reset();
			return;
		}
		switch(phase)
		{
			case 0:
				if(image == null)
				{
					image = new ImageWrapper();
				}
				if(secondImage != null)
				{
					secondImage = null;
				}
				image.load("/jumpLogo.png");
				break;
			case 1:
				if(image == null)
				{
					image = new ImageWrapper();
				}
				if(secondImage != null)
				{
					secondImage = null;
				}
				image.load("/iccLogoPart2.png");
				break;
			case 2:
				if(image != null)
				{
					image = null;
				}
				if(secondImage != null)
				{
					secondImage = null;
				}
				break;
			case 3:
				if(image == null)
				{
					image = new ImageWrapper();
				}
				if(secondImage != null)
				{
					secondImage = null;
				}
				image.load("/splash.png");
				break;
		}
		// Clearing done and resetting the timer makes each new phase time from zero.
		done = false;
		GameContext.timer.reset();
	}

	public final void onKey(int key)
	{
		switch(phase)
		{
			// Keys are ignored while the logos show.
			case 0:
			case 1:
				return;
			case 3:
				switch(key)
				{
					// 53 is the '5' key and -5 is fire, the same pair GameCanvas accepts.
					case 53:
					case 0xfffffffb:
						GameContext.startState = 0;
						GameContext.startSelection = 0;
						done = true;
						break;
				}
				break;
			case 2:
				// soft keys: -7 declines sound, -6 enables it
				switch(key)
				{
					case 0xfffffff9:
						GameContext.musicOption = 20;
						SoundPlayer.soundEnabled = false;
						done = true;
						break;
					case 0xfffffffa:
						GameContext.musicOption = 19;
						SoundPlayer.soundEnabled = true;
						// Id 0 starts the looping menu music at once.
						game.sound.play((byte) 0x0);
						done = true;
						break;
				}
		}
	}

	public SplashState()
	{
		// phase is static, so constructing a splash restarts the shared sequence at phase 0.
		game = (GameContext) getSession();
		phase = 0;
	}
}
