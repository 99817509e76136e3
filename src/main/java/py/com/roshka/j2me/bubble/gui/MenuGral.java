/*
 * Main menu showing a background and a strip of six option pictures. paint shows only the picture
 * at index seleccion, through a clip window near the bottom. LEFT/4 and RIGHT/6 cycle the index
 * from 0 to 5 with wraparound, and FIRE hands control to the midlet's opcionMenu.
 */
package py.com.roshka.j2me.bubble.gui;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.util.gui.ImageManager;

public class MenuGral extends FullCanvas {

	private Graphics offGrfx;

	private Graphics auxGrfx;

	private Image offImage;

	private Image back; // Imagen del Menu

	private Image fondo; // Imagen de las opciones

	/**
	 * Current option, from 0 to 5, the same range as the constants below.
	 */
	public int seleccion = 0;

	public static final int JUGAR = 0;

	 public static final int MUSICA_SWITH=1;

	public static final int INSTRUCCIONES = 2;

	 public static final int RANKING = 3;
	
	public static final int CONTINUAR = 4;

	public static final int SALIR = 5;

	private ImageManager imageManager;

	public BubbleCrash midlet;

	public MenuGral(ImageManager imageManager, BubbleCrash midlet) {
		// The one-argument constructor builds the buffer and loads the images that paint draws.
		this(midlet);

		this.midlet = midlet;
		setFullScreenMode(true);

	}

	public MenuGral(BubbleCrash midlet) {
		super();
		this.midlet = midlet;
		setFullScreenMode(true);
		offImage = Image.createImage(getWidth(), getHeight());
		offGrfx = offImage.getGraphics();
		try {
			back = Image.createImage("/inicio.png");
			fondo = Image.createImage("/opciones.png");
		} catch (IOException e) {
		}
	}

	protected void paint(Graphics g) {
		offGrfx.drawImage(back, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		int oldClipX = offGrfx.getClipX();
		int oldClipY = offGrfx.getClipY();
		int oldClipWidth = offGrfx.getClipWidth();
		int oldClipHeight = offGrfx.getClipHeight();
		// The clip window is one sixth of the strip wide, starts at 27% of the background width,
		// and sits one twelfth of the height above the bottom.
		offGrfx.setClip(27*back.getWidth()/100, getHeight()-(getHeight()/12), fondo
				.getWidth()
				/ 6, fondo.getHeight());
		// Shifting the strip left by seleccion frames lines that frame up with the window. For
		// example, with a 300-pixel strip and seleccion 2 the strip starts 100 pixels left, so its
		// pixels 100 to 149 show.
		offGrfx.drawImage(fondo, 27*back.getWidth()/100 - (seleccion * (fondo
				.getWidth() / 6)), getHeight()-(getHeight()/12), Graphics.TOP | Graphics.LEFT);
		offGrfx.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		g.drawImage(offImage, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);

	}

	protected void keyPressed(int keyCode) {
		// Keys 4 and 6 are matched by their key codes, which no game action equals.
		int keyState = (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM6) ? keyCode
				: getGameAction(keyCode);
		switch (keyState) {
		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			// Index 0 wraps to 5 here, and 5 wraps to 0 in the RIGHT case.
			if (this.seleccion > 0)
				this.seleccion--;
			else {
				if (this.seleccion == 0)
					seleccion = 5;
			}
			repaint();
			break;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			if (this.seleccion < 5)
				this.seleccion++;
			else {
				if (this.seleccion == 5)
					seleccion = 0;
			}
			repaint();
			break;
		case Canvas.FIRE:
			midlet.opcionMenu();
			break;
		default:
			break;
		}
	}
}
