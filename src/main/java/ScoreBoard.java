import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * HUD bar: "Points:" on the left and "Level:" on the right, both kept
 * as fixed-length char arrays whose numbers are filled in by
 * {@link #setValues}. The bar's bottom edge is at the sprite's y.
 */
public final class ScoreBoard extends Sprite {
  /** HUD text font. */
  Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

  /**
   * Score digits go from index 7, with room for five. Level digits start at index 6, with room for
   * two.
   */
  private char[] pointsLabel = {'P','o','i','n','t','s',':',' ',' ',' ',' ',' '};
  private char[] levelLabel  = {'L','e','v','e','l',':',' ',' '};


  public ScoreBoard(BubbleCanvas canvas, int width) {
    setWidth(width);
    setHeight(font.getHeight());
    // Argument order is level, then score, so the bar starts as Points:0 and Level:1.
    setValues(1, 0);
  }


  public final void paint(Graphics g) {
    Font oldFont = g.getFont();
    int oldColor = g.getColor();

    g.setColor(0, 0, 0);
    g.setFont(font);

    g.fillRect(getX(), getY() - getHeight(), getWidth(), getHeight());

    g.setColor(255, 255, 255);
    g.drawChars(pointsLabel, 0, pointsLabel.length, 2, getY(),
        Graphics.LEFT | Graphics.BOTTOM);
    g.drawChars(levelLabel, 0, levelLabel.length, getWidth() - 2, getY(),
        Graphics.BOTTOM | Graphics.RIGHT);

    g.setColor(oldColor);
    g.setFont(oldFont);
  }


  /* ──────────────────────── number frobbing ───────────────────── */


  /**
   * Writes {@code number} as decimal digits into {@code digits} starting
   * at offset.
   *
   * Each power of 10 from 10000 down yields one digit. Leading zeros are
   * suppressed (they are overwritten by the next digit); a zero number
   * leaves a single '0'.
   */
  private static void writeNumber(char[] digits, int offset, int number) {
    int accumulated = 0;
    int divisor = 10000;
    int writeIdx = 0;
    while (divisor >= 1) {
      // Subtracting the digits already found and the lower remainder leaves one digit times
      // divisor. Example for 305: divisor 100 gives 3, 10 gives 0, and 1 gives 5.
      int digit = (number - (accumulated + number % divisor)) / divisor;
      digits[writeIdx + offset] = (char) ('0' + digit);
      accumulated += (digits[writeIdx + offset] - '0') * divisor;
      divisor /= 10;
      // writeIdx stays 0 until a non-zero digit appears, so leading zeros get overwritten; inner
      // zeros advance it.
      if (digits[writeIdx + offset] == '0' && writeIdx <= 0) continue;
      writeIdx++;
    }
  }


  /** Clears the rest of {@code digits} (length {@code digits.length})
      starting {@code offset} characters in. */
  private static void clearChars(char[] digits, int offset) {
    for (int i = 0; i < digits.length - offset; i++)
      digits[i + offset] = ' ';
  }


  /**
   * Updates both HUD numbers. Internally stores each label as a fixed
   * char array so the next render can do a single drawChars() per line.
   */
  public final void setValues(int level, int score) {
    // Clearing first stops a shorter number from leaving old digits behind; otherwise 120 followed
    // by 95 would show 950.
    clearChars(pointsLabel, 7);
    clearChars(levelLabel,  6);
    writeNumber(pointsLabel, 7, score);
    writeNumber(levelLabel,  6, level);
  }
}
