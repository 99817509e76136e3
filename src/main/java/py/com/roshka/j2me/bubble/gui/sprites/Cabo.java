/*
 * Animates a three-image sprite: estado (1..3) picks the image paint draws, and cycle advances it
 * while mover is set.
 */
package py.com.roshka.j2me.bubble.gui.sprites;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.util.gui.Sprite;

public class Cabo extends Sprite{

	public int estado;
	private Image[] img;
	private long fluff;
	
	public boolean mover;
	
	public Cabo(){
		
		mover = false;
		
		img = new Image[3];
		
		estado = 1;
		
		try {

			img[0] = Image.createImage("/cabo1.png");
			img[1] = Image.createImage("/cabo2.png");
			img[2] = Image.createImage("/cabo3.png");
			
		} catch (IOException e) {
		}

		// The size comes from the first image; the other two are drawn at the same top-left
		// corner.
		setWidth( img[0].getWidth() );
		setHeight( img[0].getHeight());
	}

	public void resetEstado(){	estado = 1;		}
	
	public void cycle(long elapsedTime){
	    	    
	    long total = elapsedTime + fluff;
	    long numberOfUpdates = total / 100;
	    fluff = (elapsedTime + fluff) - numberOfUpdates * 100;

	    // However many 100 ms steps have built up, estado moves only one place, 1→2→3→1. Time
	    // still drains from fluff while mover is false.
	    if ( numberOfUpdates > 0 && mover ){

	    	
	    	estado = (estado%3) + 1;
	    }
	}
	
	public void paint( Graphics g ){
		
		g.drawImage( img[ estado - 1 ], getPosX(), getPosY(), ( Graphics.TOP | Graphics.LEFT ) );
	}
	
}
