package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Saved games in the MIDlet's RecordStore, one record per mode: record 1 holds mode 0 (single
 * match), record 2 mode 1 (series). An empty record means no save. A record holds the menu
 * choices (teams, match length, batting order) and, for a series, the Tournament state written in
 * the order Tournament.copyTo copies it, every int and boolean as 4 bytes (Tournament.size counts
 * them that way).
 */
public final class SaveStore {

    private static final String STORE_NAME = "saves";
    private static final int MODES = 2;

    private RecordStore store;

    /**
     * Opens the store on first use and makes sure it has one record per mode.
     */
    private boolean open() {
        if (store == null) {
            try {
                store = RecordStore.openRecordStore(STORE_NAME, true);
                while (store.getNumRecords() < MODES) {
                    store.addRecord(new byte[0], 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                store = null;
            }
        }
        return store != null;
    }

    public final boolean hasSave(int mode) {
        if (mode < 0 || mode >= MODES || !open()) {
            return false;
        }
        try {
            return store.getRecordSize(mode + 1) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the current choices for mode and, if series is not null, its state. Returns false if
     * the store could not be written.
     */
    public final boolean save(int mode, Tournament series) {
        if (mode < 0 || mode >= MODES || !open()) {
            return false;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(GameContext.playerTeam);
            out.writeInt(GameContext.opponentTeam);
            out.writeInt(GameContext.matchLength);
            out.writeInt(GameContext.playerOrder.length);
            for (int i = 0; i < GameContext.playerOrder.length; i++) {
                out.writeInt(GameContext.playerOrder[i]);
            }
            out.writeBoolean(series != null);
            if (series != null) {
                out.writeInt(series.stage);
                out.writeInt(series.pairingCount);
                out.writeInt(series.standingCount);
                for (int i = 0; i < series.pairingCount; i++) {
                    out.writeInt(series.matches[i].teamA);
                    out.writeInt(series.matches[i].teamB);
                }
                for (int i = 0; i < series.standingCount; i++) {
                    Tournament.Standing standing = series.teams[i];
                    out.writeInt(standing.teamId);
                    out.writeInt(standing.group);
                    out.writeInt(standing.played);
                    out.writeInt(standing.wins);
                    out.writeInt(standing.losses);
                    out.writeInt(standing.draws);
                    out.writeInt(standing.points);
                    out.writeInt(standing.rank);
                }
                for (int i = 0; i < series.teamIndex.length; i++) {
                    out.writeInt(series.teamIndex[i]);
                }
                for (int i = 0; i < series.matchOrder.length; i++) {
                    out.writeInt(series.matchOrder[i]);
                }
                out.writeInt(series.currentMatch);
                out.writeInt(series.stageOver ? 1 : 0);
            }
            out.flush();
            byte[] data = bytes.toByteArray();
            store.setRecord(mode + 1, data, 0, data.length);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restores what save wrote for mode into the GameContext choices and, if the save holds one
     * and series is not null, into series. Returns false when there is no save.
     */
    public final boolean load(int mode, Tournament series) {
        if (!hasSave(mode)) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(store.getRecord(mode + 1)));
            GameContext.playerTeam = in.readInt();
            GameContext.opponentTeam = in.readInt();
            GameContext.matchLength = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                GameContext.playerOrder[i] = in.readInt();
            }
            if (in.readBoolean() && series != null) {
                // Arrays sized by the saved counts: setStage(1) and (2) keep stage 0's arrays.
                series.configure(-1);
                series.stage = in.readInt();
                series.pairingCount = in.readInt();
                series.standingCount = in.readInt();
                series.matches = new Tournament.Match[series.pairingCount];
                for (int i = 0; i < series.pairingCount; i++) {
                    series.matches[i] = new Tournament.Match();
                    series.matches[i].setTeams(in.readInt(), in.readInt());
                }
                series.teams = new Tournament.Standing[series.standingCount];
                for (int i = 0; i < series.standingCount; i++) {
                    Tournament.Standing standing = series.teams[i] = new Tournament.Standing();
                    standing.teamId = in.readInt();
                    standing.group = in.readInt();
                    standing.played = in.readInt();
                    standing.wins = in.readInt();
                    standing.losses = in.readInt();
                    standing.draws = in.readInt();
                    standing.points = in.readInt();
                    standing.rank = in.readInt();
                }
                for (int i = 0; i < series.teamIndex.length; i++) {
                    series.teamIndex[i] = in.readInt();
                }
                for (int i = 0; i < series.matchOrder.length; i++) {
                    series.matchOrder[i] = in.readInt();
                }
                series.currentMatch = in.readInt();
                series.stageOver = in.readInt() != 0;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empties the save of mode, for a finished match or series.
     */
    public final void delete(int mode) {
        if (mode < 0 || mode >= MODES || !open()) {
            return;
        }
        try {
            store.setRecord(mode + 1, new byte[0], 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
            store = null;
        }
    }
}
