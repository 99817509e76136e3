/*
 * Turns the cannon while the moverIzquierda or moverDerecha flag is set, keeping a sprite-strip
 * frame index and a firing angle in step. cycle turns elapsed milliseconds into 100 ms ticks and
 * takes one step per tick; paint shows the strip cell that matches the frame. Frame runs from -26
 * to 0, and the constructor and reset start it at -13 with angle 0.
 */
package py.com.roshka.j2me.bubble.gui.sprites;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.util.gui.ImageManager;
import py.com.roshka.j2me.util.gui.Sprite;

public class Canhon extends Sprite {

    private static final int ANGULO_MOVIMIENTO_MAYOR = 7;
    private static final int ANGULO_MOVIMIENTO_MENOR = 5;
    
    //Imagenes
    private ImageManager imageManager;
    private Image image;
    
    private int frame;	
 
    public int angle;	
    public boolean moverDerecha = false;
    public boolean moverIzquierda = false;
    
    private long fluff;
	/**
	 * Each step moves frame one cell toward 0 and lowers angle by 5 inside -35..35 and by 7 beyond
	 * it. From 0 that gives -5, ..., -35, -42, ..., -77 in 13 steps, the same count frame has from
	 * -13 to 0.
	 */
	private void moveLeft() 
    {
        
        if (this.frame < 0){
	        this.frame++;
	        if  (this.angle > -77) 
	        {
	          if (this.angle <= -35) {
	            this.angle -= ANGULO_MOVIMIENTO_MAYOR; 
	          } else if (this.angle <= 35) {
	            this.angle -= ANGULO_MOVIMIENTO_MENOR; 
	          } else {
	            this.angle -= ANGULO_MOVIMIENTO_MAYOR; 
	          }
	        }       
        }
        
    }

    /**
     * Works like moveLeft in the other direction: 13 steps take frame from -13 to -26 and angle
     * from 0 through 35 to 77, the angles listed in Mate's tables.
     */
    private void moveRight() 
    {
        if (this.frame > -26) {
            this.frame--;
            if (this.angle < 77) 
            {
            	if (this.angle >= 35) {
	              this.angle += ANGULO_MOVIMIENTO_MAYOR; 
	            } else if (this.angle >= -35) {
	              this.angle += ANGULO_MOVIMIENTO_MENOR; 
	            } else {
	            	this.angle += ANGULO_MOVIMIENTO_MAYOR; 
	            }
            }
        }
    }

    public Canhon() 
    {
        super();
        this.imageManager = ImageManager.getImageManager();
        this.setWidth(57);
        this.setHeight(57);
        this.frame = -13; 
    }

    public void reset() 
    {
     	this.frame = -13; 
     	this.angle = 0;
    }
	
	public void paint(Graphics g) {
	    //Salvamos el estado gráfico actual.	    
	    int x=g.getClipX(), y=g.getClipY(), width=g.getClipWidth(), height=g.getClipHeight();
	    g.setClip(this.getPosX(),this.getPosY(),this.getWidth(),this.getHeight());
	    
	    g.setClip(this.getPosX(),this.getPosY(),this.getWidth(),this.getHeight());
	    
	    //Dibujamos el cañon.
	    image = imageManager.getImage("Lanzadores");
	    // The strip is shifted left by frame times the cell width, so the clip window shows cell
	    // number -frame.
	    g.drawImage(image, this.getPosX() + (this.frame) * this.getWidth()-1,
	                       this.getPosY(), Graphics.LEFT|Graphics.TOP);
	    
	    // Restauramos el estado gráfico anterior.
	    g.setClip(x,y, width, height);	    	    
	}

	public void cycle(long elapsedTime) 
	{
		boolean keyLeft = moverIzquierda;
		boolean keyRight = moverDerecha;
	
		// Leftover milliseconds carry to the next call, so 30 stored plus 250 elapsed gives 2
		// ticks with 80 kept.
		elapsedTime += this.fluff;
		long times = elapsedTime / 100;
		this.fluff = elapsedTime - ( times * 100 );
		if ( times > 0 ) {
			if ( keyRight ) {
				for (long i = 0; i < times  ; ++i )
					this.moveRight();			
			}
			if ( keyLeft ) {
				for (long i = 0; i < times ; ++i )
					this.moveLeft();			
			}
		}
	}

    
    /**
     * Define el frame actual.
     */
	public void setFrame( int i )	{
		this.frame = i;
	}
	
	
}
