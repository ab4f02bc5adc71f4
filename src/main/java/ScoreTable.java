/*
 * Reads the five scores and names from record 1 of the "scores" store when constructed. It keeps
 * them in two parallel arrays and rewrites the whole table to that record each time a score is
 * accepted. A failed read or write is only logged.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, high to low, with the names they were recorded under; kept as one record
 * of the RecordStore "scores" so they survive a restart.
 */
public final class ScoreTable {
    private final int[] scores = new int[5];
    private final String[] names = { "", "", "", "", "" };

    public ScoreTable() {
        try {
            final RecordStore store = RecordStore.openRecordStore("scores", true);
            // A new store has no records, so a first run keeps five zero scores with empty names.
            if (store.getNumRecords() > 0) {
                final DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 5; ++i) {
                    this.scores[i] = in.readInt();
                    this.names[i] = in.readUTF();
                }
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            Log.log("scores not read: " + ex);
        }
    }

    /**
     * Returns the array itself, so callers see later changes.
     */
    public final int[] getScores() {
        return this.scores;
    }

    /**
     * A score below all five is not kept; otherwise the lower ones move down and the lowest drops.
     */
    public final void addScore(final int score, final String name) {
        int i = 0;
        // The new score goes after every entry at least as high, so equal scores keep the older
        // one ahead. With 500, 300, 300, 0, 0, a new 300 lands at index 3, and the last 0 drops. A
        // 0 into an all-zero table reaches 5 and is not kept.
        while (i < 5 && this.scores[i] >= score) {
            ++i;
        }
        if (i == 5) {
            return;
        }
        for (int j = 4; j > i; --j) {
            this.scores[j] = this.scores[j - 1];
            this.names[j] = this.names[j - 1];
        }
        this.scores[i] = score;
        this.names[i] = name;
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            for (int j = 0; j < 5; ++j) {
                out.writeInt(this.scores[j]);
                out.writeUTF(this.names[j]);
            }
            final byte[] record = bytes.toByteArray();
            final RecordStore store = RecordStore.openRecordStore("scores", true);
            // The first save adds the record, and later saves overwrite record 1.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            }
            else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex) {
            Log.log("scores not kept: " + ex);
        }
    }
}
