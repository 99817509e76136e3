package py.com.roshka.j2me.bubble;

/**
 * Thrown when a bubble is added to a cell of the board that is already taken.
 */
public class BubbleException extends Exception {

	public BubbleException(int row, int col) {
		super("Cell " + row + "," + col + " is taken");
	}
}
