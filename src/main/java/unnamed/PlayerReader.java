package unnamed;

import java.util.Vector;

/**
 * Parses /players.csv into GameContext.database when GameCanvas opens it. After a header line,
 * one player a line: team,name,batting,bowling,rating,flags. The name is for people editing the
 * file; the game does not show it.
 */
public final class PlayerReader extends SeekableReader {

    public boolean onOpen() {
        byte[] data = new byte[length];
        read(data, length);
        String text = new String(data);
        Vector rows = new Vector();
        // The header line is skipped; blank lines are ignored.
        int start = text.indexOf('\n') + 1;
        while (start > 0 && start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            if (line.length() > 0) {
                rows.addElement(line);
            }
            start = end + 1;
        }

        // Team ids count from 0, so the highest id sets the team count; a team's players keep the
        // order of their lines.
        int[] counts = new int[0];
        int i;
        for (i = 0; i < rows.size(); i++) {
            int team = field((String) rows.elementAt(i), 0);
            if (team >= counts.length) {
                int[] grown = new int[team + 1];
                System.arraycopy(counts, 0, grown, 0, counts.length);
                counts = grown;
            }
            counts[team]++;
        }

        PlayerDatabase db = new PlayerDatabase();
        db.teams = new PlayerDatabase.Team[counts.length];
        for (i = 0; i < counts.length; i++) {
            db.teams[i] = new PlayerDatabase.Team();
            db.teams[i].players = new PlayerDatabase.Player[counts[i]];
            counts[i] = 0;
        }
        for (i = 0; i < rows.size(); i++) {
            String line = (String) rows.elementAt(i);
            PlayerDatabase.Player player = new PlayerDatabase.Player();
            player.battingSkill = field(line, 2);
            player.bowlingSkill = field(line, 3);
            player.rating = field(line, 4);
            player.flags = field(line, 5);
            int team = field(line, 0);
            db.teams[team].players[counts[team]++] = player;
        }
        GameContext.database = db;
        return true;
    }

    /**
     * The whole number in comma-separated column index of line.
     */
    private static int field(String line, int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start = line.indexOf(',', start) + 1;
        }
        int end = line.indexOf(',', start);
        if (end < 0) {
            end = line.length();
        }
        return Integer.parseInt(line.substring(start, end).trim());
    }
}
