package py.com.roshka.j2me.bubble.gui.sprites;

/**
 * Un punto de la pantalla.
 */
public class Posicion {
	public int x;
	public int y;

	public Posicion(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
