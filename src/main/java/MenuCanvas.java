import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Top-level menu canvas.
 *
 * Page1 (state = 0): splash image.
 * Page2 (state = 2): menu background inicio.png + option strip (opciones.png,
 *                    6 frames). LEFT/RIGHT wrap through the 6 options,
 *                    skipping option 1; FIRE hands the selection to the game.
 */
public final class MenuCanvas extends Canvas {
  private BubbleCrash game;

  /** Current page — 0 = splash, 2 = menu. */
  public int state = 0;

  /** Active background image for the current page. */
  public Image backgroundImage;

  /** Option strip (opciones.png) - 6 states, frame width = strip width / 6. */
  public Image optionsImage;

  /** Currently highlighted option on the option strip (0..5). */
  public int selected;


  /**
   * Starts on the splash page with option 0 highlighted; only the splash image is loaded here.
   */
  public MenuCanvas(BubbleCrash game) {
    this.game = game;
    selected = 0;
    try {
      backgroundImage = Image.createImage("/kitmaker.png");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  /**
   * Loads the page-2 menu images when the menu page is active.
   */
  public final void loadMenuImages() {
    // Does nothing unless state is already 2, so set state first. If the first load fails, the
    // splash image stays as the background.
    if (state == 2) {
      try {
        backgroundImage = Image.createImage("/inicio.png");
        optionsImage = Image.createImage("/opciones.png");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Requests a repaint of the canvas.
   */
  public final void refresh() {
    repaint();
  }


  /* ────────────────────── drawing helpers ───────────── */


  /** Page-1: full-screen splash image. */
  private void drawBackground(Graphics g) {
    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
  }


  /** Page-2: paint inicio.png and highlighted strip frame. */
  private void drawMenu(Graphics g) {
    int saved = g.getColor();
    g.setColor(255, 255, 255);
    // The white fill covers any area the background image does not reach; the caller's colour is
    // put back afterwards.
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(saved);

    g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

    /* Strip: 6 frames, position x ~ 27 % of background width, y = 155. */
    int cx = g.getClipX();
    int cy = g.getClipY();
    int cw = g.getClipWidth();
    int ch = g.getClipHeight();
    int frameW = optionsImage.getWidth() / 6;

    // The clip is a one-frame window, and the strip is shifted left by selected frames so only
    // that frame shows. Example: a 300-px strip gives frameW 50, and selected 3 draws the strip
    // 150 px to the left.
    g.setClip(backgroundImage.getWidth() * 27 / 100, 155,
        frameW, optionsImage.getHeight());
    g.drawImage(optionsImage,
        backgroundImage.getWidth() * 27 / 100 - selected * frameW,
        155,
        Graphics.TOP | Graphics.LEFT);
    g.setClip(cx, cy, cw, ch);
  }


  /* ────────────── key handling for the option strip ──── */


  private void handleKey(int keyCode) {
    // Keys 4 and 6 are matched by their key codes, which no game action equals.
    switch ((keyCode == KEY_NUM4 || keyCode == KEY_NUM6) ? keyCode : getGameAction(keyCode)) {
      case LEFT:
      case KEY_NUM4:
        // Wraps 0 to 5; landing on 1 steps once more, so 2 goes to 0.
        if (selected > 0)         selected--;
        else if (selected == 0)   selected = 5;
        if (selected == 1) selected--;   /* option 1 is skipped */
        break;

      case RIGHT:
      case KEY_NUM6:
        // Wraps 5 to 0; landing on 1 steps once more, so 0 goes to 2.
        if (selected < 5)         selected++;
        else if (selected == 5)   selected = 0;
        if (selected == 1) selected++;   /* option 1 is skipped */
        break;

      case FIRE:                   /* select current option */
        // Returns without repainting; what shows next is left to the game.
        game.dispatchState();
        return;

      default:
        return;
    }
    repaint();
  }


  /* ────────────────── lcdui paint plumbing ──────────────────── */


  protected final void paint(Graphics g) {
    if (state == 0) drawBackground(g);
    if (state == 2) drawMenu(g);
  }


  /* ─────────────────── lcdui key plumbing ───────────────────── */


  protected final void keyPressed(int keyCode) {
    // Keys are ignored on the splash page.
    if (state == 2) handleKey(keyCode);
  }
}
