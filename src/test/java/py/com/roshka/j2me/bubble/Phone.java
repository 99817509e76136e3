package py.com.roshka.j2me.bubble;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import py.com.roshka.j2me.bubble.gui.MenuGral;

/**
 * Test helper: the MIDlet started in MicroEmulator's headless phone (memory RMS, 320x320), and the
 * keys and commands a player would give it through the emulator.
 */
public final class Phone {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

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
		settle();
	}

	/** Waits until the phone's event thread has handled what was sent before. */
	public static void settle() throws InterruptedException {
		final Object done = new Object();
		synchronized (done) {
			Display.getDisplay(start()).callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(2000);
		}
	}

	/** Holds a key down for ms, as a player does to turn the cannon. */
	public static void hold(int keyCode, long ms) throws InterruptedException {
		display().keyPressed(keyCode);
		Thread.sleep(ms);
		display().keyReleased(keyCode);
	}

	/** From the main menu, moves to option n with RIGHT and runs it with FIRE. */
	public static void menu(int n) throws InterruptedException {
		MenuGral menu = (MenuGral) waitFor(MenuGral.class, 4000);
		while (menu.seleccion != n) {
			key(RIGHT);
		}
		key(FIRE);
	}

	/** A private field of the program, read as a test must where the program gives no getter. */
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Runs one of the MIDlet's commands ("commandAceptar", "commandMenu") on the shown screen. */
	public static void command(String field) throws Exception {
		display().commandAction((Command) field(start(), field), current());
		settle();
	}
}
