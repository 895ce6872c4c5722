package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The one session object: GameCanvas creates it and hands it to every screen through
 * BaseScreen.session. It holds the shared services (sound, timer, painter, player data) and the
 * values the screens pass to each other.
 */
public final class GameContext
{
	public static int screenWidth;
	public static int screenHeight;
	public static Loader assets;
	// gameText.txt, one string a line; every text id indexes it.
	public static String[] strings;
	// tickerText.txt
	public static String[] tickerLines;
	// 19 = sound on, 20 = off; the settings page shows the matching line.
	public static int musicOption = 20;
	// 21 = vibration on, 22 = off; -1 until GameCanvas picks the default.
	public static int vibrateOption = -1;
	// The menu state and row TeamSelectScreen opens on entry.
	public static int startState;
	public static int startSelection;
	public static FrameTimer timer;
	public static ScreenPainter screen;
	// Colour of the soft-key labels, ARGB.
	public static int[] softKeyColor = new int[1];
	// Whether the player's team keeps its place on equal points in the series table.
	public static boolean keepTieOrder;

	public String version;
	public SoundPlayer sound;
	public SeekableReader playerReader;

	public GameContext()
	{
	}

	/**
	 * Builds the services nothing else constructs; GameCanvas stores the screen size first.
	 */
	public final void init()
	{
		sound = new SoundPlayer();
		playerReader = new PlayerReader();
		timer = new FrameTimer();
		screen = new ScreenPainter(screenWidth, screenHeight);
	}

	/**
	 * Reads a whole text resource; a missing one reads as empty.
	 */
	private static String readText(String res)
	{
		StringBuffer text = new StringBuffer();
		try{
			InputStream in = GameContext.class.getResourceAsStream(res);
			if(in == null)
			{
				return "";
			}
			byte[] buffer = new byte[512];
			int count;
			while((count = in.read(buffer)) > 0)
			{
				text.append(new String(buffer, 0, count, "UTF-8"));
			}
			in.close();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return text.toString();
	}

	public final int countLines(String res)
	{
		return loadLines(res, null);
	}

	/**
	 * Fills dst with the lines of res, "\r" dropped; with dst null it only counts them.
	 */
	public final int loadLines(String res, String[] dst)
	{
		String text = readText(res);
		int count = 0;
		int start = 0;
		while(start < text.length())
		{
			int end = text.indexOf('\n', start);
			if(end < 0)
			{
				end = text.length();
			}
			if(dst != null && count < dst.length)
			{
				String line = text.substring(start, end);
				if(line.endsWith("\r"))
				{
					line = line.substring(0, line.length() - 1);
				}
				dst[count] = line;
			}
			count++;
			start = end + 1;
		}
		return count;
	}

	/**
	 * Sets the ARGB colour held in state.
	 */
	public static void setKeyColor(int[] state, int argb)
	{
		state[0] = argb;
	}

	/**
	 * Sets the soft-key labels (text ids, -1 for none) and draws them in softKeyColor.
	 */
	public static void drawSoftKeys(int left, int right)
	{
		Graphics g = ScreenPainter.graphics;
		if(g == null || strings == null)
		{
			return;
		}
		g.setFont(Font.getFont(0, 0, 8));
		g.setColor(softKeyColor[0] & 0xffffff);
		if(left >= 0 && left < strings.length)
		{
			g.drawString(strings[left], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
		if(right >= 0 && right < strings.length)
		{
			g.drawString(strings[right], screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	// The menus' choices and the objects their pages draw with.
	// 0 single match, 1 series, -1 none chosen.
	public int mode = -1;
	// Set by Resume on the new/resume page: the match screen loads the save of mode.
	public boolean resumeGame;
	public static boolean cheatsEnabled;
	// Team ids: 161 + team is the team's name line.
	public static int playerTeam;
	public static int opponentTeam = 1;
	// Overs per innings.
	public static int matchLength;
	// Batting order, indexes into the team's players.
	public static int[] playerOrder = new int[14];
	public static TeamInfo teamInfo = new TeamInfo();
	// The series (mode 1).
	public static Tournament series = new Tournament();
	public static SaveStore savedGames = new SaveStore();
	// Two equal cells side by side, one per team.
	public static ImageWrapper teamIcons = new ImageWrapper();
	// The footer title: a line of tickerLines (tickerText.txt) per menu state and item.
	public static Ticker ticker = new Ticker();
	public static MessageBox messageBox = new MessageBox();
	public static TextWriter textWriter = new TextWriter();
	public static TextStyle textStyle = new TextStyle();
	public static BoxStyle boxStyle = new BoxStyle();

	/**
	 * Empties a MessageBox or sets a TextWriter back to its default style.
	 */
	public static void clear(Object o)
	{
		if(o instanceof MessageBox)
		{
			((MessageBox) o).clear();
		}else if(o instanceof TextWriter)
		{
			((TextWriter) o).reset();
		}
	}

	public static void setFont(TextWriter writer, byte font, int argb)
	{
		writer.getStyle(textStyle);
		textStyle.font = font;
		textStyle.color = argb;
		writer.setStyle(textStyle);
	}

	/**
	 * Height of the footer title box.
	 */
	public static int getTitleHeight()
	{
		return Fonts.getHeight(Menu.footerFont) + 4;
	}

	// What the match reads: the players, the field layout and the random source.
	// Players by team id, from /players.csv; PlayerReader fills it when GameCanvas opens the file.
	public static PlayerDatabase database;
	// The fielding layout Hud.applyLayout set last; the huddle (8) is not kept.
	public static int layoutIndex;
	// Right end of the guide lines drawn across the whole ground (the field bounds end at x 684).
	public static int worldWidth = 700;
	// Soft-key label colour (ARGB) the match's draw pass sets through setKeyColor; white, as at
	// start-up.
	public static int matchKeyColor = -1;
	private static java.util.Random generator = new java.util.Random();

	/**
	 * The team whose players fill a role this ball: role 1 the bowler, 2 the batsman. The player's
	 * team bats at difficulty 0 and bowls at 1; any other role or difficulty gives -1.
	 */
	public static int teamForRole(int role, int difficulty)
	{
		if((role != 1 && role != 2) || (difficulty != 0 && difficulty != 1))
		{
			return -1;
		}
		return (role == 2) == (difficulty == 0) ? playerTeam : opponentTeam;
	}

	/**
	 * A random whole number from 0 to bound - 1; callers reduce it further with %.
	 */
	public static int random(int bound)
	{
		return generator.nextInt(bound);
	}

	/**
	 * A random whole number between the two bounds, both included, whichever is the larger.
	 */
	public static int randomBetween(int a, int b)
	{
		int min = Math.min(a, b);
		return min + generator.nextInt(Math.max(a, b) - min + 1);
	}

	/**
	 * True when the two rectangles share any point; touching edges count.
	 */
	public static boolean overlaps(Rect a, Rect b)
	{
		return a.x <= b.x + b.width && b.x <= a.x + a.width && a.y <= b.y + b.height && b.y <= a.y + a.height;
	}
}
