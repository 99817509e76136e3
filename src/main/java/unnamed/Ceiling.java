package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Ceiling extends Sprite
{
    private Image image;

    public Ceiling()
    {
        Assets.getInstance();
        image = Assets.getImage("Techo");
    }

    public final void scroll(int dy)
    {
        y += dy;
    }

    public final void draw(Graphics g)
    {
        // Anchor 36 is BOTTOM|LEFT, so y gives the ceiling image's lower edge.
        g.drawImage(image, x, y, 36);
    }
}
