import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ceiling sprite, drawn from techo.png anchored at its bottom-left
 * corner.
 */
public final class CeilingSprite extends Sprite {
  private Image ceilingImage;


  public CeilingSprite() {
    try {
      ceilingImage = Image.createImage("/techo.png");
    } catch (IOException ignored) { }
  }


  /** Adjusts the vertical offset. */
  public final void moveVertically(int deltaY) {
    setY(getY() + deltaY);
  }


  public final void paint(Graphics g) {
    // The BOTTOM anchor makes y the ceiling's lower edge, so a positive moveVertically delta
    // pushes it down.
    g.drawImage(ceilingImage, getX(), getY(), Graphics.BOTTOM | Graphics.LEFT);
  }
}
