package py.com.roshka.j2me.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;

import py.com.roshka.j2me.bubble.gui.MenuGral;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManagerIMPL;

/**
 * Job 9: Exit stops the tones and ends the MIDlet.
 */
public class ExitTest {

	@Test
	public void exitStopsTheTonesAndEndsTheMidlet() throws Exception {
		BubbleCrash midlet = Phone.start();
		MenuGral menu = (MenuGral) Phone.waitFor(MenuGral.class, 4000);
		final StringBuffer stops = new StringBuffer();
		Field sound = BubbleCrash.class.getDeclaredField("soundManager");
		sound.setAccessible(true);
		sound.set(midlet, new SoundManagerIMPL() {
			public void stop_all() { stops.append("all "); super.stop_all(); }
			public void stop() { stops.append("stop"); }
		});
		Phone.key(Phone.LEFT);
		assertEquals(MenuGral.SALIR, menu.seleccion);
		// Only the press: once the MIDlet is gone there is no screen to release the key on.
		Phone.display().keyPressed(Phone.FIRE);
		long end = System.currentTimeMillis() + 2000;
		while (MIDletBridge.getMIDletContext(midlet) != null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertNull("destroyed", MIDletBridge.getMIDletContext(midlet));
		assertEquals("all stop", stops.toString());
	}
}
