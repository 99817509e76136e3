/*
 * A full-screen main menu. It paints the intro picture and shows one of eight options. The options
 * come from a vertical strip image shifted up by selected times itemHeight inside a clip window.
 * The left and right keys cycle selected from 0 to 7 with wraparound, and fire or key 5 hands the
 * choice to game.opcionMenu(). When game.isGameContinue() is false, option 5 shows noContinueImage
 * instead.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.bubble.BubbleCrash;

public final class MenuCanvas extends Canvas
{
    private Image introImage;
    private Image optionsImage;
    private Image noContinueImage;
    public int selected;
    private int itemWidth;
    private int itemHeight;
    private int itemX;
    private int itemY;
    public BubbleCrash game;

    public MenuCanvas(BubbleCrash game)
    {
        itemWidth = 0;
        itemHeight = 0;
        itemY = 0;
        selected = 0;
        this.game = game;
        setFullScreenMode(true);
        try
        {
            introImage = Image.createImage("/inicio.png");
            optionsImage = Image.createImage("/opciones.png");
            noContinueImage = Image.createImage("/no_continua.png");
        }
        catch(IOException ioexception) { }
        itemWidth = optionsImage.getWidth();
        // The strip stacks eight items of equal height, so a 320-pixel strip gives 40-pixel items.
        itemHeight = optionsImage.getHeight() / 8;
        itemY = 56;
        // Centered horizontally and placed at a fixed 56 pixels from the top.
        itemX = Screen.centerX - itemWidth / 2;
    }

    public final void releaseImages()
    {
        introImage = null;
        optionsImage = null;
    }

    public final void paint(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, Screen.width, Screen.height);
        // After releaseImages these null checks skip the freed images.
        if(introImage != null)
        {
            g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }       
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(itemX, itemY, itemWidth, itemHeight);
        // This reduces to: the option is not 5, or a saved game can continue.
        if((selected != 5 || game.isGameContinue() && selected == 5) && optionsImage != null)
        {
            // With selected 3 and items 40 pixels high, the strip starts 120 pixels above itemY,
            // so the fourth item fills the window.
            g.drawImage(optionsImage, itemX, itemY - selected * itemHeight, Graphics.TOP | Graphics.LEFT);
        }
        if(!game.isGameContinue() && selected == 5 && noContinueImage != null)
        {
            g.drawImage(noContinueImage, itemX, itemY, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void keyPressed(int keyCode)
    {
        int action = 0;
        try
        {
            // An exception here is ignored and action stays 0, so only the number keys work for
            // that key code.
            action = getGameAction(keyCode);
        }
        catch(Exception exception) { }
        // Fire is checked first and returns without repainting.
        if(keyCode == KEY_NUM5 || action == FIRE)
        {
            game.opcionMenu();
            return;
        }
        
        if(keyCode == KEY_NUM6 || action == RIGHT)
        {
            if(selected < 7)
            {
                selected++;
            }
            else
            if(selected == 7)
                selected = 0;
            repaint();
            return;
        }
        if(keyCode == KEY_NUM4 || action == LEFT)
        {
            if(selected > 0)
            {
                selected--;
            }
            else
            if(selected == 0)
                selected = 7;
            repaint();
        }   
    }
}
