import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the tournament's progress in three record stores:
 * "country" holds the 12 team codes in list order, one writeUTF per record, ids 1 to 12. The
 * order depends on the stage: stage 0 is teamCodes order, with group g at positions g, g + 4 and
 * g + 8; later stages put the Super 8, then the semifinalists (0 v 3, 1 v 2), then the finalists
 * first.
 * "matchinfo" holds one record: writeInt team position, stage and index of the next match.
 * "result" holds one record per fixture the user played in the current stage (CricketMatch deletes
 * it after stages 0 and 1): writeUTF code A, code B, then "1" if A won or "0" if B won, the triple
 * layout of CricketCanvas.groupAFixtures.
 * All methods catch their own exceptions.
 */
public final class Progress {

    /**
     * CricketMatch sets it to false when a match leaves the stage unchanged; nothing reads it.
     */
    public boolean running;
    /**
     * The SuperS list, loaded on first use: per Super 8 position three pairs of opponent code and
     * day.
     */
    private Vector superFixtures;

    public Progress(CricketCanvas canvas) {
    }

    /**
     * Writes the stage 0 order (teamCodes) into an empty "country" store. A filled store is left
     * as it is, since after stage 0 it holds the reordered list.
     */
    public void init() {
        writeNames(CricketCanvas.teamCodes, false);
    }

    /**
     * Returns the 12 codes of "country" in list order, or a copy of teamCodes while the store is
     * missing or empty.
     */
    public String[] getTeamNames() {
        String[] names = new String[12];
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("country", false);
            for (int i = 0; i < 12; i++) {
                names[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readUTF();
            }
        } catch (Exception exception) {
            System.arraycopy(CricketCanvas.teamCodes, 0, names, 0, 12);
        } finally {
            close(store);
        }
        return names;
    }

    /**
     * Returns 1 if "matchinfo" holds a record, after loading it into selectedTeam, stageIndex and
     * matchIndex. Returns 0 and changes nothing if there is none.
     */
    public int loadMatchInfo() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("matchinfo", false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            CricketCanvas.selectedTeam = in.readInt();
            CricketCanvas.stageIndex = in.readInt();
            CricketCanvas.matchIndex = in.readInt();
            return 1;
        } catch (Exception exception) {
            return 0;
        } finally {
            close(store);
        }
    }

    /**
     * Sets selectedTeam, stageIndex and matchIndex and saves them as the "matchinfo" record.
     */
    public void saveMatchInfo(int team, int stage, int match) {
        CricketCanvas.selectedTeam = team;
        CricketCanvas.stageIndex = stage;
        CricketCanvas.matchIndex = match;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(team);
            out.writeInt(stage);
            out.writeInt(match);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        put("matchinfo", 1, buffer.toByteArray());
    }

    /**
     * Stores the user's fixture between list positions team and opponent; won is 1 if team won.
     * The codes are stored, not the positions, and an earlier result for the same pair is
     * replaced.
     */
    public void storeResult(int team, int opponent, int won) {
        String[] names = getTeamNames();
        String[] stored = readResults();
        int index = find(stored, names[team], names[opponent]);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeUTF(names[team]);
            out.writeUTF(names[opponent]);
            out.writeUTF(String.valueOf(won));
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        put("result", (index < 0 ? stored.length : index) / 3 + 1, buffer.toByteArray());
    }

    /**
     * Fills the table fields of the current stage, which paint state 8 draws, with the fixtures
     * played so far.
     */
    public void loadResults() {
        tally(getTeamNames(), CricketCanvas.stageIndex, CricketCanvas.selectedTeam, false);
    }

    /**
     * Does nothing: storeResult has saved the user's fixtures, and loadResults derives the
     * others from the fixture lists each time.
     */
    public void saveResults() {
    }

    /**
     * Ends stage: fills its table fields with the final standings, writes the next stage's order
     * into "country" and returns the new position of teamName (12 if absent). team is the user's
     * position in the current order.
     */
    public int endStage(int team, int stage, String teamName) {
        String[] names = getTeamNames();
        int[] won = tally(names, stage, team, true);
        if (stage == 0) {
            // Qualifiers keep their slot; a qualifier from g + 8 swaps with the seed that went out.
            for (int g = 0; g < 4; g++) {
                int out = g;
                for (int p = g + 4; p < 12; p += 4) {
                    if (ahead(names, won, out, p)) {
                        out = p;
                    }
                }
                String code = names[out];
                names[out] = names[g + 8];
                names[g + 8] = code;
            }
        } else if (stage == 1) {
            // A team is in the top 2 of its Super 8 group when fewer than two of its three
            // opponents stand above it. The top 4 come first, then the rest, each by ranking.
            boolean[] top = new boolean[8];
            for (int p = 0; p < 8; p++) {
                int above = 0;
                for (int k = 0; k < 3; k++) {
                    if (ahead(names, won, superOpponent(p, k), p)) {
                        above++;
                    }
                }
                top[p] = above < 2;
            }
            String[] order = new String[8];
            int n = 0;
            for (int pass = 0; pass < 2; pass++) {
                for (int r = 0; r < 12; r++) {
                    int p = indexOf(names, CricketCanvas.teamCodes[r]);
                    if (p < 8 && top[p] == (pass == 0)) {
                        order[n++] = names[p];
                    }
                }
            }
            System.arraycopy(order, 0, names, 0, 8);
        } else if (stage == 2) {
            // Winners of 0 v 3 and 1 v 2 become the finalists 0 and 1, the losers 2 and 3.
            int first = won[0] > 0 ? 0 : 3;
            int second = won[1] > 0 ? 1 : 2;
            String[] semi = {names[first], names[second], names[3 - first], names[3 - second]};
            System.arraycopy(semi, 0, names, 0, 4);
        }
        writeNames(names, true);
        return indexOf(names, teamName);
    }

    /**
     * Deletes the finished stage's "result" store. The table fields need no clearing, since
     * loadResults recomputes them from it.
     */
    public void clearResults() {
        try {
            RecordStore.deleteRecordStore("result");
        } catch (RecordStoreException exception) {
            // CricketMatch has normally deleted it already.
        }
    }

    /**
     * Counts played and won matches per list position for the fixtures of stage and copies them
     * into that stage's table fields (the xxxPlayed and the xxxWon fields). Returns won. The
     * user's fixtures count once stored. Computer fixtures count when all is true, and otherwise
     * from the user's first match in stage 0, from round matchIndex on in stage 1, and once the
     * user's semifinal is stored in stage 2.
     */
    private int[] tally(String[] names, int stage, int user, boolean all) {
        int[] played = new int[12];
        int[] won = new int[12];
        String[] stored = readResults();
        int teams = stage == 0 ? 12 : stage == 1 ? 8 : stage == 2 ? 4 : 0;
        int rounds = stage == 0 ? 2 : stage == 1 ? 3 : 1;
        for (int p = 0; p < teams; p++) {
            for (int k = 0; k < rounds; k++) {
                int q;
                boolean due;
                if (stage == 0) {
                    q = (p + 4 + 4 * k) % 12;
                    due = CricketCanvas.matchIndex > 0;
                } else if (stage == 1) {
                    q = superOpponent(p, k);
                    due = k < CricketCanvas.matchIndex;
                } else {
                    q = 3 - p;
                    due = result(stored, names[user], names[3 - user]) >= 0;
                }
                int r = result(stored, names[p], names[q]);
                if (r < 0 && p != user && q != user && (all || due)) {
                    r = computerResult(names[p], names[q]);
                }
                if (r >= 0) {
                    played[p]++;
                    won[p] += r;
                }
            }
        }
        switch (stage) {
            case 0: {
                int g = user % 4;
                CricketCanvas.groupIndex = g;
                CricketCanvas.firstPlayed = played[g];
                CricketCanvas.secondPlayed = played[g + 4];
                CricketCanvas.thirdPlayed = played[g + 8];
                CricketCanvas.firstWon = won[g];
                CricketCanvas.secondWon = won[g + 4];
                CricketCanvas.thirdWon = won[g + 8];
                break;
            }
            case 1: {
                for (int j = 0; j < 8; j++) {
                    CricketCanvas.superPlayed[j] = played[j];
                    CricketCanvas.superWon[j] = won[j];
                }
                break;
            }
            case 2: {
                CricketCanvas.firstPlayed = played[0];
                CricketCanvas.secondPlayed = played[1];
                CricketCanvas.thirdPlayed = played[2];
                CricketCanvas.fourthPlayed = played[3];
                CricketCanvas.firstWon = won[0];
                CricketCanvas.secondWon = won[1];
                CricketCanvas.thirdWon = won[2];
                CricketCanvas.fourthWon = won[3];
                break;
            }
            case 3: {
                // The final's order puts the semifinal winners at 0 and 1.
                CricketCanvas.firstWon = 1;
                CricketCanvas.secondWon = 1;
                CricketCanvas.thirdWon = 0;
                CricketCanvas.fourthWon = 0;
                break;
            }
        }
        return won;
    }

    /**
     * Returns the list position of the round-k opponent of Super 8 position p. SuperS names each
     * opponent by the code of its seed, teamCodes[position], which stays right when the user has
     * taken a seed's position.
     */
    private int superOpponent(int p, int k) {
        if (superFixtures == null) {
            superFixtures = new ResourceList("SuperS").load();
        }
        return indexOf(CricketCanvas.teamCodes, superFixtures.elementAt(p * 6 + k * 2).toString().trim());
    }

    /**
     * True when position p stands above q: more wins, or as many and a better ranking.
     */
    private static boolean ahead(String[] names, int[] won, int p, int q) {
        if (won[p] != won[q]) {
            return won[p] > won[q];
        }
        return indexOf(CricketCanvas.teamCodes, names[p]) < indexOf(CricketCanvas.teamCodes, names[q]);
    }

    /**
     * Returns 1 if a beats b in a match between computer teams, else 0: the CricketCanvas
     * fixture lists decide where they hold the pair, otherwise the better ranking (lower teamCodes
     * index) wins.
     */
    private static int computerResult(String a, String b) {
        String[][] lists = {CricketCanvas.groupAFixtures, CricketCanvas.groupBFixtures,
                CricketCanvas.groupCFixtures, CricketCanvas.groupDFixtures, CricketCanvas.semiFixtures};
        for (int i = 0; i < lists.length; i++) {
            int r = result(lists[i], a, b);
            if (r >= 0) {
                return r;
            }
        }
        return indexOf(CricketCanvas.teamCodes, a) < indexOf(CricketCanvas.teamCodes, b) ? 1 : 0;
    }

    /**
     * Returns 1 if a beat b in the triples, 0 if b beat a, and -1 if they hold no such pair.
     */
    private static int result(String[] triples, String a, String b) {
        int i = find(triples, a, b);
        if (i < 0) {
            return -1;
        }
        // "1" means the first team of the triple won.
        return triples[i].equals(a) == triples[i + 2].equals("1") ? 1 : 0;
    }

    /**
     * Returns the index of the triple (team, team, "1"|"0") that pairs a and b in either order,
     * or -1.
     */
    private static int find(String[] triples, String a, String b) {
        for (int i = 0; i < triples.length; i += 3) {
            if ((triples[i].equals(a) && triples[i + 1].equals(b))
                    || (triples[i].equals(b) && triples[i + 1].equals(a))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of code in list, or list.length if absent.
     */
    private static int indexOf(String[] list, String code) {
        int i = 0;
        while (i < list.length && !list[i].equals(code)) {
            i++;
        }
        return i;
    }

    /**
     * Returns the "result" records as consecutive triples; record id n is the triple at index
     * 3 * (n - 1). Records are only added or replaced, never deleted one by one, so the ids run
     * from 1 to the record count. Empty when the store is missing.
     */
    private static String[] readResults() {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("result", false);
            String[] triples = new String[store.getNumRecords() * 3];
            for (int i = 0; i < triples.length; i += 3) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i / 3 + 1)));
                triples[i] = in.readUTF();
                triples[i + 1] = in.readUTF();
                triples[i + 2] = in.readUTF();
            }
            return triples;
        } catch (Exception exception) {
            return new String[0];
        } finally {
            close(store);
        }
    }

    /**
     * Writes names as records 1 to 12 of "country". An empty store gets them added; a filled one
     * is overwritten only when replace is true.
     */
    private static void writeNames(String[] names, boolean replace) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore("country", true);
            boolean empty = store.getNumRecords() == 0;
            if (empty || replace) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                for (int i = 0; i < 12; i++) {
                    out.writeUTF(names[i]);
                    byte[] data = buffer.toByteArray();
                    if (empty) {
                        store.addRecord(data, 0, data.length);
                    } else {
                        store.setRecord(i + 1, data, 0, data.length);
                    }
                    buffer.reset();
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        } finally {
            close(store);
        }
    }

    /**
     * Sets record id of the named store to data, or adds it as the next record when id is past
     * the last one.
     */
    private static void put(String name, int id, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            if (id > store.getNumRecords()) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(id, data, 0, data.length);
            }
        } catch (RecordStoreException exception) {
            exception.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException exception) {
                exception.printStackTrace();
            }
        }
    }
}
