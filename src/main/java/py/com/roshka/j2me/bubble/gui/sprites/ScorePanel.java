/*
 * Draws a one-line bar along the bottom of the canvas, with the points at the left and the level
 * at the right. scoreChanged rewrites two fixed char buffers in place and paint only draws them,
 * so a new score must go through scoreChanged to appear on the next paint.
 */
package py.com.roshka.j2me.bubble.gui.sprites;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import py.com.roshka.j2me.bubble.gui.BubbleCCanvas;
import py.com.roshka.j2me.util.gui.Sprite;

public class ScorePanel extends Sprite {
	private static final int MARGEN_IZQ = 2;
	private int width, heigth;
	private BubbleCCanvas canvas;

	Font fuente = Font.getFont( Font.FACE_MONOSPACE, 
		 Font.STYLE_PLAIN, Font.SIZE_MEDIUM);


	  private char[] stringPuntos;

	private char[] stringVidas;
  	 		 
	/**
	 * Points digits start at index 7 and have five slots, and level digits start at index 6 and
	 * have two. The final call fills in level 1 and 0 points.
	 */
	public ScorePanel(BubbleCCanvas canvas, int width){
		this.stringVidas = new char[]{'L','e','v','e','l',':',' ',' '};
       this.stringPuntos = new char[]{'P','o','i','n','t','s',':',' ',' ',' ',' ',' '};
		this.canvas = canvas;
		this.setHeight(0);
		this.setWidth (width) ;
		this.setHeight( fuente.getHeight() ); 
		this.scoreChanged(1,0);
	}

	/* (non-Javadoc)
	 * @see py.com.roshka.j2me.util.gui.Sprite#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint(Graphics g) {
		Font defaultFont = g.getFont();
		int defaultColor = g.getColor();
		g.setColor( 0 , 0 , 0 );

		g.setFont(fuente);
		g.fillRect(0,this.canvas.getHeight() - this.getHeight(),this.getWidth(),this.getHeight());
		g.setColor( 255 , 255 , 255 );		
		// Points sit at the left margin and the level against the right edge, both on the
		// canvas's bottom line.
		g.drawChars( stringPuntos, 0, stringPuntos.length, MARGEN_IZQ, this.canvas.getHeight(), Graphics.BOTTOM | Graphics.LEFT );
		g.drawChars( stringVidas, 0, stringVidas.length, this.getWidth() - MARGEN_IZQ, this.canvas.getHeight(), Graphics.BOTTOM | Graphics.RIGHT );
		g.setColor(defaultColor);
		g.setFont(defaultFont);
	}
	/**
	 * Writes the decimal digits of valor from the ten-thousands place down, keeping i at 0 while
	 * zeros lead so each one is overwritten. For example, 42 writes '0' three times at desde, then
	 * '4' there and '2' after it. Zero leaves a single '0'.
	 */
	public void translateIntToChar( char []puntos, int desde, int valor ) {

      int intpuntos = 0;
      int divisor = 10000;
      int i = 0;

      while ( divisor >= 1 ) {
         puntos [ desde + i ] = (char) ( ( valor - ( intpuntos + valor % divisor ) ) / divisor + 48 );
         intpuntos += ( puntos [ desde + i ] - 48 ) * divisor;
         divisor /= 10;

         //Eliminamos los primeros ceros.
         if ( puntos [ desde + i ] == '0' && i <= 0 )
            continue;

          i++;
      }

  };

	public void limpiar( char []dato, int desde ){
        for (int i=0; (i + desde) < dato.length ; i++ )
            dato [i + desde]  = ' ';
  };

  public void scoreChanged(int nivelActual, int score ){
      // Blanking first matters because a shorter number would otherwise leave old digits after it.
      this.limpiar ( this.stringPuntos, 7 );
      this.limpiar ( this.stringVidas, 6 );
      this.translateIntToChar ( this.stringPuntos, 7, score );
      this.translateIntToChar ( this.stringVidas, 6, nivelActual );
   }

}
