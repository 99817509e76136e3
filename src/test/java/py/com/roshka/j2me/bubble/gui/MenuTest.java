/*
 * Drives the main menu of the single shared MIDlet with Phone's key and command helpers: option
 * wrapping, painting a menu off screen, the sound choice kept through SoundPersister, the scroll
 * limits of the instructions screen, and Continue resuming only a paused round that has not ended.
 * Each test first waits up to four seconds for the menu, and reads private fields by reflection
 * where there is no getter.
 */
package py.com.roshka.j2me.bubble.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import py.com.roshka.j2me.bubble.BubbleBoard;
import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.bubble.Phone;
import py.com.roshka.j2me.bubbleCrash.persister.SoundPersister;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManager;
import py.com.roshka.j2me.util.gui.ImageManager;

/**
 * Jobs 2, 5, 6 and 8: the main menu, Sound, Instructions and Continue.
 */
public class MenuTest {

	private BubbleCrash midlet;
	private MenuGral menu;

	@Before
	public void mainMenu() throws Exception {
		midlet = Phone.start();
		menu = (MenuGral) Phone.waitFor(MenuGral.class, 4000);
	}

	@Test
	public void leftAndRightWrapThroughTheSixOptions() throws Exception {
		// Set directly so the wrap is checked from the first option, whatever an earlier test left
		// selected.
		menu.seleccion = 0;
		Phone.key(Phone.LEFT);
		assertEquals(5, menu.seleccion);
		Phone.key(Phone.RIGHT);
		assertEquals(0, menu.seleccion);
		// Number keys 6 and 4 act as RIGHT and LEFT; the trace is 0, then 1, then 0, then 5,
		// wrapping again below 0.
		Phone.key(Canvas.KEY_NUM6);
		assertEquals(1, menu.seleccion);
		Phone.key(Canvas.KEY_NUM4);
		Phone.key(Canvas.KEY_NUM4);
		assertEquals(5, menu.seleccion);
	}

	@Test
	public void menuBuiltWithTheImageManagerPaints() throws Exception {
		// A second menu built apart from the shown one; the test passes if painting it into an
		// image of its own size throws nothing.
		MenuGral other = new MenuGral(ImageManager.getImageManager(), midlet);
		Image screen = Image.createImage(other.getWidth(), other.getHeight());
		other.paint(screen.getGraphics());
	}

	@Test
	public void soundChoiceIsKeptForTheNextStart() throws Exception {
		SoundManager sound = (SoundManager) Phone.field(midlet, "soundManager");
		Phone.menu(MenuGral.MUSICA_SWITH);
		MenuSonido list = (MenuSonido) Phone.waitFor(MenuSonido.class, 1000);
		assertEquals("first start: off", MenuSonido.OFF, list.getSelectedIndex());
		list.setSelectedIndex(MenuSonido.ON, true);
		Phone.command("commandAceptar");
		Phone.waitFor(MenuGral.class, 1000);
		assertTrue(sound.getsonido());
		// The stored value runs opposite to the list: choosing ON stores 0, and choosing OFF below
		// stores 1.
		assertEquals(0, new SoundPersister().getSonido());

		Phone.menu(MenuGral.MUSICA_SWITH);
		list = (MenuSonido) Phone.waitFor(MenuSonido.class, 1000);
		assertEquals(MenuSonido.ON, list.getSelectedIndex());
		list.setSelectedIndex(MenuSonido.OFF, true);
		Phone.command("commandAceptar");
		Phone.waitFor(MenuGral.class, 1000);
		assertFalse(sound.getsonido());
		assertEquals(1, new SoundPersister().getSonido());
	}

	@Test
	public void instructionsScrollWithinTheTextAndGoBack() throws Exception {
		Phone.menu(MenuGral.INSTRUCCIONES);
		InstructionsCanvas help = (InstructionsCanvas) Phone.waitFor(InstructionsCanvas.class, 1000);
		// Gives the canvas a moment before scrollY, lineHeight and contentBottom are read.
		Thread.sleep(200);
		int top = ((Integer) Phone.field(help, "scrollY")).intValue();
		int step = ((Integer) Phone.field(help, "lineHeight")).intValue();
		Phone.key(Phone.UP);
		assertEquals("no further than the top", top, Phone.field(help, "scrollY"));
		int downs = 0;
		// Each DOWN lowers scrollY by one lineHeight while the text's bottom lies lower than one
		// line above the screen's bottom; with top 0 and a step of 12, three presses give -36.
		while (((Integer) Phone.field(help, "contentBottom")).intValue() > help.getHeight() - step) {
			Phone.key(Phone.DOWN);
			Thread.sleep(100);
			downs++;
			assertEquals(top - downs * step, Phone.field(help, "scrollY"));
		}
		assertTrue("the text reaches below the screen", downs > 0);
		// Once the loop has stopped, a further DOWN is refused, and UP moves back by exactly one
		// step.
		Phone.key(Phone.DOWN);
		assertEquals(top - downs * step, Phone.field(help, "scrollY"));
		Phone.key(Phone.UP);
		assertEquals(top - (downs - 1) * step, Phone.field(help, "scrollY"));
		// FIRE leaves for the menu; the second visit checks that the commandMenu command does the
		// same.
		Phone.key(Phone.FIRE);
		Phone.waitFor(MenuGral.class, 1000);
		Phone.menu(MenuGral.INSTRUCCIONES);
		Phone.waitFor(InstructionsCanvas.class, 1000);
		Phone.command("commandMenu");
		Phone.waitFor(MenuGral.class, 1000);
	}

	@Test
	public void continueResumesOnlyAPausedRound() throws Exception {
		Phone.menu(MenuGral.CONTINUAR);
		Thread.sleep(200);
		assertSame("no round yet", menu, Phone.current());

		Phone.menu(MenuGral.JUGAR);
		BubbleCCanvas canvas = (BubbleCCanvas) Phone.waitFor(BubbleCCanvas.class, 1000);
		BubbleBoard engine = canvas.engine;
		Thread.sleep(100);
		Phone.key(Phone.SOFT_LEFT);
		Phone.waitFor(MenuGral.class, 1000);
		// Read after the pause; after half a second paused, resuming must have pushed lastDropTime
		// forward by at least 500 ms, so the pause does not bring the next ceiling drop nearer.
		long dropTimer = engine.lastDropTime;
		Thread.sleep(500);
		Phone.menu(MenuGral.CONTINUAR);
		Phone.waitFor(BubbleCCanvas.class, 1000);
		assertFalse(canvas.pause);
		assertTrue("the paused time is not counted", engine.lastDropTime - dropTimer >= 500);

		// Rows set at dangerRow and lastDropTime backdated to 1 make updateTimer drop the ceiling
		// onto the line, ending the round and showing the menu, after which Continue has nothing
		// to resume.
		canvas.pause();
		engine.rowOffset = engine.dangerRow;
		engine.lastDropTime = 1;
		engine.updateTimer();
		Phone.waitFor(MenuGral.class, 1000);
		Phone.menu(MenuGral.CONTINUAR);
		Thread.sleep(200);
		assertSame("the round is over", menu, Phone.current());
	}
}
