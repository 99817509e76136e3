package py.com.roshka.j2me.bubble;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: the MIDlet started in MicroEmulator's headless phone (memory RMS, 320x320), and the
 * keys and commands a player would give it through the emulator.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;

	private static BubbleCrash midlet;

	public static synchronized BubbleCrash start() {
		if (midlet == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "320", "320", BubbleCrash.class.getName() });
			midlet = (BubbleCrash) MIDletBridge.getCurrentMIDlet();
		}
		return midlet;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(start()).getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Waits up to ms for the shown screen to be of the given class, and returns it. */
	public static Displayable waitFor(Class screen, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!screen.isInstance(current()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		if (!screen.isInstance(current())) {
			throw new AssertionError("expected " + screen.getName() + " but showing " + current());
		}
		return current();
	}

	public static void key(int keyCode) throws InterruptedException {
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		Thread.sleep(50);
	}

	/** Runs one of the MIDlet's commands ("commandAceptar", "commandMenu") on the shown screen. */
	public static void command(String field) throws Exception {
		java.lang.reflect.Field f = BubbleCrash.class.getDeclaredField(field);
		f.setAccessible(true);
		display().commandAction((Command) f.get(start()), current());
		Thread.sleep(50);
	}
}
