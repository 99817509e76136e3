/*
 * Holds the background scene and the sprites sorted by ascending zOrder. render draws the scene
 * first and then each sprite in order, so higher zOrder paints on top, and finishes by running
 * garbage collection. beginDraw raises drawDepth and each render lowers it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayer
{
    private Vector sprites;
    public Background scene;
    private int drawDepth;

    public SpriteLayer(Background background)
    {
        sprites = new Vector();
        scene = background;
        drawDepth = 0;
    }

    // Binary search keeps the sprites ordered by zOrder
    public final int insertSprite(Sprite sprite)
    {
        int index = 0;        
        int bottom = sprites.size();        
        int zOrder = sprite.zOrder;
        int currentIndex = 0;
        // Starts above zOrder so an empty list skips the loop and inserts at index 0.
        int currentZOrder = zOrder + 1;

        while(bottom > index)
        {
            currentIndex = (index + bottom) / 2;
            currentZOrder = ((Sprite) sprites.elementAt(currentIndex)).zOrder;
            if(zOrder < currentZOrder)
                bottom = currentIndex;
            else
                index = currentIndex + 1;
            // On an equal zOrder the loop stops, and the increment below places the new sprite
            // just after that match. Inserting 5 into [1, 5, 9] puts it at index 2.
            if(zOrder == currentZOrder)
                break;
        }
        // Inserting 7 into [1, 5, 9] ends on 9 at index 2 with no increment, so 7 goes before 9.
        if(zOrder >= currentZOrder)
            currentIndex++;
        sprites.insertElementAt(sprite, currentIndex);
        return currentIndex;
    }

    public final void beginDraw()
    {
        drawDepth++;
    }

    public final void removeSprite(Sprite sprite)
    {
        sprites.removeElement(sprite);
    }

    public final void render(Graphics g)
    {
        renderSprites(g);
    }

    private void renderSprites(Graphics g)
    {     
        scene.draw(g);
        for(int i = 0; i < sprites.size(); i++)
        {
            ((Sprite) sprites.elementAt(i)).draw(g);
        }
        drawDepth--;
        // Asks for a garbage collection after every render.
        Runtime.getRuntime().gc();
    }
}
