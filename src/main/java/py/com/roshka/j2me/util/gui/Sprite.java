/*
 * Base for anything drawn on screen: plain fields for the current position, a last position kept
 * apart from it, a size, a paint order and a paint flag, each with a getter and setter; subclasses
 * supply only paint.
 */
package py.com.roshka.j2me.util.gui;

import javax.microedition.lcdui.Graphics;

/**
 * Objeto que se pinta en la pantalla. SpriteManager los pinta de menor a mayor zOrder.
 */
public abstract class Sprite {
	private int posX;
	private int posY;
	/**
	 * Only setLastPost writes the last position; setPos and the single setters leave it alone, so
	 * a caller that wants the previous place must record it itself.
	 */
	private int lastPosX;
	private int lastPosY;
	private int width;
	private int height;
	private int zOrder;
	/**
	 * False until setWantToPaint is called, as Java defaults a boolean field.
	 */
	private boolean wantToPaint;

	public int getPosX() { return posX; }
	public void setPosX(int x) { this.posX = x; }

	public int getPosY() { return posY; }
	public void setPosY(int y) { this.posY = y; }

	public void setPos(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public int getLastPosX() { return lastPosX; }
	public int getLastPosY() { return lastPosY; }

	public void setLastPost(int x, int y) {
		this.lastPosX = x;
		this.lastPosY = y;
	}

	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }

	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }

	public int getZOrder() { return zOrder; }
	public void setZOrder(int zOrder) { this.zOrder = zOrder; }

	public boolean isWantToPaint() { return wantToPaint; }
	public void setWantToPaint(boolean wantToPaint) { this.wantToPaint = wantToPaint; }

	public abstract void paint(Graphics g);
}
