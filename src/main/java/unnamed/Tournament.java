package unnamed;

/**
 * Holds one stage of a tournament: pairings in matches (sized by pairingCount) and standings in
 * teams (sized by standingCount). matchOrder maps play order to slots in matches, and currentMatch
 * is the slot being played, -1 before the first.
 */
public final class Tournament {

    /**
     * size adds 4 for each int or boolean field that reset or copyFrom writes. After reset it is
     * 76: 5 fields plus 7 teamIndex and 7 matchOrder slots.
     */
    public int size = 0;
    public int stage;

    public int pairingCount;
    public int standingCount;
    public Match[] matches;
    public Standing[] teams;
    public int[] teamIndex;
    public int[] matchOrder;
    public int currentMatch;
    public boolean stageOver;

    public Tournament() {
        this.currentMatch = 0;
        this.matches = null;
        this.teams = null;
        // teamIndex and matchOrder always hold 7 entries, the pairingCount of stage 0. clear and
        // reset refill them but never reallocate.
        this.teamIndex = new int[7];
        this.matchOrder = new int[7];
        this.reset();
    }

    /** Rewrites all fields back to their default values, counting each assignment in `size`. */
    public final void reset() {
        // clear drops the match and standing arrays first, so after reset matches and teams stay
        // null until configure or setStage rebuilds them.
        this.clear();
        this.size = 0;
        this.stage = -1;
        this.size += 4;
        this.pairingCount = 0;
        this.size += 4;
        this.standingCount = 0;
        this.size += 4;
        this.currentMatch = -1;
        this.size += 4;
        this.stageOver = false;
        this.size += 4;
        int idx = this.teamIndex.length - 1;
        while (idx >= 0) {
            this.teamIndex[idx] = -1;
            this.size += 4;
            idx--;
        }
        idx = this.matchOrder.length - 1;
        while (idx >= 0) {
            this.matchOrder[idx] = -1;
            this.size += 4;
            idx--;
        }
    }

    /** Copies all tournament state, including matches and standings, from `src`. */
    public final void copyFrom(Tournament src) {
        this.size = 0;
        // configure must run first because it clears and resets every field. Anything copied
        // before it would be overwritten.
        this.configure(src.stage);
        this.size += 4;
        this.stage = src.stage;
        this.size += 4;
        this.pairingCount = src.pairingCount;
        this.size += 4;
        this.standingCount = src.standingCount;
        this.size += 4;
        this.stageOver = src.stageOver;
        this.size += 4;
        // setStage(1) and (2) move on to stage 3 but keep stage 0's counts, for which configure(3)
        // allocates nothing, so the arrays take the source's counts.
        this.matches = new Match[src.pairingCount];
        this.teams = new Standing[src.standingCount];
        // Walks slots from 0 upward. Matches are counted by pairingCount and standings by
        // standingCount.
        int idx = src.pairingCount - 1;
        while (idx >= 0) {
            int i = src.pairingCount - 1 - idx;
            this.matches[i] = new Match();
            this.matches[i].copyFrom(src.matches[i]);
            this.size += this.matches[i].size;
            idx--;
        }
        idx = src.standingCount - 1;
        while (idx >= 0) {
            int i = src.standingCount - 1 - idx;
            this.teams[i] = new Standing();
            this.teams[i].copyFrom(src.teams[i]);
            this.size += this.teams[i].size;
            idx--;
        }
        idx = src.teamIndex.length - 1;
        while (idx >= 0) {
            int i = src.teamIndex.length - 1 - idx;
            this.teamIndex[i] = src.teamIndex[i];
            this.size += 4;
            idx--;
        }
        idx = src.matchOrder.length - 1;
        while (idx >= 0) {
            int i = src.matchOrder.length - 1 - idx;
            this.matchOrder[i] = src.matchOrder[i];
            this.size += 4;
            idx--;
        }
        // Copied last; configure has already set it to -1.
        this.currentMatch = src.currentMatch;
        this.size += 4;
    }

    /** Copies all tournament state into the destination tournament object. */
    public final void copyTo(Tournament dst) {
        // As in copyFrom, dst is reconfigured before any field is written. size is copied as is
        // rather than recounted.
        dst.configure(this.stage);
        dst.stage = this.stage;
        dst.pairingCount = this.pairingCount;
        dst.standingCount = this.standingCount;
        // Sized by the counts, as in copyFrom.
        dst.matches = new Match[this.pairingCount];
        dst.teams = new Standing[this.standingCount];
        int idx = this.pairingCount - 1;
        while (idx >= 0) {
            int i = this.pairingCount - 1 - idx;
            dst.matches[i] = new Match();
            dst.matches[i].copyFrom(this.matches[i]);
            idx--;
        }
        idx = this.standingCount - 1;
        while (idx >= 0) {
            int i = this.standingCount - 1 - idx;
            dst.teams[i] = new Standing();
            dst.teams[i].copyFrom(this.teams[i]);
            idx--;
        }
        idx = this.teamIndex.length - 1;
        while (idx >= 0) {
            int i = this.teamIndex.length - 1 - idx;
            dst.teamIndex[i] = this.teamIndex[i];
            idx--;
        }
        idx = this.matchOrder.length - 1;
        while (idx >= 0) {
            int i = this.matchOrder.length - 1 - idx;
            dst.matchOrder[i] = this.matchOrder[i];
            idx--;
        }
        dst.currentMatch = this.currentMatch;
        dst.stageOver = this.stageOver;
        dst.size = this.size;
    }

    /**
     * Resets the play position and drops both arrays. teamIndex is kept, and matchOrder is
     * refilled with -1. stage, pairingCount and standingCount are left for the caller to set.
     */
    public final void clear() {
        this.currentMatch = -1;
        this.stageOver = false;
        if (this.matches != null) {
            int idx = this.matches.length - 1;
            while (idx >= 0) {
                if (this.matches[idx] != null) {
                    this.matches[idx] = null;
                }
                idx--;
            }
            this.matches = null;
        }
        if (this.teams != null) {
            int idx = this.teams.length - 1;
            while (idx >= 0) {
                if (this.teams[idx] != null) {
                    this.teams[idx] = null;
                }
                idx--;
            }
            this.teams = null;
        }
        if (this.matchOrder != null) {
            int idx = this.matchOrder.length - 1;
            while (idx >= 0) {
                this.matchOrder[idx] = -1;
                idx--;
            }
        }
    }

    /** Sorts the first half and then the rest of the standings by points, highest first. */
    private void sortByPoints() {
        // Bubble sort in two passes: first over slots 0..end, then over end+1..standingCount-1.
        // With standingCount 2, end is 0 and is bumped to 1, so the first pass covers both
        // standings and the second is empty. With standingCount 1, end is -1 and nothing moves.
        // Callers catch and log any exception thrown here.
        int pass = 0;
        int start = 0;
        int end = (this.standingCount >> 1) - 1;
        if (end == 0) {
            end = 1;
        }
        if (end >= this.teams.length) {
            return;
        }
        while (pass < 2 && start != end) {
            int i = end;
            while (i >= start) {
                // Ranks in the range start at 0. Only a standing that moves up gets a rank: k, the
                // slot it held before the swap.
                this.teams[i].rank = 0;
                i--;
            }
            i = end + 1;
            i--;
            int j = start;
            while (j < i) {
                int k = i;
                while (k > j) {
                    boolean changed = false;
                    // Higher points move up. On equal points, the selected team also moves up one
                    // place unless GameContext.keepTieOrder is set.
                    if (this.teams[k].points > this.teams[k - 1].points) {
                        changed = true;
                    } else if (this.teams[k].teamId == GameContext.playerTeam && !GameContext.keepTieOrder && this.teams[k].points == this.teams[k - 1].points) {
                        changed = true;
                    }
                    if (changed) {
                        this.teams[k].rank = k - 1 + 1;
                        Standing tmp = this.teams[k];
                        this.teams[k] = this.teams[k - 1];
                        this.teams[k - 1] = tmp;
                    }
                    k--;
                }
                j++;
            }
            pass++;
            start = end + 1;
            end = this.standingCount - 1;
        }
    }

    /**
     * Applies one result between two team ids: a win is worth 2 points, a draw 1 and a loss 0.
     * outcome 0 means teamB wins, 1 a draw and 2 teamA wins; -1 picks one of these at random. An
     * id of -1, or a team paired with itself, is ignored.
     */
    public final void recordResult(int teamA, int teamB, int outcome) {
        if (teamA == -1 || teamB == -1 || teamA == teamB) {
            return;
        }
        int idxA = -1;
        int idxB = -1;
        int i = this.standingCount - 1;
        while (i >= 0) {
            if (this.teams[i].teamId == teamA) {
                idxA = i;
            } else if (this.teams[i].teamId == teamB) {
                idxB = i;
            }
            i--;
        }
        // Both ids must be found in teams, or no counters change. The standings may still be
        // re-sorted below.
        if (idxA != -1 && idxB != -1) {
            this.teams[idxA].played++;
            this.teams[idxB].played++;
            // Any other outcome value counts the match as played but awards nothing.
            int result = outcome;
            if (outcome == -1) {
                // random's result is reduced mod 3 to choose among the three outcomes.
                result = GameContext.random(79) % 3;
            }
            switch (result) {
                case 0:
                    this.teams[idxA].points += 0;
                    this.teams[idxA].losses++;
                    this.teams[idxB].points += 2;
                    this.teams[idxB].wins++;
                    break;
                case 1:
                    this.teams[idxA].points++;
                    this.teams[idxA].draws++;
                    this.teams[idxB].points++;
                    this.teams[idxB].draws++;
                    break;
                case 2:
                    this.teams[idxA].points += 2;
                    this.teams[idxA].wins++;
                    this.teams[idxB].points += 0;
                    this.teams[idxB].losses++;
                    break;
            }
        }
        // Re-sort for a given outcome, or once the stage's last match has been reached
        if (outcome != -1 || this.currentMatch >= this.pairingCount - 1) {
            try {
                this.sortByPoints();
            } catch (Exception e) {
                System.out.println(" here in the  sortTeamsByRank");
            }
        }
    }

    /**
     * Returns a new Match, so callers cannot change the stored pairing. When currentMatch is at or
     * past pairingCount, the copy keeps teamA and teamB at -1.
     */
    public final Match createMatch() {
        Match match = new Match();
        if (this.currentMatch < this.pairingCount) {
            match.copyFrom(this.matches[this.matchOrder[this.currentMatch]]);
        }
        return match;
    }

    /**
     * Moves to the next match in matchOrder that involves GameContext.playerTeam and returns
     * that team's opponent. Returns -1 when none is left or when stage is 3 or above. Matches
     * passed on the way are played out with a random result.
     */
    public final int nextMatch() {
        int nextOpponent = -1;
        boolean stop = false;
        if (this.stage >= 3) {
            return -1;
        }
        // A slot whose matchOrder entry is -1 holds no pairing, so the stage ends before it.
        if (this.currentMatch < this.pairingCount - 1 && this.matchOrder[this.currentMatch + 1] != -1) {
            // Starting from -1 after clear, the first call lands on slot 0.
            this.currentMatch++;
            while (this.matches[this.matchOrder[this.currentMatch]].teamA != GameContext.playerTeam
                    && this.matches[this.matchOrder[this.currentMatch]].teamB != GameContext.playerTeam
                    && this.currentMatch <= this.pairingCount - 1) {
                this.recordResult(
                    this.matches[this.matchOrder[this.currentMatch]].teamA,
                    this.matches[this.matchOrder[this.currentMatch]].teamB, -1);
                this.currentMatch++;
                // Clamped back to the last slot so the lookups below stay in range. stop then ends
                // the stage even if that last pairing involves the selected team; in that case its
                // opponent is still returned.
                if (this.currentMatch > this.pairingCount - 1) {
                    this.currentMatch = this.pairingCount - 1;
                    stop = true;
                    break;
                }
            }
            if (this.matches[this.matchOrder[this.currentMatch]].teamA == GameContext.playerTeam) {
                nextOpponent = this.matches[this.matchOrder[this.currentMatch]].teamB;
            } else if (this.matches[this.matchOrder[this.currentMatch]].teamB == GameContext.playerTeam) {
                nextOpponent = this.matches[this.matchOrder[this.currentMatch]].teamA;
            } else {
                stop = true;
            }
        } else {
            System.out.println("LAST MATCH");
            stop = true;
        }
        // Ending the stage sets stageOver and re-sorts the standings.
        if (stop) {
            this.stageOver = true;
            System.out.println(new StringBuffer().append("currentMatchNo = ").append(this.currentMatch).toString());
            System.out.println(new StringBuffer().append("bMatchStageOver ").append(this.stageOver).toString());
            try {
                this.sortByPoints();
            } catch (Exception e) {
                System.out.println(" here in the  sortTeamsByRank");
            }
        }
        return nextOpponent;
    }

    /**
     * Team ids 0 to 3 go to group 0; all others go to group 1.
     */
    private static void setTeamGroup(Standing team) {
        switch (team.teamId) {
            case 0:
            case 1:
            case 2:
            case 3:
                team.group = 0;
                break;
            default:
                team.group = 1;
                break;
        }
    }

    /**
     * Rebuilds empty arrays for a stage. Stage 0 has 7 matches and 2 standings, stage 1 has 2 and
     * 1, stage 2 has 1 match and no standings, and stage 3 has neither. Any other id gives stage
     * -1 with both arrays null.
     */
    public final void configure(int stageId) {
        this.clear();
        this.reset();
        switch (stageId) {
            case 0:
                this.stage = 0;
                this.pairingCount = 7;
                this.standingCount = 2;
                break;
            case 1:
                this.stage = 1;
                this.pairingCount = 2;
                this.standingCount = 1;
                break;
            case 2:
                this.stage = 2;
                this.pairingCount = 1;
                this.standingCount = 0;
                break;
            case 3:
                this.stage = 3;
                this.pairingCount = 0;
                this.standingCount = 0;
                break;
            default:
                this.stage = -1;
                this.currentMatch = -1;
                this.pairingCount = 0;
                this.standingCount = 0;
                this.matches = null;
                this.teams = null;
                break;
        }
        // A count of 0 leaves the array null, as clear left it, so code indexing matches or teams
        // must check the counts first.
        if (this.pairingCount > 0) {
            this.matches = new Match[this.pairingCount];
            int m = this.pairingCount - 1;
            while (m >= 0) {
                this.matches[m] = new Match();
                m--;
            }
        }
        if (this.standingCount > 0) {
            this.teams = new Standing[this.standingCount];
            int t = this.standingCount - 1;
            while (t >= 0) {
                this.teams[t] = new Standing();
                t--;
            }
        }
    }

    /**
     * Unlike configure, this fills stage 0 with data. Stages 1 and 2 jump straight to 3 without
     * touching the arrays, 3 is left as is, and other values clear everything to stage -1.
     */
    public final void setStage(int stageId) {
        this.stage = stageId;
        switch (this.stage) {
            case 0: {
                this.clear();
                this.pairingCount = 7;
                this.standingCount = 2;
                this.matches = new Match[this.pairingCount];
                int m = this.pairingCount - 1;
                while (m >= 0) {
                    this.matches[m] = new Match();
                    m--;
                }
                this.teams = new Standing[this.standingCount];
                m = this.standingCount - 1;
                while (m >= 0) {
                    this.teams[m] = new Standing();
                    // Standing m gets team id m, so stage 0 holds teams 0 and 1, both in group 0.
                    this.teams[m].teamId = m;
                    Tournament.setTeamGroup(this.teams[m]);
                    this.teamIndex[m] = m;
                    m--;
                }
                try {
                    this.sortByPoints();
                } catch (Exception e) {
                    System.out.println(" here in the  sortTeamsByRank");
                }
                // Only the first three pairings are filled, each one team 0 against team 1. The
                // other matches keep -1 teams, and matchOrder beyond slot 2 stays -1 from clear.
                this.matches[0].setTeams(0, 1);
                this.matches[1].setTeams(0, 1);
                this.matches[2].setTeams(0, 1);
                this.matchOrder[0] = 0;
                this.matchOrder[1] = 1;
                this.matchOrder[2] = 2;
                break;
            }
            case 1:
                this.stage = 3;
                break;
            case 3:
                break;
            case 2:
                this.stage = 3;
                break;
            default:
                this.clear();
                this.stage = -1;
                this.stageOver = false;
                this.pairingCount = 0;
                this.standingCount = 0;
                this.matches = null;
                this.teams = null;
                break;
        }
    }

    /** Stores one match pairing. */
    public static class Match {
        /**
         * After reset, size is 8: 4 for each team id. copyFrom copies it rather than recounting.
         */
        public int size;
        public int teamA;
        public int teamB;

        public Match() {
            reset();
        }

        /** Rewrites all fields back to their default values. */
        private void reset() {
            this.size = 0;
            // -1 marks an unset team.
            this.teamA = -1;
            this.size += 4;
            this.teamB = -1;
            this.size += 4;
        }

        /** Copies one match pairing from `src`. */
        public final void copyFrom(Match src) {
            this.teamA = src.teamA;
            this.teamB = src.teamB;
            this.size = src.size;
        }

        /** Sets both teams for this match. */
        public final void setTeams(int idA, int idB) {
            this.teamA = idA;
            this.teamB = idB;
        }
    }

    /**
     * One team's record in the standings. After reset, size is 32 (4 for each of the eight
     * fields), and teamId and group stay -1 until assigned.
     */
    public static class Standing {

        public int size;
        public int teamId;
        public int group;
        public int played;
        public int wins;
        public int losses;
        public int draws;
        public int points;
        public int rank;

        public Standing() {
            reset();
        }

        /** Rewrites all fields back to their default values. */
        private void reset() {
            this.size = 0;
            this.teamId = -1;
            this.size += 4;
            this.group = -1;
            this.size += 4;
            this.played = 0;
            this.size += 4;
            this.wins = 0;
            this.size += 4;
            this.losses = 0;
            this.size += 4;
            this.draws = 0;
            this.size += 4;
            this.points = 0;
            this.size += 4;
            this.rank = 0;
            this.size += 4;
        }

        /** Copies one team standing record from `src`. */
        public final void copyFrom(Standing src) {
            this.teamId = src.teamId;
            this.group = src.group;
            this.played = src.played;
            this.wins = src.wins;
            this.losses = src.losses;
            this.draws = src.draws;
            this.points = src.points;
            this.rank = src.rank;
            this.size = src.size;
        }
    }
}
