/*
 * Scrollable text screen. paint records where the last line falls and clears the screen to black.
 * keyPressed moves the top line by one font height: DOWN while that last line is below the bottom,
 * UP until the top is back at 10, and FIRE returns to the main menu.
 */
package py.com.roshka.j2me.bubble.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import py.com.roshka.j2me.bubble.BubbleCrash;

public class MenuAbout extends Canvas {

	private int margenX = 5;

	private int primeraLinea = 10;

	private int scrollY = 5;

	private int ultimaLinea;

	public BubbleCrash midlet;

	private Font fuenteInstrucciones;

	private Font fontForControles;

	private int linea = 0;

	private char[][] vector = new char[20][60];

	public MenuAbout(BubbleCrash midlet) {
		super();
		this.midlet = midlet;
		fuenteInstrucciones = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
				Font.SIZE_SMALL);
		fontForControles = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,
				Font.SIZE_SMALL);
		scrollY = fuenteInstrucciones.getHeight();
	}

	protected void paint(Graphics g) {
		int fin = primeraLinea + (linea + 1) * fuenteInstrucciones.getHeight();
		// keyPressed scrolls down while this last line is below the screen.
		ultimaLinea = fin;

		g.setColor(0, 0, 0);
		g.setFont(fuenteInstrucciones);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0, 0, 255);
		Runtime.getRuntime().gc();
	}

	protected void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.DOWN:
			// Example with font height 12: one DOWN moves primeraLinea from 10 to -2, one UP
			// brings it back to 10, and further UP presses then do nothing.
			if (ultimaLinea > (getHeight() - scrollY)) {
				primeraLinea -= scrollY;
				repaint();
			}
			break;
		case Canvas.UP:
			if (primeraLinea < 10) {
				primeraLinea += scrollY;
				repaint();
			}
			break;
		case Canvas.FIRE:
			midlet.menuGral();
			break;
		default:
			break;
		}
	}

}
