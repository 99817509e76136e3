/*
 * The launcher sprite, which tracks an aiming angle and an animation phase. update turns elapsed
 * time into ticks of 100. Each tick steps the phase and angle left or right, and the phase stays
 * between -26 and 0. draw uses the phase to choose one of three sprite sheets and a cell inside
 * it, shown through a clip window the size of the launcher.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Launcher extends Sprite
{
    private Assets assets;
    public int angle;
    private Image launcherImage1;
    private Image launcherImage2;
    private Image launcherImage3;
    private int phase;
    public boolean movingRight = false;
    public boolean movingLeft = false;
    /**
     * Elapsed time left over below one 100-unit tick.
     */
    private long accumulator;

    public Launcher()
    {
        assets = Assets.getInstance();
        width = 50;
        height = 37;
        phase = -13;
        launcherImage1 = Assets.getImage("Lanzadores1");
        launcherImage2 = Assets.getImage("Lanzadores2");
        launcherImage3 = Assets.getImage("Lanzadores3");
    }

    public final void reset()
    {
        phase = -13;
        angle = 0;
    }

    public final void draw(Graphics g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(x, y, width, height);
        int row = 0;
        int column = 0;
        // The phase is negative, so Java's remainder makes row and column run from -2 to 0. The
        // sheet is drawn up and to the left of x, y. For phase -13, row and column are -1 and
        // sheet 2 is used.
        row = phase / 3 % 3;
        column = phase % 3;
        // Phase -8 to 0 uses sheet 1, -17 to -9 uses sheet 2, and -26 to -18 uses sheet 3.
        if(phase >= -8)
        {
            g.drawImage(launcherImage1, x + column * width - 1, y + row * height - 1, Graphics.TOP | Graphics.LEFT);
        } else
        if(phase < -8 && phase >= -17)
        {
            g.drawImage(launcherImage2, x + column * width - 1, y + row * height - 1, Graphics.TOP | Graphics.LEFT);
        } else
        if(phase < -17)
        {
            g.drawImage(launcherImage3, x + column * width - 1, y + row * height - 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void moveLeft()
    {
        // The phase rises to 0. The angle moves by 5 inside -35 to 35 and by 7 outside it, and
        // stops changing once it is -77 or less.
        if(phase < 0)
        {
            phase++;
            if(angle > -77)
                if(angle <= -35)
                    angle -= 7;
                else
                if(angle <= 35)
                    angle -= 5;
                else
                    angle -= 7;
        }
    }

    private void moveRight()
    {
        // Mirrors moveLeft: phase falls toward -26 while angle climbs toward 77.
        if(phase > -26)
        {
            phase--;
            if(angle < 77)
                if(angle >= 35)
                    angle += 7;
                else
                if(angle >= -35)
                    angle += 5;
                else
                    angle += 7;
        }
    }

    public final void update(long elapsed)
    {
        // With 40 banked and 250 elapsed, this gives 2 ticks and leaves 90 in the accumulator.
        long ticks = (elapsed + accumulator) / 100L;
        accumulator += elapsed - ticks * 100L;
        if(ticks > 0L)
        {
            if(movingRight)
            {
                for(int i = 0; i < ticks; i++)
                {
                    moveRight();
                }
            }
            // If both flags are set, the right steps run first and then the left ones.
            if(movingLeft)
            {
                for(int i = 0; i < ticks; i++)
                {
                    moveLeft();
                }
            }
        }
    }
}
