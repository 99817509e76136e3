package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScoreBoard extends Sprite
{
    private GameScreen canvas;
    public Font font;
    private char pointsText[];
    private char levelText[];

    public ScoreBoard(GameScreen screen, int boardWidth)
    {
        // Proportional face, plain style, small size.
        font = Font.getFont(32, 0, 8);
        pointsText = new char[] { 
            'P', 'o', 'i', 'n', 't', 's', ':', ' ', ' ', ' ', 
            ' ', ' '
        };
        levelText = new char[] { 
            'L', 'e', 'v', 'e', 'l', ':', ' ', ' '
        };
        canvas = screen;
        height = 0;
        width = boardWidth;
        height = font.getHeight();
        setValues(1, 0);
    }

    public final void draw(Graphics g)
    {
        Font font1 = g.getFont();
        int fillColor = g.getColor();
        g.setColor(0, 0, 0);
        g.setFont(font);
        // The strip is one font line high at the bottom of the canvas.
        g.fillRect(0, ((Displayable) canvas).getHeight() - height, width, height);
        g.setColor(255, 255, 255);
        g.drawChars(pointsText, 0, pointsText.length, 2, ((Displayable) canvas).getHeight(), 4 | 32);
        // Anchor 8|32 is RIGHT|BOTTOM, so the level text ends 2 pixels from the right edge.
        g.drawChars(levelText, 0, levelText.length, width - 2, ((Displayable) canvas).getHeight(), 8 | 32);
        g.setColor(fillColor);
        g.setFont(font1);
    }

    // Writes value as up to five decimal digits, skipping leading zeros
    private static void writeNumber(char chars[], int offset, int value)
    {
        int n = 0;
        int multiple = 10000;
        int billion = 0;

        while(multiple >= 1)
        {
            // Digit for this place: n holds the higher digits already written, and value %
            // multiple drops the lower ones.
            chars[billion + offset] = (char)((value - (n + value % multiple)) / multiple + 48);
            n += (chars[billion + offset] - 48) * multiple;
            multiple /= 10;
            // The slot only advances after the first non-zero digit, so leading zeros are
            // overwritten.
            if(chars[billion + offset] != '0' || billion > 0)
                billion++;
        }
    }

    private static void padText(char chars[], int offset)
    {
        int i = 0;
        for(; i + offset < chars.length; i++)
        {
            chars[i + offset] = ' ';
        }
    }

    public final void setValues(int level, int points)
    {
        // Blank the old number first, because a shorter value does not overwrite every slot.
        padText(pointsText, 7);
        padText(levelText, 6);
        writeNumber(pointsText, 7, points);
        writeNumber(levelText, 6, level);
    }
}
