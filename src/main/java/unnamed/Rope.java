/*
 * A rope sprite with three frames that cycle 1, 2, 3, 1 while animating is set. Elapsed time is
 * banked in 100-unit ticks.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Rope extends Sprite
{
    public int frame;
    private Image frames[];
    private long accumulator;
    public boolean animating = false;

    public Rope()
    {
        frames = new Image[3];
        // Frames are numbered from 1, and draw subtracts one to index the array.
        frame = 1;
        Assets.getInstance();
        try
        {
            frames[0] = Image.createImage("/cabo1.png");
            frames[1] = Image.createImage("/cabo2.png");
            frames[2] = Image.createImage("/cabo3.png");
        }
        catch(IOException ioexception) { }
        // The sprite size comes from the first frame.
        width = frames[0].getWidth();
        height = frames[0].getHeight();
    }

    public final void reset()
    {
        frame = 1;
    }

    public final void update(long elapsed)
    {
        long ticks = (elapsed + accumulator) / 100L;
        // The remainder is banked even when not animating.
        accumulator += elapsed - ticks * 100L;
        if(ticks > 0L && animating)
        {
            // At most one frame per update, however many ticks passed.
            frame = frame % 3 + 1;
        }
    }

    public final void draw(Graphics g)
    {
        g.drawImage(frames[frame - 1], x, y, Graphics.TOP | Graphics.LEFT);
    }
}
