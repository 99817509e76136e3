package py.com.roshka.j2me.util.gui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Imagen de fondo, pintada debajo de los sprites con su borde inferior en height.
 */
public class Background {
	private Image image;
	private int height;
	public int width;

	public Background(Image image, int height) {
		this.image = image;
		this.height = height;
		this.width = image.getWidth();
	}

	public int getHeight() {
		return height;
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, height, Graphics.BOTTOM | Graphics.LEFT);
	}
}
