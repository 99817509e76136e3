/*
 * Splash screen: paint draws an image at the bottom-left corner while the thread waits two
 * seconds. The thread then clears the midlet's reference to this canvas, requests garbage
 * collection and opens the main menu.
 */
package py.com.roshka.j2me.bubble.gui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.bubble.BubbleCrash;

public class BubbleInicioCanvas extends Canvas implements Runnable {

	public BubbleCrash midlet;
	private int valor = 0;

	public BubbleInicioCanvas(BubbleCrash midlet) {
		this.midlet = midlet;
		new Thread(this).start();
		setFullScreenMode(true);
	}

	/**
	 * The image is loaded on every paint; a load failure leaves the screen unpainted.
	 */
	protected void paint(Graphics g) {
		try {
			g.drawImage(Image.createImage("/kitmaker.png"), 0, getHeight(),
					Graphics.BOTTOM | Graphics.LEFT);
		} catch (IOException e) {
		}
	}

	public void run() {
		repaint();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		midlet.InicioCanvas = null;
		Runtime.getRuntime().gc();
		midlet.menuGral();

	}

}
