/*
 * Fills the screen with one image anchored at the bottom-left corner; if loading fails, nothing is
 * drawn.
 */
package py.com.roshka.j2me.bubble.gui;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.util.gui.GuiFactory;

/**
 * Canvas para el Splash Screen.
 */
public final class SplashCanvas extends FullCanvas {
	private SplashCanvas(GuiFactory factory) {
	}

    
    public SplashCanvas() {
        this(GuiFactory.create());
    }
	    
	protected final void paint(Graphics screen) {
		try {
			// The image is loaded again on every paint.
			Image splashScreen = Image.createImage("/kitmaker.png");
			screen.drawImage(splashScreen, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		} catch (IOException ioex) {
		}
	}
}
