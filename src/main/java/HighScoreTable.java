import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * High-score table model + RMS persistence. Each entry is stored as a
 * "name;score" UTF string in its own record of the record store named
 * {@code bubblepy}.
 */
public final class HighScoreTable {
  /** Cached entries (rebuilt on every loadEntries(), sorted by score). */
  private Vector entries = new Vector();

  /** Score about to be saved. */
  public int    pendingScore;

  /** Name of the player about to be saved. */
  public String pendingName;


  /* ─────────────────────── RMS plumbing ────────────────────── */


  /** Writes a single entry to the end of the store. */
  private static void writeRecord(LabeledValue entry) {
    ByteArrayOutputStream byteOut = null;
    DataOutputStream      out     = null;
    RecordStore           store   = null;
    try {
      // true creates the store on first use. Each entry is one writeUTF string, which loadEntries
      // reads back with readUTF.
      store = RecordStore.openRecordStore("bubblepy", true);
      byteOut = new ByteArrayOutputStream();
      out     = new DataOutputStream(byteOut);

      out.writeUTF(new StringBuffer()
          .append(entry.label)
          .append(';')
          .append(String.valueOf(entry.count))
          .toString());
      out.flush();

      byte[] data = byteOut.toByteArray();
      store.addRecord(data, 0, data.length);

      out.close();
      byteOut.close();
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    } finally {
      // Closed on every path, so a failed add does not leave the store open.
      if (store != null) {
        try {
          store.closeRecordStore();
        } catch (RecordStoreException e) {
          e.printStackTrace();
        }
      }
    }
  }


  /** Wipes the high-score record store. */
  private static void deleteStore() {
    try {
      RecordStore.deleteRecordStore("bubblepy");
    } catch (RecordStoreNotFoundException ignored) {
      /* No store yet, nothing to delete. */
    } catch (RecordStoreException ignored) {
    }
  }


  /** Sorts the cached entry vector by descending score (exchange sort). */
  private void sortByScore() {
    // Descending order, highest at index 0. Two equal scores are never swapped with each other.
    for (int i = 0; i < entries.size() - 1; i++) {
      for (int j = i + 1; j < entries.size(); j++) {
        LabeledValue x = (LabeledValue) entries.elementAt(i);
        LabeledValue y = (LabeledValue) entries.elementAt(j);
        if (y.count > x.count) {
          entries.setElementAt(y, i);
          entries.setElementAt(x, j);
        }
      }
    }
  }


  /* ─────────────────────── public API ──────────────────── */


  /**
   * Reads the record store and rebuilds {@code entries}. Safe to call
   * repeatedly; the previous contents are discarded first.
   */
  public final void loadEntries() {
    RecordStore store = null;
    RecordEnumeration row = null;

    try {
      store = RecordStore.openRecordStore("bubblepy", true);
      // Cleared only after the store opens, so a failed open keeps the previous cached entries.
      entries.removeAllElements();

      row = store.enumerateRecords(null, null, false);
      while (row.hasNextElement()) {
        LabeledValue entry = new LabeledValue();

        byte[] data = store.getRecord(row.nextRecordId());
        ByteArrayInputStream byteIn = null;
        DataInputStream stream = null;

        try {
          byteIn = new ByteArrayInputStream(data);
          stream = new DataInputStream(byteIn);

          String payload = stream.readUTF();
          try {
            // The payload is split at the first ';', so a label never contains one. A score that
            // does not parse becomes 0 and the label is left unset.
            int sep = payload.indexOf(';');
            String label = payload.substring(0, sep);
            entry.count = Integer.parseInt(
                payload.substring(sep + 1, payload.length()));
            entry.label = label;
          } catch (NumberFormatException nfe) {
            entry.count = 0;
          }

          stream.close();
          byteIn.close();
          // An entry is added only when readUTF succeeded; a record that fails to read is skipped.
          entries.addElement(entry);
        } catch (IOException ignored) {
        } finally {
          try {
            if (stream != null) stream.close();
            if (byteIn != null) byteIn.close();
          } catch (IOException ioe) {
            ioe.printStackTrace();
          }
        }
      }
      row.destroy();
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    } finally {
      if (store != null) {
        try {
          store.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
          e.printStackTrace();
        } catch (RecordStoreException e) {
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * Finds the insertion index for {@link #pendingScore}: walks the
   * sorted table and returns the first slot whose existing score is
   * not greater than the pending one. Returns {@code size} when the
   * pending score should land at the bottom.
   */
  public final int findInsertIndex() {
    loadEntries();
    sortByScore();
    int i;
    // Walks up from the bottom past every score not above the pending one, so a tie places the new
    // score above the old equals. Example: table 50, 30, 30, 10 with pending 30 returns 1; an
    // empty table returns 0.
    for (i = entries.size() - 1; i >= 0; i--) {
      LabeledValue entry = (LabeledValue) entries.elementAt(i);
      if (pendingScore < entry.count) break;
    }
    return i + 1;
  }


  /**
   * Commits the pending entry to the table. Only the top 5 entries are
   * written back to the store.
   */
  public final void saveScore() {
    loadEntries();
    sortByScore();

    LabeledValue mySlot = new LabeledValue(pendingName, pendingScore);
    // findInsertIndex reloads and re-sorts entries itself, so the index matches the vector filled
    // here.
    int idx = findInsertIndex();
    if (idx < 0) return;

    if (idx >= 0 && idx < entries.size()) entries.insertElementAt(mySlot, idx);
    else                                  entries.addElement(mySlot);

    // The store is deleted first because writeRecord appends; without this, old records would
    // remain alongside the new ones. Only the first five sorted entries are written.
    deleteStore();
    for (int i = 0; i < entries.size() && i < 5; i++)
      writeRecord((LabeledValue) entries.elementAt(i));
  }


  /** Reloads, sorts and returns the entry vector. */
  public final Vector getEntries() {
    loadEntries();
    sortByScore();
    // This is the live cached vector; the next loadEntries call clears and refills it.
    return entries;
  }
}
