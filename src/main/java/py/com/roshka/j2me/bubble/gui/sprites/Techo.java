/*
 * Ceiling sprite drawn from the image manager's "Techo" image, whose y is the image's lower edge.
 */
package py.com.roshka.j2me.bubble.gui.sprites;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.util.gui.ImageManager;
import py.com.roshka.j2me.util.gui.Sprite;

public final class Techo extends Sprite
{
    private Image image;

    public Techo()
    {
        image = ImageManager.getImageManager().getImage("Techo");
    }

    /**
     * Moves the ceiling by dy pixels, so a positive dy brings it down the screen; x never changes
     * here.
     */
    public final void scroll(int dy)
    {
        setPosY(getPosY() + dy);
    }

    public final void paint(Graphics g)
    {
        // With the BOTTOM anchor, y gives the ceiling image's lower edge.
        g.drawImage(image, getPosX(), getPosY(), Graphics.BOTTOM | Graphics.LEFT);
    }
}
