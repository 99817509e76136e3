import javax.microedition.lcdui.Graphics;

/**
 * A single moving bubble. Position is tracked in integer pixels; each
 * frame it moves by whole-pixel steps plus a carry from per-axis
 * hundredths accumulators, and it bounces between {@link #minX} and
 * {@link #maxX}.
 */
public final class Bubble extends Sprite {
  /** Index into the 5-colour palette; 4 is grey. */
  private int  colourIndex;

  /** Set by {@link #markBurst()}. */
  public  boolean burst = false;

  /** Aim angle magnitude (always ≥ 0); the sign is stored in {@link #movingRight}. */
  private int     angle;

  /** Horizontal direction flag (true = right). */
  public  boolean movingRight;

  /** Left bounce limit. */
  public  int minX;

  /** Right bounce limit. */
  public  int maxX;

  public  boolean ready;

  public  boolean active;

  /** Whole pixels moved per frame along x. */
  private int stepX;

  /** Whole pixels moved per frame along y. */
  private int stepY;

  /** Sub-pixel accumulator along x, in hundredths. */
  private int fracX;

  /** Sub-pixel accumulator along y, in hundredths. */
  private int fracY;

  /** Amount added to {@link #fracX} each frame. */
  private int fracStepX;

  /** Amount added to {@link #fracY} each frame. */
  private int fracStepY;

  public  int row;

  public  int col;


  public Bubble(int colourIndex) {
    this.colourIndex = colourIndex;
    setWidth(13);
    setHeight(13);
    setDepth(5);
  }


  /** Paints a filled disc in the colour selected by {@link #colourIndex}. */
  public final void paint(Graphics g) {
    int saved = g.getColor();
    switch (colourIndex) {
      case 0: g.setColor(0, 0, 200);   break;
      case 1: g.setColor(200, 200, 0); break;
      case 2: g.setColor(0, 200, 0);   break;
      case 3: g.setColor(200, 0, 0);   break;
      case 4: g.setColor(100, 100, 100); break;
      default: break;
    }
    // Drawn from the top-left corner as a 13-px disc. A colour index outside 0..4 keeps the
    // caller's current colour.
    g.fillArc(getX(), getY(), 13, 13, 0, 360);

    g.setColor(0, 0, 0);
    g.drawArc(getX(), getY(), 13, 13, 0, 360);

    g.setColor(saved);
  }


  /* ────── angle (sign + magnitude) ──────── */

  public final void setAngle(int angle) {
    this.angle = Math.abs(angle);
    // Zero counts as moving right.
    movingRight = (angle < 0) ? false : true;
  }


  /** Re-derives {@link #stepX}, {@link #stepY}, {@link #fracStepX},
      {@link #fracStepY} from the current {@link #angle}. */
  public final void recomputeSteps() {
    // move reads these cached values, so call this whenever angle changes.
    stepX     = LevelTables.stepX(angle);
    stepY     = LevelTables.stepY(angle);
    fracStepX = LevelTables.fracStepX(angle);
    fracStepY = LevelTables.fracStepY(angle);
  }


  public final void resetFraction() {
    fracX = 0;
    fracY = 0;
  }


  /** Advances the bubble by one frame. Bounces off the play-field
      wall edges as needed. */
  public final void move() {
    int dx = 0;
    int dy = 0;

    // Hundredths carry into whole pixels. Example: fracStepX 30 gives 30, 60, 90, then 120 carries
    // one pixel and leaves 20.
    fracX += fracStepX;
    fracY += fracStepY;
    if (fracX >= 100) { dx++; fracX -= 100; }
    if (fracY >= 100) { dy++; fracY -= 100; }

    try {
      // Within 6 px of a limit, the direction is forced away from it and the fractions reset; dx
      // and dy for this frame were already taken.
      if (getX() <= minX + 6) { setAngle(angle); movingRight = true;  resetFraction(); recomputeSteps(); }
      if (getX() >= maxX - 6) { setAngle(angle); movingRight = false; resetFraction(); recomputeSteps(); }
    } catch (Exception e) { e.printStackTrace(); }

    // Steps are subtracted from y, so positive steps move the bubble upward whichever way it
    // travels.
    if (movingRight) setPosition(getX() + stepX + dx, getY() - stepY - dy);
    else             setPosition(getX() - stepX - dx, getY() - stepY - dy);
  }


  /** Returns the next position the bubble will reach if it takes a
      single more step, without committing it. */
  public final Cell nextPosition() {
    // Repeats the carry and edge tests of move on copies, changing no field.
    int dx = 0;
    int dy = 0;
    int fx = fracX + fracStepX;
    int fy = fracY + fracStepY;
    if (fx >= 100) dx++;
    if (fy >= 100) dy++;

    boolean right = movingRight;
    if (getX() <= minX + 6) right = true;
    if (getX() >= maxX - 6) right = false;

    if (right) return new Cell(getX() + stepX + dx, getY() - stepY - dy);
    else       return new Cell(getX() - stepX - dx, getY() - stepY - dy);
  }


  /** {@code true} if {@code other}'s position is within 10 pixels of
      ours. */
  public final boolean collidesWith(Bubble other) {
    if (other == null) return false;
    int dx = Math.abs(other.getX() - getX());
    int dy = Math.abs(other.getY() - getY());
    // Compares top-left corners, which is the same as comparing centres because every bubble is 13
    // px. Example: dx 6 and dy 8 give exactly 100, which counts as a hit.
    if (dx * dx + dy * dy <= 100) return true;
    return false;
  }


  public final int  getColourIndex() { return colourIndex; }
  public final void markBurst()      { burst = true; }


  /** Switches the bubble to the grey colour (palette slot 4). */
  public final void fadeOut() {
    // The previous colour is not kept, so this change cannot be undone here.
    setGrey();
  }

  private void setGrey() {
    colourIndex = 4;
  }
}
