/*
 * Static per-level values for the bubble game. The drop interval starts at 35000 and falls by 5000
 * per level down to a floor of 5000. The row counts ignore the level.
 */
package py.com.roshka.j2me.bubble;

public final class BubbleTiming
{
    public static final long dropInterval(int level)
    {
        long minInterval = 5000L;
        long maxInterval = 35000L;
        long interval;
        
        // Level 1 gives 35000 and level 6 gives 10000; from level 7 on the result stays 5000.
        if((interval = maxInterval - (level - 1) * minInterval) > minInterval)
        {
            return interval;
        }
        else
        {
            return minInterval;
        }
    }

    public static final int startRows(int level)
    {
        return 3;
    }

    /**
     * One row of BubbleBoard's grid, in pixels.
     */
    public static final int dropRows(int level)
    {
        return 18;
    }
}
