public final class LevelTables {
    /** Whole pixels moved per frame along x at an aim angle. */
    public static int stepX(int angle) {
        // Valid angles are 0 to 35 in fives, then 42 to 77 in sevens. Any other value, negatives
        // included, returns 0, the same as angle 0.
        switch (angle) {
            case 0: case 5:
                return 0;
            case 10: case 15:
                return 1;
            case 20: case 25:
                return 2;
            case 30: case 35:
                return 3;
            case 42: case 49: case 56:
                return 4;
            case 63: case 70: case 77:
                return 5;
            default:
                return 0;
        }
    }

    /** Whole pixels moved per frame along y at an aim angle; falls as the angle grows. */
    public static int stepY(int angle) {
        // Only angle 0 returns 6. Unlisted angles return 0, which is below every listed angle.
        switch (angle) {
            case 0:  return 6;
            case 5:  return 5;
            case 10: return 5;
            case 15: return 5;
            case 20: return 5;
            case 25: return 5;
            case 30: return 5;
            case 35: return 4;
            case 42: return 4;
            case 49: return 3;
            case 56: return 3;
            case 63: return 2;
            case 70: return 2;
            case 77: return 1;
            default: return 0;
        }
    }

    /** Hundredths of a pixel added along x per frame at an aim angle. */
    public static int fracStepX(int angle) {
        // Unlisted angles return 0, the same as angles 0 and 30.
        switch (angle) {
            case 0:  return 0;
            case 5:  return 52;
            case 10: return 4;
            case 15: return 55;
            case 20: return 5;
            case 25: return 53;
            case 30: return 0;
            case 35: return 44;
            case 42: return 1;
            case 49: return 52;
            case 56: return 97;
            case 63: return 34;
            case 70: return 63;
            case 77: return 84;
            default: return 0;
        }
    }

    /** Hundredths of a pixel added along y per frame at an aim angle. */
    public static int fracStepY(int angle) {
        // Unlisted angles return 0, the same as angle 0.
        switch (angle) {
            case 0:  return 0;
            case 5:  return 97;
            case 10: return 90;
            case 15: return 79;
            case 20: return 63;
            case 25: return 43;
            case 30: return 19;
            case 35: return 91;
            case 42: return 45;
            case 49: return 93;
            case 56: return 35;
            case 63: return 72;
            case 70: return 5;
            case 77: return 34;
            default: return 0;
        }
    }
}
