/*
 * Plays rounds on the shared MIDlet's BubbleCCanvas and BubbleBoard. Setup pauses any round left
 * on screen, starts a new one with Play, and gives both the engine and the canvas a Tones recorder
 * with sound on, so every tone asked for is listed in order. Board tests clear the 17 by 17 grid
 * before placing; the others cover the cannon, the wall bounce, drop timing, game over, the soft
 * keys, a fresh restart, and drawing while another thread changes the sprite list.
 */
package py.com.roshka.j2me.bubble.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import py.com.roshka.j2me.bubble.BubbleBoard;
import py.com.roshka.j2me.bubble.BubbleException;
import py.com.roshka.j2me.bubble.BubbleTiming;
import py.com.roshka.j2me.bubble.Phone;
import py.com.roshka.j2me.bubble.gui.sprites.Bubble;
import py.com.roshka.j2me.bubble.gui.sprites.Canhon;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManagerIMPL;
import py.com.roshka.j2me.util.gui.SpriteManager;

/**
 * Job 3: a round through BubbleCCanvas and BubbleBoard as the MIDlet builds them from the menu's
 * Play. Where a rule needs a known board, the round is paused and the board laid out with the
 * engine's own place().
 */
public class PlayTest {

	/** The game's tones, noted as they are asked for. */
	static class Tones extends SoundManagerIMPL {
		/**
		 * Filled in call order; tests check its size, order and last entry. Only these four tones
		 * are recorded, and the rest keep SoundManagerIMPL's behaviour.
		 */
		Vector played = new Vector();
		public void run_disparo() { played.addElement("shot"); }
		public void run_explosion() { played.addElement("pop"); }
		public void run_nivel() { played.addElement("level"); }
		public void run_over() { played.addElement("over"); }
	}

	private BubbleCCanvas canvas;
	private BubbleBoard engine;
	private Tones tones = new Tones();

	@Before
	public void play() throws Exception {
		Phone.start();
		// A round from an earlier test may still be showing; SOFT_LEFT pauses it and brings back
		// the menu, so that Play can be chosen.
		if (Phone.current() instanceof BubbleCCanvas) {
			Phone.key(Phone.SOFT_LEFT);
		}
		Phone.menu(MenuGral.JUGAR);
		canvas = (BubbleCCanvas) Phone.waitFor(BubbleCCanvas.class, 2000);
		engine = canvas.engine;
		// noToneWhileSoundIsOff turns this flag off and expects no tone, so the flag decides
		// whether a tone is asked for at all.
		tones.setsonido(true);
		engine.sound = tones;
		// The canvas keeps its own private soundManager with no setter, so it is replaced by
		// reflection as well.
		java.lang.reflect.Field f = BubbleCCanvas.class.getDeclaredField("soundManager");
		f.setAccessible(true);
		f.set(canvas, tones);
	}

	/**
	 * Pauses the round, then sets every one of the 17 by 17 cells to null, leaving an empty board
	 * for lay.
	 */
	private void layOut() {
		canvas.pause();
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				engine.grid[row][col] = null;
			}
		}
	}

	/**
	 * Goes through the engine's place(), so a single call can pop, drop and score at once, and it
	 * throws BubbleException on a taken cell.
	 */
	private void lay(int type, int row, int col) throws BubbleException {
		engine.place(new Bubble(type), row, col);
	}

	/**
	 * Joins the score panel's two private char buffers with a space; tests match the start against
	 * "Points:n " and the end against "Level:n ".
	 */
	private String panel() throws Exception {
		Object panel = Phone.field(canvas, "scorePanel");
		return new String((char[]) Phone.field(panel, "stringPuntos")) + " "
				+ new String((char[]) Phone.field(panel, "stringVidas"));
	}

	@Test
	public void aimedShotFliesAndSticksToTheBoard() throws Exception {
		Bubble shot = canvas.bubbleReadyToFire;
		Bubble preview = canvas.nextBubbleToFire;
		// A full top row of two other colours, so the shot can only stick.
		layOut();
		for (int col = 0; col < 17; col++) {
			// (type + 1 + col % 2) % 4 alternates two colours, neither of them the shot's; for
			// type 2 the columns take 3, 0, 3, 0 and so on.
			lay((shot.getType() + 1 + col % 2) % 4, 0, col);
		}
		canvas.play();
		Canhon canhon = (Canhon) Phone.field(canvas, "canhon");
		// Holding RIGHT for 300 ms turns the cannon to an angle between 1 and 20.
		Phone.hold(Phone.RIGHT, 300);
		assertTrue("cannon turned right", canhon.angle > 0 && canhon.angle <= 20);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		long end = System.currentTimeMillis() + 3000;
		// Waits up to three seconds for the loaded bubble to change, which happens once the shot
		// has stuck.
		while (canvas.bubbleReadyToFire == shot && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertSame("the preview is loaded", preview, canvas.bubbleReadyToFire);
		assertNotSame(preview, canvas.nextBubbleToFire);
		assertEquals(1, shot.row);
		assertTrue("flew right of the cannon's column 9", shot.col > 9);
		assertSame(shot, engine.grid[1][shot.col]);
		// Under the full top row the shot sticks in row 1, at x = col*18 + 7 - 9 and y = 18 +
		// rowOffset; column 12, for example, gives x 214.
		assertEquals(shot.col * 18 + 7 - 9, shot.getPosX());
		assertEquals(18 + engine.rowOffset, shot.getPosY());
		assertEquals("one shot, one tone", 1, tones.played.size());
	}

	@Test
	public void shotBouncesOffBothWalls() {
		Bubble shot = new Bubble(0);
		// Walls set by hand at 0 and 302. From x 280 at 77 degrees the shot reaches 296 or more
		// within ten moves and then comes back; the mirror case from x 20 at -77 reaches 6 or
		// less.
		shot.paredIzquierda = 0;
		shot.paredDerecha = 302;
		shot.setPos(280, 200);
		shot.setAngle(77);
		shot.calcularDeltas();
		int maxX = 0;
		for (int i = 0; i < 10; i++) {
			shot.move();
			maxX = Math.max(maxX, shot.getPosX());
		}
		assertTrue(maxX >= 296);
		assertTrue("back from the right wall", shot.getPosX() < maxX);
		shot.setPos(20, 200);
		shot.setAngle(-77);
		shot.calcularDeltas();
		int minX = 1000;
		for (int i = 0; i < 10; i++) {
			shot.move();
			minX = Math.min(minX, shot.getPosX());
		}
		assertTrue(minX <= 6);
		assertTrue("back from the left wall", shot.getPosX() > minX);
	}

	@Test
	public void threeOfOneColourPopAndWhatHungFromThemFalls() throws Exception {
		layOut();
		// Two of colour 0 at the top left with a colour 2 under (0,1), and an unrelated pair at
		// column 9. The third colour 0 bubble at (0,2) pops three and drops (1,1), four removed in
		// all.
		lay(0, 0, 0);
		lay(0, 0, 1);
		lay(2, 1, 1);
		lay(3, 0, 9);
		lay(1, 1, 9);
		assertEquals("nothing popped yet", 0, engine.roundScore);
		lay(0, 0, 2);
		assertNull(engine.grid[0][0]);
		assertNull(engine.grid[0][1]);
		assertNull(engine.grid[0][2]);
		assertNull("hung only from the popped three", engine.grid[1][1]);
		assertTrue("still hanging", engine.grid[0][9] != null && engine.grid[1][9] != null);
		assertEquals("(4 removed - 2) x 10", 20, engine.roundScore);
		assertEquals(20, canvas.getScore());
		assertTrue(panel(), panel().startsWith("Points:20 "));
		assertEquals(1, tones.played.size());
	}

	@Test
	public void bubblesHeldOnlyFromBelowStayWhenAGroupPops() throws Exception {
		layOut();
		// (0,1) down to (3,3) holds (2,3), (2,4) and (3,5) from below; the colours alternate.
		int[][] cells = { { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 2 }, { 3, 3 }, { 2, 3 }, { 2, 4 }, { 3, 5 } };
		for (int i = 0; i < cells.length; i++) {
			lay(1 + i % 2, cells[i][0], cells[i][1]);
		}
		// Three of colour 0 in the top right pop when the third is placed, scoring (3 - 2) x 10 =
		// 10, while the chain at the left, anchored at (0,1), must all stay.
		lay(0, 0, 14);
		lay(0, 0, 15);
		lay(0, 0, 16);
		assertNull(engine.grid[0][16]);
		for (int i = 0; i < cells.length; i++) {
			assertTrue(cells[i][0] + "," + cells[i][1], engine.grid[cells[i][0]][cells[i][1]] != null);
		}
		assertEquals("only the three popped", 10, engine.roundScore);
	}

	@Test
	public void paintingGoesOnWhileTheGameThreadTakesBubblesAway() throws Exception {
		// The paused round's sprite manager is shared between a thread that adds and removes 40
		// bubbles over and over and this thread, which draws 250 frames; the test passes if draw
		// throws nothing.
		canvas.pause();
		final SpriteManager sprites = (SpriteManager) Phone.field(canvas, "spriteManager");
		final Bubble[] bubbles = new Bubble[40];
		for (int i = 0; i < bubbles.length; i++) {
			bubbles[i] = new Bubble(i % 4);
		}
		final boolean[] stop = new boolean[1];
		Thread game = new Thread() {
			public void run() {
				while (!stop[0]) {
					for (int i = 0; i < bubbles.length; i++) {
						sprites.addSprite(bubbles[i]);
					}
					for (int i = 0; i < bubbles.length; i++) {
						sprites.remove(bubbles[i]);
					}
				}
			}
		};
		game.start();
		Image screen = Image.createImage(320, 320);
		try {
			for (int n = 0; n < 250; n++) {
				sprites.draw(screen.getGraphics());
			}
		} finally {
			// stop is a one-element array so the anonymous thread can read it, and join waits for
			// that thread to end before the next test begins.
			stop[0] = true;
			game.join();
		}
	}

	@Test
	public void aPairStaysAndATakenCellIsRefused() throws Exception {
		layOut();
		// Two of one colour stack without popping or scoring. Placing into the taken cell (1,5)
		// throws, and leaves the first bubble, the score and the tone list unchanged.
		lay(3, 0, 5);
		lay(3, 1, 5);
		Bubble first = engine.grid[1][5];
		assertTrue(engine.grid[0][5] != null);
		assertEquals(0, engine.roundScore);
		try {
			lay(3, 1, 5);
			fail("cell 1,5 is taken");
		} catch (BubbleException e) {
		}
		assertSame(first, engine.grid[1][5]);
		assertEquals(0, engine.roundScore);
		assertTrue("no tone without a pop", tones.played.isEmpty());
	}

	@Test
	public void clearedBoardStartsTheNextLevel() throws Exception {
		Canhon canhon = (Canhon) Phone.field(canvas, "canhon");
		// The cannon is turned and the rows lowered by one row (18 px) beforehand, so the checks
		// show that a new level resets both: angle 0, and rowOffset back to startOffset.
		canhon.angle = 20;
		layOut();
		engine.rowOffset += 18;
		lay(2, 0, 0);
		lay(2, 0, 1);
		lay(2, 0, 2);
		assertEquals(2, engine.level);
		assertEquals(10, engine.roundScore);
		assertTrue(panel(), panel().endsWith("Level:2 "));
		assertEquals(0, canhon.angle);
		assertEquals(engine.startOffset, engine.rowOffset);
		// On the new level rows 0 to 2 are full in every column and row 3 is empty.
		for (int col = 0; col < 17; col++) {
			assertTrue(engine.grid[2][col] != null);
			assertNull(engine.grid[3][col]);
		}
		// The pop tone comes before the level tone.
		assertEquals("pop", tones.played.elementAt(0));
		assertEquals("level", tones.played.elementAt(1));
	}

	@Test
	public void ceilingComesDownOneRowEachDropInterval() throws Exception {
		// Level 1 waits 35000 ms and each level takes 5000 off; level 9 would give 35000 - 8*5000
		// = -5000, so the 5000 floor holds from level 7 onward.
		assertEquals(35000, BubbleTiming.dropInterval(1));
		assertEquals(30000, BubbleTiming.dropInterval(2));
		assertEquals(5000, BubbleTiming.dropInterval(7));
		assertEquals(5000, BubbleTiming.dropInterval(9));
		canvas.pause();
		int offset = engine.rowOffset;
		int ceiling = engine.ceiling.getPosY();
		int firstRow = engine.grid[0][0].getPosY();
		// 100 ms short of the interval, updateTimer returns false and nothing moves; at the full
		// 35000 it returns true, and rowOffset, the ceiling and row 0 all move down 18.
		engine.lastDropTime = System.currentTimeMillis() - 34900;
		assertFalse(engine.updateTimer());
		assertEquals(offset, engine.rowOffset);
		engine.lastDropTime = System.currentTimeMillis() - 35000;
		assertTrue(engine.updateTimer());
		assertEquals(offset + 18, engine.rowOffset);
		assertEquals(ceiling + 18, engine.ceiling.getPosY());
		assertEquals(firstRow + 18, engine.grid[0][0].getPosY());
		assertFalse("timed afresh from the drop", engine.updateTimer());
	}

	@Test
	public void roundEndsWhenTheLowestRowReachesTheCannonLine() throws Exception {
		canvas.pause();
		// Row 2 is the lowest; one drop short of the line, then one drop onto it.
		engine.rowOffset = engine.dangerRow - 36 - 18 - 18 + 1;
		// Row 2 sits at rowOffset + 36, that is dangerRow - 35; the first drop leaves it at
		// dangerRow - 17, and the second takes it to dangerRow + 1.
		engine.lastDropTime = System.currentTimeMillis() - 35000;
		engine.updateTimer();
		assertFalse(canvas.endOfGame);
		engine.lastDropTime = System.currentTimeMillis() - 35000;
		engine.updateTimer();
		assertTrue(canvas.endOfGame);
		assertEquals("over", tones.played.lastElement());
		// After game over, the canvas's offscreen image shows the centre of the bubble at (0,0), 9
		// px in from its position, in grey 0x808080.
		int[] pixel = new int[1];
		Bubble bubble = engine.grid[0][0];
		canvas.offImage.getRGB(pixel, 0, 1, bubble.getPosX() + 9, bubble.getPosY() + 9, 1, 1);
		assertEquals("greyed", 0x808080, pixel[0] & 0xffffff);
		// A score of 0 goes straight back to the menu.
		Phone.waitFor(MenuGral.class, 1000);
	}

	@Test
	public void softKeysPauseTheRoundAndShowTheMenu() throws Exception {
		// Either soft key pauses the round and shows the menu, and Continue clears the pause.
		Phone.key(Phone.SOFT_LEFT);
		Phone.waitFor(MenuGral.class, 1000);
		assertTrue(canvas.pause);
		Phone.menu(MenuGral.CONTINUAR);
		Phone.waitFor(BubbleCCanvas.class, 1000);
		assertFalse(canvas.pause);
		Phone.key(Phone.SOFT_RIGHT);
		Phone.waitFor(MenuGral.class, 1000);
		assertTrue(canvas.pause);
	}

	@Test
	public void aNewRoundStartsAfreshAfterAPause() throws Exception {
		// A pop of colour 1 scores points before a shot is fired and the round paused; choosing
		// Play again must give a new round with score 0, level 1 and a loaded bubble that stays
		// still in the cannon.
		layOut();
		lay(1, 0, 0);
		lay(1, 0, 1);
		lay(2, 1, 1);
		lay(1, 0, 2);
		canvas.play();
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_LEFT);
		Phone.menu(MenuGral.JUGAR);
		Phone.waitFor(BubbleCCanvas.class, 1000);
		Bubble loaded = canvas.bubbleReadyToFire;
		int y = loaded.getPosY();
		Thread.sleep(200);
		assertEquals("still in the cannon", y, loaded.getPosY());
		assertTrue(panel(), panel().startsWith("Points:0 "));
		assertTrue(panel(), panel().endsWith("Level:1 "));
	}

	@Test
	public void noToneWhileSoundIsOff() throws Exception {
		// With sonido off, neither the pop from place() nor the FIRE press on the paused round
		// records a tone.
		tones.setsonido(false);
		layOut();
		lay(1, 0, 0);
		lay(1, 0, 1);
		lay(1, 0, 2);
		Phone.key(Phone.FIRE);
		assertTrue(tones.played.isEmpty());
	}
}
