/*
 * Base for drawn objects: a position, a size and a zOrder that SpriteLayer sorts by, with draw
 * left to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite
{
    public int x;
    public int y;
    public int width;
    public int height;
    public int zOrder;

    public Sprite()
    {
    
    }

    public abstract void draw(Graphics graphics);

    public final void setPosition(int newX, int newY)
    {
        x = newX;
        y = newY;
    }
}
