/*
 * Starts the headless MIDlet, expects the splash canvas within a second and then the main menu,
 * and checks that one RIGHT press leaves option 1 selected.
 */
package py.com.roshka.j2me.bubble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import py.com.roshka.j2me.bubble.gui.BubbleInicioCanvas;
import py.com.roshka.j2me.bubble.gui.MenuGral;

public class StartTest {

	@Test
	public void splashGivesWayToTheMainMenu() throws Exception {
		Phone.start();
		Phone.waitFor(BubbleInicioCanvas.class, 1000);
		MenuGral menu = (MenuGral) Phone.waitFor(MenuGral.class, 4000);
		Phone.key(Phone.RIGHT);
		assertEquals(1, menu.seleccion);
	}
}
