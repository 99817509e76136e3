import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Help screen. Word-wraps a long help string into 60-column rows and
 * draws up to 20 lines with a vertical scroll offset; UP/DOWN moves the
 * scroll, FIRE returns to the title.
 */
public final class HelpCanvas extends Canvas {
  public BubbleCrash game;

  private int scrollOffset = 10;
  private int lineHeight   = 5;
  private int contentBottom;
  private int margin       = 5;
  private int lineCount    = 0;

  private Font plainFont;
  private Font boldFont;

  /**
   * Up to 20 rows of 60 chars. Rows are broken by pixel width, not by column count.
   */
  private char[][] wrappedLines = new char[20][60];

  private char[] helpText = {
      'T','h','e',' ','g','a','m','e',' ','c','o','n','s','i','s','t','s',' ','i','n',' ','b','u','r','s','t','i','n','g',' ','t','h','e',' ','b','u','b','b','l','e','s',' ','t','h','a','t',' ','a','p','p','e','a','r',' ','i','n',' ','t','h','e',' ',
      'd','i','s','p','l','a','y',' ','b','e','f','o','r','e',' ','t','h','a','n',' ','o','n','e',' ','o','f',' ','t','h','e','m',' ','r','e','a','c','h','e','s',' ','t','h','e',' ','g','r','o','u','n','d','.',' ',
      'Y','o','u',' ','h','a','v','e',' ','a',' ','g','u','n',' ','w','h','i','c','h',' ','s','h','o','o','t','s',' ','a',' ','p','r','o','j','e','c','t','i','l','e',' ','w','i','t','h',' ','a',' ','g','i','v','e','n',' ','c','o','l','o','u','r',',',' ',
      't','h','e','n',' ','a','l','l',' ','t','h','e','s','e',' ','b','u','b','b','l','e','s',' ','w','i','l','l',' ','b','u','r','s','t','.',' ',
      'Y','o','u',' ','w','i','l','l',' ','p','a','s','s',' ','t','o',' ','t','h','e',' ','n','e','x','t',' ','l','e','v','e','l',' ','w','h','e','n',' ','y','o','u',' ','b','u','r','s','t',' ','a','l','l',' ','t','h','e',' ','b','u','b','b','l','e','s',' ','i','n',' ','t','h','e',' ','c','u','r','r','e','n','t',' ','o','n','e','.'
  };

  private char[] functionKeysHeading = {'F','u','n','c','t','i','o','n',' ','k','e','y','s'};
  private char[] moveGunLabel        = {'M','o','v','e',' ','g','u','n',':'};
  private char[] keyRightLabel       = {'-','K','e','y',' ','r','i','g','h','t'};
  private char[] keyLeftLabel        = {'-','K','e','y',' ','l','e','f','t'};
  private char[] shootLabel          = {
      'S','h','o','o','t',' ','p','r','o','j','e','c','t','i','l','e',':',' ','b','u','t','t','o','n',' ','O','K'};


  /**
   * Wraps the hard-coded {@code helpText} into rows that fit the canvas
   * width and caches the resulting character grid for {@link #paint}.
   */
  public HelpCanvas(BubbleCrash game) {
    int wrapLimit;

    this.game = game;
    plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,      Font.SIZE_SMALL);
    boldFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    // Row width in pixels; for example, a 128-px canvas gives 123.
    wrapLimit = getWidth() - margin;

    int col = 0;
    int pxUsed = 0;

    /* Fill the wrap buffer with spaces. */
    for (int r = 0; r < 20; r++)
      for (int c = 0; c < 60; c++)
        wrappedLines[r][c] = ' ';

    for (int i = 0; i < helpText.length; i++) {
      int charWidth = plainFont.charWidth(helpText[i]);
      pxUsed += charWidth;
      // The char is stored before the width test, so an overflowing char is written and then
      // undone below.
      wrappedLines[lineCount][col] = helpText[i];

      if (pxUsed > wrapLimit) {
        /* Roll back to the last space and start a new row. */
        while (wrappedLines[lineCount][col] != ' ') {
          wrappedLines[lineCount][col] = ' ';
          col--; i--;
        }
        col = 0; lineCount++; pxUsed = 0;
      } else {
        col++;
      }
    }
    // The scroll step equals one text row and replaces the initial 5.
    lineHeight = plainFont.getHeight();
  }


  protected final void paint(Graphics g) {
    Font  oldFont  = g.getFont();
    int   oldColor = g.getColor();
    // lineCount is the index of the last, partly filled row, so the legend starts one row below
    // it.
    int   headOff  = scrollOffset + (lineCount + 1) * plainFont.getHeight();

    g.setColor(255, 255, 255);
    g.setFont(plainFont);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(0, 0, 0);
    // The inclusive bound draws the last partial row. Each row is drawn in full, trailing spaces
    // included.
    for (int line = 0; line <= lineCount; line++) {
      g.drawChars(wrappedLines[line], 0, wrappedLines[line].length,
          margin, scrollOffset + line * plainFont.getHeight(),
          Graphics.TOP | Graphics.LEFT);
    }

    /* Key-cap legend below the wrapped body. */
    g.setFont(boldFont);
    g.drawChars(functionKeysHeading, 0, functionKeysHeading.length,
        margin, headOff, Graphics.TOP | Graphics.LEFT);

    g.setFont(plainFont);
    g.drawChars(moveGunLabel, 0, moveGunLabel.length,
        margin + 5, headOff + boldFont.getHeight(),
        Graphics.TOP | Graphics.LEFT);
    g.drawChars(keyRightLabel, 0, keyRightLabel.length,
        margin + 5 + 5, headOff + boldFont.getHeight() + plainFont.getHeight(),
        Graphics.TOP | Graphics.LEFT);
    g.drawChars(keyLeftLabel, 0, keyLeftLabel.length,
        margin + 5 + 5, headOff + boldFont.getHeight() + 2 * plainFont.getHeight(),
        Graphics.TOP | Graphics.LEFT);
    g.drawChars(shootLabel, 0, shootLabel.length,
        margin + 5, headOff + boldFont.getHeight() + 3 * plainFont.getHeight(),
        Graphics.TOP | Graphics.LEFT);

    g.setColor(oldColor);
    g.setFont(oldFont);
    // Top of the last legend line. keyPressed reads it, so it stays 0 until the first paint and
    // DOWN does nothing before then.
    contentBottom = headOff + boldFont.getHeight() + 3 * plainFont.getHeight();

    /* Ask the VM for a garbage collection pass. */
    Runtime.getRuntime().gc();
  }


  /**
   * Vertical scroll driver. UP scrolls back toward the top (offset 10),
   * DOWN scrolls further down while content is below the screen,
   * FIRE returns to the title.
   */
  protected final void keyPressed(int keyCode) {
    switch (getGameAction(keyCode)) {
      case UP:
        // The offset only moves in lineHeight steps from 10, so UP stops exactly back at 10.
        if (scrollOffset < 10) { scrollOffset += lineHeight; repaint(); }
        break;
      case DOWN:
        // Scrolls only while the last legend line is not fully on screen.
        if (contentBottom > getHeight() - lineHeight) { scrollOffset -= lineHeight; repaint(); }
        break;
      case FIRE:
        game.showTitleScreen();
        break;
      default:
        break;
    }
  }
}
