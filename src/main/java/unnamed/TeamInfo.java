package unnamed;

/**
 * The team on each side of the coming match: side 0 is the player's, side 1 the opponent's.
 */
public final class TeamInfo {

    public int[] teams = { 0, 1 };

    public final void setTeam(int side, int team) {
        teams[side] = team;
    }
}
