import javax.microedition.lcdui.Graphics;

/**
 * Base class shared by every on-screen game object. Subclasses fill in
 * the {@link #paint(Graphics)} behaviour.
 */
public abstract class Sprite {
  /** Horizontal position in pixels. */
  private int posX;

  /** Vertical position in pixels. */
  private int posY;

  /** Width of the bounding box in pixels. */
  private int width;

  /** Height of the bounding box in pixels. */
  private int height;

  /** Depth value. */
  private int depth;


  /**
   * Plain storage with no checks; nothing here keeps position and size consistent.
   */
  public final int getHeight()                { return height; }
  public final void setHeight(int height)     { this.height = height; }

  public final int getWidth()                 { return width; }
  public final void setWidth(int width)       { this.width = width; }

  public final int getDepth()                 { return depth; }
  public final void setDepth(int depth)       { this.depth = depth; }

  public final int getX()                     { return posX; }
  public final void setX(int x)               { this.posX = x; }

  public final int getY()                     { return posY; }
  public final void setY(int y)               { this.posY = y; }

  /** Simultaneous (x, y) update. */
  public final void setPosition(int x, int y) {
    this.posX = x;
    this.posY = y;
  }


  /**
   * Each subclass picks its own anchor. ScoreBoard and CeilingSprite treat y as the bottom edge,
   * Bubble as the top-left corner.
   */
  public abstract void paint(Graphics g);
}
