import java.util.Vector;

import javax.microedition.lcdui.List;

/**
 * {@link List} populated from a {@link HighScoreTable}.
 */
public final class HighScoreList extends List {
  private HighScoreTable table;


  public HighScoreList(HighScoreTable table, BubbleCrash game) {
    super("", List.IMPLICIT);
    this.table = table;
  }


  /** Reloads the table's entries and appends one row per entry;
      format is "rank - label - score". */
  public final void fillList() {
    // Rows are appended to whatever the list already holds. Ranks start at 1 and follow descending
    // score order.
    Vector entries = table.getEntries();
    for (int i = 0; i < entries.size(); i++) {
      LabeledValue entry = (LabeledValue) entries.elementAt(i);
      append(new StringBuffer()
              .append(i + 1)
              .append(" - ")
              .append(entry.label)
              .append(" - ")
              .append(entry.count)
              .toString(),
          null);
    }
  }
}
