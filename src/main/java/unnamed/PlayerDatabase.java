package unnamed;

/**
 * The players of every team, indexed by team id and then by the player's row in /players.csv.
 * PlayerReader builds it; the match reads skills and flags from it.
 */
public final class PlayerDatabase {

    public Team[] teams;

    public static final class Team {
        public Player[] players;
    }

    public static final class Player {
        // Skills and rating run 0..2, the modes the actors accept.
        public int battingSkill;
        public int bowlingSkill;
        public int rating;
        // 16: the default pose (the sprites loaded first); 64: slow bowler.
        public int flags;

        public final boolean hasFlag(int flag) {
            return (flags & flag) == flag;
        }
    }
}
