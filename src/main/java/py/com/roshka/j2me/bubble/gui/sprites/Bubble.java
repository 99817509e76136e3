package py.com.roshka.j2me.bubble.gui.sprites;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.util.gui.ImageManager;
import py.com.roshka.j2me.util.gui.Mate;
import py.com.roshka.j2me.util.gui.Sprite;

/**
 * Clase que representa una Burbuja.
 */
public class Bubble extends Sprite {
	// distancia minima entre las burbujas.
	public static final int MIN_DISTANCIA = 10;
	// atributo que nos informa el color de la burbuja

	public static final int BUR_AZUL     = 0;
	public static final int BUR_AMARILLO = 1;
	public static final int BUR_VERDE    = 2;
	public static final int BUR_ROJO     = 3;
	
	//posicion con respecto a las paredes.
	public int paredIzquierda;
	public int paredDerecha;
	//control que indica si la burbuja ya tiene un burbuja vecina que apunta a ella
	public boolean control;
	//indica si esta ya en la lista        
	public boolean enlista;
	// para indicar que la burbuja exploto 
	public boolean exploto = false;
	/**
	 * constantes que contienen el ancho y el alto.
	 */
	public final static int ANCHO = 13;
	public final static int ALTO  = 13;

    private Image image;
    private int type;
    private int angle;
    public  boolean xCreciente;
    private int acumX;
    private int acumY;
    private int deltaX;
    private int deltaY;
    private int acumulacionX;
    private int acumulacionY;
    
    public int row;
    public int col;
    /**
     * Crea una nueva instancia de Burbuja.
     *
     * @param type define el tipo de Burbuja que es.
     */
    public Bubble(int type) 
    {
    	this.type = type;
    	
    	// Cargo la imagen de acuerdo al tipo de burbuja.
        ImageManager image_manager = ImageManager.getImageManager();
        // type must be one of the BUR_ constants. Any other value, or an image that failed to
        // load, leaves image null, and getWidth() below throws NullPointerException.
        switch (type) {
            case BUR_AZUL:     image = image_manager.getImage("BurbujaAzul");     break;
            case BUR_AMARILLO: image = image_manager.getImage("BurbujaAmarilla"); break;
            case BUR_VERDE:    image = image_manager.getImage("BurbujaVerde");    break;
            case BUR_ROJO:     image = image_manager.getImage("BurbujaRoja");     break;
        }
        
        this.setWidth(image.getWidth());
        this.setHeight(image.getHeight());
        // SpriteManager keeps sprites in ascending Z order and paints them in that order, so Z 5
        // is drawn over anything with a lower Z.
        this.setZOrder(5);
    }

    /**
     * Dibuja la imagen de la burbuja en la posicion actual.
     */
	public void paint(Graphics g) 
	{
		// The image is anchored at its top left, so getPosX() and getPosY() are that corner, not
		// the centre.
		g.drawImage(image,this.getPosX(), this.getPosY(), Graphics.LEFT | Graphics.TOP);
	}

    /**
     * Define el angulo de movimiento de la burbuja. Aqui tambien definimos si el
     * movimiento es creciente o decreciente.
     */
    public void setAngle(int angle) 
    {
        // Mate only has entries for 0..77. The sign goes into xCreciente (negative means moving
        // left) and the magnitude into angle.
        this.angle = Math.abs(angle);
        if (angle < 0) this.xCreciente = false;
        else           this.xCreciente = true;
    }

    /**
     * Se encarga de calcular los deltas en funcion del angulo actual.
     */
    public void calcularDeltas() 
    {
        // angle must be one of the steps Mate lists (0, 5 ... 35, 42 ... 77). Any other value
        // gives all zeros, and move() then leaves the bubble where it is.
        this.deltaX       = Mate.getDeltaX(this.angle);
        this.deltaY       = Mate.getDeltaY(this.angle);
        this.acumulacionX = Mate.getAcumulacionX(this.angle);
        this.acumulacionY = Mate.getAcumulacionY(this.angle);
    }

    /**
     * Se encarga de resetear el movimiento para un nuevo angulo.
     */
    public void resetMov() 
    {
        // Clears the leftover hundredths so a new angle doesn't inherit a partial pixel from the
        // old one.
        this.acumX = this.acumY = 0;
    }

    /**
     * Realiza la siguiente posicion de la burbuja.
     */
    public void move()
    {
        int carryX, carryY;
        
        carryX = carryY = 0;
        // Sub-pixel motion: acumulacion is in hundredths of a pixel per step, and each time the
        // sum reaches 100 one extra pixel is added. At angle 5, X runs 52, 104→4 (carry), 56,
        // 108→8 (carry). One subtraction is enough because every table value is below 100.
        this.acumX += this.acumulacionX;
        this.acumY += this.acumulacionY;
        if (this.acumX >= 100) 
        {
            carryX++;
            this.acumX -= 100;
        }
        if (this.acumY >= 100) 
        {
            carryY++;
            this.acumY -= 100;
        }
        
	// The wall tests compare the left edge with each wall, offset by half the width (13/2 = 6).
	// The carry computed above still applies on the bounce step, the same as in nextPos().
	try{	
	        //Chequeo si estamos tocando las paredes laterales...
	        if (this.getPosX() <= (this.paredIzquierda + Bubble.ANCHO/2)) 
	        {
	            //Seteo el nuevo angulo y el nuevo movimiento
	            setAngle(this.angle);
	            // The accumulators are cleared before the deltas are recomputed. xCreciente is
	            // forced after setAngle(), which would otherwise always leave it true.
	            resetMov();
	            calcularDeltas();
	            this.xCreciente = true;
	        }
	        if (this.getPosX() >= this.paredDerecha - Bubble.ANCHO/2) 
	        {
	            //Seteo el nuevo angulo y el nuevo movimiento
	            setAngle(this.angle);
	            resetMov();
	            calcularDeltas();
	            // The right wall is tested after the left one, so if both match the bubble ends up
	            // moving left.
	            this.xCreciente = false;
	        }
	} catch (Exception e){ e.printStackTrace(); }
        
        if (this.xCreciente)
        {
	         // Y always decreases, so the bubble only travels up the screen.
	         this.setPos ( this.getPosX() + this.deltaX + carryX, this.getPosY() - this.deltaY - carryY );
        }
        else             
        	 this.setPos ( this.getPosX() - this.deltaX - carryX, this.getPosY() - this.deltaY - carryY );
    }
  
    /**
     * Determina cual es la siguiente posicion en funcion de la actual
     * tomando en cuenta los angulos, deltas y rebotes.
     */
    public Posicion nextPos() 
    {
        int carryX, carryY;
        boolean xCreciente;
        int acumdX,acumdY;
        
        carryX = carryY = 0;
        // This is a dry run of move() using the same carry and wall rules. It changes no fields,
        // which is why 100 is never subtracted here. Keep it in step with move().
        acumdX = this.acumX + this.acumulacionX;
        acumdY = this.acumY + this.acumulacionY;
        //Chequeo si me va a dar un salto en X/Y
        if (acumdX >= 100) carryX++;
        if (acumdY >= 100) carryY++;

        xCreciente = this.xCreciente;
        //Chequeo si estamos tocando las paredes laterales...
        if (this.getPosX() <= this.paredIzquierda+Bubble.ANCHO/2) xCreciente = true;
        
        if (this.getPosX() >= this.paredDerecha-Bubble.ANCHO/2)  xCreciente = false;
        
        if (xCreciente)  
        	return new Posicion(this.getPosX() + this.deltaX + carryX, this.getPosY() - this.deltaY - carryY);
        else             
        	return new Posicion(this.getPosX() - this.deltaX - carryX, this.getPosY() - this.deltaY - carryY);
    }

    /**
     * Chequea si la burbuja choca con alguna otra burbuja para detener su movimiento dejandola
     * en estado quieto. 
     */
    public boolean chocaCon(Bubble bubble) 
    {
        int dx,dy;
        
        if (bubble == null) return false;
        dx=Math.abs(bubble.getPosX() - this.getPosX());
        dy=Math.abs(bubble.getPosY() - this.getPosY());
        
        // Comparing squared distances avoids a square root. Positions up to 10 pixels apart count
        // as a hit, inclusive: dx 6, dy 8 gives 36 + 64 = 100, which collides.
        if ((dx*dx + dy*dy) <= (Bubble.MIN_DISTANCIA * Bubble.MIN_DISTANCIA)) 
            return true;
        return false;
    }

	/*
	 * Retorna el tipo de burbuja.
	 */
	public int getType (){
		return this.type;
	}


	/**
	 * Cambia la imagen por la imagen de explosion.
	 */
	public void explotar() {		
		exploto = true;		
		// If BExplosion failed to load, getImage() returns null and image becomes null.
		this.image = ImageManager.getImageManager().getImage("BExplosion");
	}

	public void endurecer() {
		// This is null when /BGris.png fails to load. ImageManager retries on the next call.
		this.image = ImageManager.getImageManager().getBurbujaDura();
	}
}
