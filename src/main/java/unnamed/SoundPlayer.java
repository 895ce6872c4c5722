/*
 * Plays one bundled MIDI clip at a time through a media Player and listens to that player's
 * events. play records the id in currentSound, stops the previous player and starts the matching
 * file; only the menu music loops. playerUpdate stops and clears the player when a non-menu clip
 * ends or an error occurs. That leaves player null, which GameCanvas takes as the cue to play
 * currentSound again.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer implements PlayerListener
{
	public Player player;
	public InputStream stream;
	public static byte currentSound = -1;
	public static boolean soundEnabled = false;
	public static byte lastSound;

	private static String getMimeType(String filename)
	{
		// Unknown extensions are logged and keep this default string, which is passed on to
		// createPlayer.
		String contentType = "Corwin";
		if(filename.endsWith("wav"))
		{
			contentType = "audio/x-wav";
		}else if(filename.endsWith("jts"))
		{
			contentType = "audio/x-tone-seq";
		}else if(filename.endsWith("mid"))
		{
			contentType = "audio/midi";
		}else if(filename.endsWith("amr"))
		{
			contentType = "audio/amr";
		}
		else
		{
			System.out.println("Cannot guess content type from URL: " + filename);
		}
		return contentType;
	}

	private void playFile(String src, int loopCount)
	{
		try{
			stream = getClass().getResourceAsStream(src);
			String type = getMimeType(src);
			// loopCount 0 loops forever and 1 to 3 play once; any other value creates no player.
			switch(loopCount)
			{
				case 0:
					player = Manager.createPlayer(stream, type);
					player.addPlayerListener(this);
					player.realize();
					player.prefetch();
					// setLoopCount is called before start, because a started player refuses it.
					player.setLoopCount(-1);
					player.start();
					break;
				case 1:
				case 2:
				case 3:
					player = Manager.createPlayer(stream, type);
					player.addPlayerListener(this);
					player.realize();
					player.prefetch();
					player.setLoopCount(1);
					player.start();
					break;
			}
		}catch(Exception ex)
		{
			System.out.println("Exception in SoundManager " + ex.toString());
			ex.printStackTrace();
		}
	}

	/**
	 * The previous player is stopped first so only one plays at a time. Unknown ids just stop.
	 * currentSound is read by playerUpdate, and GameCanvas plays it again once the player is gone.
	 */
	public final void play(byte sound)
	{
		currentSound = sound;
		stop();
		try{
			switch(sound)
			{
				case 0:
					playFile("/menu.mid", 0);
					break;
				case 0x1:
					playFile("/cheerPos.mid", 1);
					break;
				case 0x2:
					playFile("/cheerNeg.mid", 2);
					break;
				case 0x3:
					playFile("/batHit.mid", 3);
					break;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void stop()
	{
		try{
			// State 0 is Player.CLOSED, so a closed player is skipped and is not set to null.
			if(player != null && player.getState() != 0)
			{
				player.deallocate();
				player.stop();
				player.close();
				player = null;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void playerUpdate(Player pl, String event, Object eventData)
	{
		// The menu music (id 0) loops, so end of media only stops the other clips.
		if(event.equals("endOfMedia") && currentSound != 0)
		{
			stop();
		}
		if(event.equals("error") || event.equals("deviceUnavailable"))
		{
			stop();
		}
	}
}
