/*
 * Shows points and level in a black band at the bottom of the game screen. The text lives in fixed
 * char buffers that setValues blanks and rewrites. draw paints the band at the font's height with
 * white text and restores the caller's font and colour.
 */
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
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The label uses indices 0 to 6, leaving five slots for the digits from offset 7.
        pointsText = new char[] { 
            'P', 'o', 'i', 'n', 't', 's', ':', ' ', ' ', ' ', 
            ' ', ' '
        };
        // The label ends at index 5, leaving two slots for level digits.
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
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.setColor(0, 0, 0);
        g.setFont(font);
        g.fillRect(0, ((Displayable) canvas).getHeight() - height, width, height);
        g.setColor(255, 255, 255);
        // The text is anchored at its bottom to the canvas height, so it sits inside the band.
        g.drawChars(pointsText, 0, pointsText.length, 2, ((Displayable) canvas).getHeight(), Graphics.LEFT | Graphics.BOTTOM);
        // The level text ends 2 pixels from the right edge.
        g.drawChars(levelText, 0, levelText.length, width - 2, ((Displayable) canvas).getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    // Writes value as up to five decimal digits, skipping leading zeros
    private static void writeNumber(char chars[], int offset, int value)
    {
        // n holds the digits written so far. Each pass gets one digit as value minus n minus the
        // lower remainder, divided by multiple. A leading zero is overwritten by the next digit.
        // For 305 this gives 3, then 0, then 5, and 0 prints as a single '0'.
        int n = 0;
        int multiple = 10000;
        int digitIndex = 0;

        while(multiple >= 1)
        {
            chars[digitIndex + offset] = (char)((value - (n + value % multiple)) / multiple + 48);
            n += (chars[digitIndex + offset] - 48) * multiple;
            multiple /= 10;
            if(chars[digitIndex + offset] != '0' || digitIndex > 0)
                digitIndex++;
        }
    }

    private static void padText(char chars[], int offset)
    {
        int i = 0;
        // Blanks from offset to the end so a shorter number leaves no old digits behind.
        for(; i + offset < chars.length; i++)
        {
            chars[i + offset] = ' ';
        }
    }

    public final void setValues(int level, int points)
    {
        padText(pointsText, 7);
        padText(levelText, 6);
        writeNumber(pointsText, 7, points);
        writeNumber(levelText, 6, level);
    }
}
