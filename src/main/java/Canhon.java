/*
 * Draws a 39×39 launcher whose frame and aim angle change together. cycle turns elapsed
 * milliseconds into 100 ms steps. Each step moves frame by one within -26..0 and angle by 5 or 7
 * units, while moverDerecha or moverIzquierda is set. paint picks one of three 3×3 sprite sheets
 * from the frame and shifts it so the clip shows a single cell. setFrame and reset let callers
 * jump straight to a frame.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Canhon extends Sprite{

	
	private static final int ANGULO_MOVIMIENTO_MAYOR = 7;
	private static final int ANGULO_MOVIMIENTO_MENOR = 5;

	
	public int angle;

	private Image image;
	private int frame;
	private int valor;
	public boolean moverDerecha = false;
	public boolean moverIzquierda = false;
	private long fluff;
	
	/**
	 * -13 is the middle of the -26..0 range the moves keep: -(-13) - 9 = 4, which is row 1, column
	 * 1, the centre cell of lanzadores2.png.
	 */
	public Canhon(){
		
		
		this.setWidth(39);
		
		this.setHeight(39);
		
		frame = -13;
		valor = 2;
		
	}

	/**
	 * Returns to frame -13 and angle 0; the move flags, the leftover time in fluff and the loaded
	 * image stay as they are.
	 */
	public void reset(){
		
		frame = -13;
		valor = 2;
		angle = 0;
		
	}
		
		
	public void paint(Graphics g) 
	{
		
		int originalClipX = g.getClipX();
		int originalClipY = g.getClipY();

		int originalClipWidth  = g.getClipWidth();
		int originalClipHeight = g.getClipHeight();

		// Clipping to the sprite's own box lets only one 39×39 cell of the sheet show; the
		// caller's clip is restored at the end.
		g.setClip( this.getPosX(), this.getPosY(), this.getWidth(), this.getHeight() );
		if( frame <= -18 ){
			
			
			// Cell index 0..8 in the third sheet: row is index / 3 and column is index % 3. For
			// example, frame -20 gives index 2, row 0, column 2, so the sheet is drawn 2*39+1 = 79
			// pixels left of the sprite.
			int var = (( (-1)*frame - 18) / 3);
			int k = (( (-1)*frame - 18) % 3);
			
			if( ((-1)*frame - 18) != 3 || image == null){
			
				 // A failed load is swallowed, and image keeps whichever sheet it held before.
				 try {
					 image = Image.createImage("/lanzadores3.png");
				
				 } catch (IOException e) {
				}
			}	
			
			g.drawImage(image, this.getPosX() + (-1) * k * this.getWidth() -1, this.getPosY() + (-1) * var * this.getHeight(), (Graphics.TOP | Graphics.LEFT));
			
		}else if( frame <= -9 ){
			
			// Frames -9..-17 map to cells 0..8 of the second sheet.
			int var = (( (-1)*frame - 9) / 3);
			int k = (( (-1)*frame - 9) % 3);
			
			
			if( ((-1)*frame - 9) != 2 || image == null){
				 try {
					 image = Image.createImage("/lanzadores2.png");
					 
				} catch (IOException e) {
				}
			}
			
			g.drawImage(image, this.getPosX() + (-1) * k * this.getWidth() -1, this.getPosY() + (-1) * var * this.getHeight(), (Graphics.TOP | Graphics.LEFT));
			
		}else{
			
			// Frames 0..-8 map to cells 0..8 of the first sheet; frame -26, the lowest a move
			// reaches, is cell 8 of the third sheet.
			int var = (( (-1) * frame ) / 3);
			int k = (( (-1) * frame ) % 3);
			
			if( ((-1) * frame) != 1 || image == null){
				 try {
					 image = Image.createImage("/lanzadores1.png");
					 
				} catch (IOException e) {
				}
			}
			
			g.drawImage(image, this.getPosX() + (-1) * k * this.getWidth() - 1, this.getPosY() + (-1) * var * this.getHeight(), (Graphics.TOP | Graphics.LEFT));
		}

		
		
		g.setClip( originalClipX, originalClipY, originalClipWidth, originalClipHeight );
			
	}

	
	private void moveLeft(){
		
		// Left steps raise frame toward 0 and lower angle by 5 while angle is within -35..35 and
		// by 7 outside it. Angle stops falling once it is at or below -77.
		if(  frame < 0 ){
						
			frame += 1;	
			
			if( angle > -(ANGULO_MOVIMIENTO_MAYOR*11) ){
				
				
				if(angle <= -(ANGULO_MOVIMIENTO_MAYOR*5) )
					angle -= ANGULO_MOVIMIENTO_MAYOR;
				else if(angle <= (ANGULO_MOVIMIENTO_MAYOR*5) )
					angle -= ANGULO_MOVIMIENTO_MENOR;
				else
					angle -= ANGULO_MOVIMIENTO_MAYOR;
			}
		}
	}
	
	/**
	 * Right steps lower frame toward -26 and raise angle, by 5 inside -35..35 and by 7 outside;
	 * for example, angle 35 becomes 42.
	 */
	private void moveRight(){
		if( frame > -26 ){
			
			frame -= 1;	
			
			if(angle < (ANGULO_MOVIMIENTO_MAYOR*11)){
				
				if(angle >= (ANGULO_MOVIMIENTO_MAYOR*5) )
					angle += ANGULO_MOVIMIENTO_MAYOR;
				else if(angle >= -(ANGULO_MOVIMIENTO_MAYOR*5) )
					angle += ANGULO_MOVIMIENTO_MENOR;
				else
					angle += ANGULO_MOVIMIENTO_MAYOR;
	
			}
		}
	}
	
	public void cycle(long elapsedTime){
	    
	    // Leftover milliseconds carry over in fluff, so no time is lost: 250 ms with fluff 0 gives
	    // 2 steps and leaves fluff at 50.
	    long total = elapsedTime + fluff;
	    long numberOfUpdates = total / 100;
	    fluff = (elapsedTime + fluff) - numberOfUpdates * 100;

	    if ( numberOfUpdates > 0 ){
	    	
	    	// With both flags set, the right steps run first and then the same number of left
	    	// steps.
	    	if( moverDerecha )
	    		for(int i = 0; i < numberOfUpdates; i++)
	    			moveRight();
	    	
	    	if(moverIzquierda)
	    		for(int i = 0; i < numberOfUpdates; i++)
	    			moveLeft();
	    }
	}
	
	/**
	 * Stores the frame without the -26..0 bounds the moves keep, and leaves angle unchanged.
	 */
	public void setFrame(int frame){
		
		this.frame = frame;
		// The next paint loads the sheet of the new frame, whichever sheet was shown before.
		image = null;
	}
	
}
