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
		Phone.waitFor(MenuGral.class, 4000);
		final StringBuffer stops = new StringBuffer();
		Field sound = BubbleCrash.class.getDeclaredField("soundManager");
		sound.setAccessible(true);
		sound.set(midlet, new SoundManagerIMPL() {
			public void stop_all() { stops.append("all "); super.stop_all(); }
			public void stop() { stops.append("stop"); }
		});
		Phone.menu(MenuGral.SALIR);
		long end = System.currentTimeMillis() + 2000;
		while (MIDletBridge.getMIDletContext(midlet) != null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertNull("destroyed", MIDletBridge.getMIDletContext(midlet));
		assertEquals("all stop", stops.toString());
	}
}
