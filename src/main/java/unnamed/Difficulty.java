package unnamed;

/**
 * Interval for a level: 35000 at level 1, 5000 less per level, never below 5000 (level 7 onward).
 */
public final class Difficulty
{
    public static final long getLevelInterval(int level)
    {
        long minInterval = 5000L;
        long maxInterval = 35000L;
        long interval;
        
        if((interval = maxInterval - (level - 1) * minInterval) > minInterval)
        {
            return interval;
        }
        else
        {
            return minInterval;
        }
    }

    public static final int getColorCount(int level)
    {
        return 3;
    }

    public static final int getBubbleHeight()
    {
        return Bubble.bubbleHeight;
    }
}
