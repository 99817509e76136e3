/*
 * Draws the main menu into an off-screen buffer: a background image anchored bottom-left, then one
 * sixth of a horizontal strip image chosen by selectedIndex, shown through a clip window, and the
 * buffer is copied to the screen. RIGHT or key 6 and LEFT or key 4 cycle selectedIndex through 0
 * to 5 with wraparound; FIRE starts the game whatever the index.
 */
package py.com.roshka.j2me.bubble.gui;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.bubble.BubbleCrash;

public final class MenuCanvas extends FullCanvas {
	public BubbleCrash game;
	// Imagen de buffer
	private Image bufferImage;
	// Graphic buffer para pintar en la imagen de buffer
	// Pinta todo en este buffer y luego dibuja la imagen completa.
	private Graphics bufferGraphics;
	private Image startImage;
	private Image optionsImage;
	public int selectedIndex;

	public MenuCanvas(BubbleCrash game) {
		super();
		this.game = game;
		bufferImage = Image.createImage(getWidth(), getHeight());
		bufferGraphics = bufferImage.getGraphics();
		try {
			startImage = Image.createImage("/inicio.png");
			optionsImage = Image.createImage("/opciones.png");
		} catch (IOException ioex) {
		}
	}

	protected final void paint(Graphics screen) {
		bufferGraphics.drawImage(startImage, 0, getHeight(),
				Graphics.BOTTOM | Graphics.LEFT);
		int oldClipX = bufferGraphics.getClipX();
		int oldClipY = bufferGraphics.getClipY();
		int oldClipWidth = bufferGraphics.getClipWidth();
		int oldClipHeight = bufferGraphics.getClipHeight();
		// The window sits at 27% of the background image's width and one twelfth of the screen
		// height above the bottom, one frame wide: a 176-pixel image gives x = 176*270/1000 = 47.
		bufferGraphics.setClip(startImage.getWidth() * 270 / 1000, getHeight()
				- getHeight() / 12, optionsImage.getWidth() / 6, optionsImage.getHeight());
		// Shifting the strip left by selectedIndex frame widths puts that frame in the window:
		// index 2 with a 300-pixel strip shifts it 100 pixels.
		bufferGraphics.drawImage(optionsImage, startImage.getWidth() * 270 / 1000
				+ selectedIndex * (-optionsImage.getWidth() / 6), getHeight()
				- getHeight() / 12, Graphics.TOP | Graphics.LEFT);
		// Restoring the clip leaves the buffer unclipped for the next paint's background draw.
		bufferGraphics.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		screen.drawImage(bufferImage, 0, getHeight(), Graphics.BOTTOM
				| Graphics.LEFT);
	}

	protected final void keyPressed(int keyCode) {
		// Keys 4 and 6 are matched by their key codes, which no game action equals.
		switch ((keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6) ? keyCode
				: getGameAction(keyCode)) {
		case FIRE:
			game.iniciarJuego();
			break;
		case RIGHT:
		case Canvas.KEY_NUM6:
			// Stepping right from 5 wraps to 0; stepping left from 0 wraps to 5.
			if (selectedIndex < 5) {
				selectedIndex++;
			} else if (selectedIndex == 5) {
				selectedIndex = 0;
			}
			repaint();
			break;
		case LEFT:
		case Canvas.KEY_NUM4:
			if (selectedIndex > 0) {
				selectedIndex--;
			} else if (selectedIndex == 0) {
				selectedIndex = 5;
			}
			repaint();
			break;
		}
	}
}
