/*
 * A coloured bubble sprite that flies upward at an angle and bounces between minX and maxX. Each
 * move adds whole-pixel offsets from Trajectory, plus one extra pixel whenever a hundredths
 * accumulator passes 100. The caller sets the angle with setAngle, loads the offsets with
 * updateOffsets and clears the accumulators with resetAccumulators before calling move each tick.
 * predictPosition previews the next step without changing any state. draw picks the explosion, pop
 * or colour image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Bubble extends Sprite
{
    public int minX;
    public int maxX;
    public boolean fixed;
    public boolean locked;
    public boolean exploding = false;
    public boolean popped = false;
    /**
     * Static and shared by every bubble, so each new Bubble overwrites the size for all of them.
     */
    public static int bubbleWidth = 0;
    public static int bubbleHeight = 0;
    public int type;
    private int angle;
    public boolean movingRight;
    private int accumulatorX;
    private int accumulatorY;
    private int offsetX;
    private int offsetY;
    private int stepX;
    private int stepY;
    public int reserveX;
    public int reserveY;

    public Bubble(int bubbleType, int w, int h)
    {
        type = bubbleType;
        bubbleWidth = w;
        bubbleHeight = h;
        // The sprite box is two pixels smaller than the bubble cell in each direction.
        width = bubbleWidth - 2;
        height = bubbleHeight - 2;
        zOrder = 5;
    }

    public final void draw(Graphics g)
    {
        Image image = null;
        Assets assets = Assets.getInstance();
        // Exploding is checked before popped, so a bubble flagged both ways shows the explosion.
        if(exploding)
            image = Assets.getImage("BExplosion");
        else if(popped)
        {
            image = assets.getPopImage();
        }
        else
        {
            // A type outside 0 to 3 leaves image null.
            switch(type)
            {
            case 0:
                image = Assets.getImage("BurbujaAzul");
                break;

            case 1:
                image = Assets.getImage("BurbujaAmarilla");
                break;

            case 2:
                image = Assets.getImage("BurbujaVerde");
                break;

            case 3:
                image = Assets.getImage("BurbujaRoja");
                break;
            }
        }
        g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void setAngle(int value)
    {
        // The sign only sets the direction; angle keeps the magnitude.
        angle = Math.abs(value);
        if(value < 0)
        {
            movingRight = false;
            return;
        } else
        {
            movingRight = true;
            return;
        }
    }

    public final void updateOffsets()
    {
        offsetX = Trajectory.offsetX(angle);
        offsetY = Trajectory.offsetY(angle);
        stepX = Trajectory.stepX(angle);
        stepY = Trajectory.stepY(angle);
    }    

    public final void resetAccumulators()
    {
        accumulatorX = 0;
        accumulatorY = 0;
    }

    public final void move()
    {
        int carryX = 0;
        int carryY = 0;
        // Steps are in hundredths of a pixel. With stepX 35 the accumulator goes 35, 70, 105, and
        // the third call carries one pixel and keeps 5.
        accumulatorX += stepX;
        accumulatorY += stepY;
        if(accumulatorX >= 100)
        {
            carryX++;
            accumulatorX -= 100;
        }
        if(accumulatorY >= 100)
        {
            carryY++;
            accumulatorY -= 100;
        }
        try
        {
            // At a wall the direction is forced and the accumulators and offsets restart, so no
            // fraction carries across a bounce.
            if(x <= minX)
            {
                setAngle(angle); 
                movingRight = true;
                resetAccumulators();
                updateOffsets();
            }          
            if(x >= maxX)
            {
                setAngle(angle); 
                movingRight = false;
                resetAccumulators();
                updateOffsets();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // y always decreases, so the bubble climbs in both directions.
        if(movingRight)
        {
            setPosition(x + offsetX + carryX, y - offsetY - carryY);
            
        } else
        {
            setPosition(x - offsetX - carryX, y - offsetY - carryY);
        }
    }

    public final Position predictPosition()
    {
        int carryX = 0;
        int carryY = 0;
        // Works on copies, so the real accumulators are left untouched.
        int nextAccumulatorX = accumulatorX + stepX;
        int nextAccumulatorY = accumulatorY + stepY;
        if(nextAccumulatorX >= 100)
            carryX++;
        if(nextAccumulatorY >= 100)
            carryY++;
        boolean right = movingRight;
        // The walls are tested half a bubble width inside minX and maxX here, a wider margin than
        // move uses.
        if(x <= minX + bubbleWidth / 2)
            right = true;
        if(x >= maxX - bubbleWidth / 2)
            right = false;
        if(right)
            return new Position(x + offsetX + carryX, y - offsetY - carryY);
        else
            return new Position(x - offsetX - carryX, y - offsetY - carryY);
    }

    public final boolean collidesWith(Bubble other)
    {
        if(other == null)
            return false;
        int dx = Math.abs(other.x - x);
        int dy = Math.abs(other.y - y);
        // Squared distance between top-left corners, so bubbles within 10 pixels collide: dx 6 and
        // dy 8 give 100, which counts.
        int dist = dx * dx + dy * dy;
        if(dist <= 100) 
            return true;
        else 
            return false;
    }

    public final void explode()
    {
        exploding = true;
    }

    public final void pop()
    {
        popped = true;
    }
}
