package py.com.roshka.j2me.util.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import py.com.roshka.j2me.bubble.gui.sprites.Bubble;

public class SpriteManager {
  private Vector sprites = new Vector();
  public Background backGround;
  
  private int contPaintingForzados;

  public boolean isForcePainting()
  {
    return contPaintingForzados > 0;

  }

  /**
   * Hay que decir al manager que tiene que forzar el repintado
   * de todo <br>
   *
   *
   */
  public void forzarRepintado() {
    // Each request is consumed by one drawForzado call; isForcePainting stays true while any
    // remain.
    contPaintingForzados++;
  }

  public SpriteManager(Background backGround) {
    this.backGround = backGround;
    this.contPaintingForzados = 0;
  }

  /**
   * Agrega un sprite y devuelve el orden
   * @param s Sprite
   * @return int
   */
  public int addSprite(Sprite s) {
    int i = 0, zOrder;
    int desde = 0, hasta, zOrderParcial = 0;

    hasta = sprites.size();
    zOrder = s.getZOrder();
    // Set above zOrder so an empty list skips the increment below and inserts at 0.
    zOrderParcial = zOrder + 1;
    // Busqueda binaria de la posicion segun el zOrder
    while (hasta > desde) {
      i = (desde + hasta) / 2;
      zOrderParcial = ( (Sprite) sprites.elementAt(i)).getZOrder();
      if (zOrder < zOrderParcial) {
        hasta = i;
      }
      else {
        desde = i + 1;
      }
      if (zOrder == zOrderParcial) {
        break;
      }
    }
    // Insert after the last compared element when not lower. With zOrders 1,3,5 and a new 4, the
    // search ends at index 2 and gives 1,3,4,5. An equal zOrder goes right after the match found.
    if (zOrder >= zOrderParcial) {
      i++;
    }
    sprites.insertElementAt(s, i);
    // Later insertions can shift this index.
    return i;
  }

  public void remove(Sprite s) {
    sprites.removeElement(s);
  }

  public void removeAll() {
    sprites.removeAllElements();
  }

  public void draw(Graphics g) {
	  drawForzado(g);
  }

  public void drawSeleccionado(Graphics g) {
    int i;
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    Sprite sprite;
    // Repinta el fondo en la ultima posicion de cada sprite a pintar
    for (i = 0; i < sprites.size(); i++) {
      sprite = (Sprite) sprites.elementAt(i);
      if (sprite.isWantToPaint()) {
        if (sprite instanceof Bubble) {
          // Bubbles get a 4-pixel margin on each side.
          g.setClip(sprite.getLastPosX() - 4, sprite.getLastPosY() - 4,
                    sprite.getWidth() + 8, sprite.getHeight() + 8);
        }
        else {
          g.setClip(sprite.getLastPosX(), sprite.getLastPosY(),
                    sprite.getWidth(), sprite.getHeight());
        }
        backGround.paint(g);
      }
    }

    // Restored so sprites paint within the caller's full clip.
    g.setClip(clipX, clipY, clipWidth, clipHeight);

    // Pinta los sprites
    for (i = 0; i < sprites.size(); i++) {
      sprite = (Sprite) sprites.elementAt(i);
      if (sprite.isWantToPaint()) {
        sprite.paint(g);
      }
    }
  }

  public void drawForzado(Graphics g) {
    int i;

    Sprite sprite;
    backGround.paint(g);
    // Held while drawing, so the game thread cannot add or remove a sprite mid-loop.
    synchronized (sprites) {
      for (i = 0; i < sprites.size(); i++) {
        sprite = (Sprite) sprites.elementAt(i);
        sprite.paint(g);
      }
    }
    if (contPaintingForzados > 0)
      contPaintingForzados--;
    System.gc();
  }

  public void setBackGround(Background backGround) {
    this.backGround = backGround;
    // A new background needs every sprite painted over it again.
    forzarRepintado();
  }

}
