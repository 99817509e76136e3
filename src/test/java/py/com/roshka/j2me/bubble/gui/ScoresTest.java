/*
 * Checks the high-score flow on a store emptied before each test. BubblePersister saves name and
 * score pairs, the Ranking list shows them as "rank - name - score", and endOfGame asks for a name
 * only when the score is above zero and would enter the top five. Rounds are set up by pausing and
 * writing roundScore directly, so no shot is needed.
 */
package py.com.roshka.j2me.bubble.gui;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

import py.com.roshka.j2me.bubble.BubbleBoard;
import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.bubble.Phone;
import py.com.roshka.j2me.bubble.gui.sprites.Bubble;
import py.com.roshka.j2me.bubbleCrash.persister.BubblePersister;

/**
 * Jobs 4 and 7: the name entry after Game Over, and the Ranking screen, over the RMS store
 * "bubblepy".
 */
public class ScoresTest {

	private BubbleCrash midlet;

	@Before
	public void emptyStore() throws Exception {
		midlet = Phone.start();
		Phone.waitFor(MenuGral.class, 4000);
		// Starting empty means counts and ranks depend only on the test's own saves.
		new BubblePersister().deleteRecordStore();
	}

	private static void save(String name, int score) {
		BubblePersister persister = new BubblePersister();
		persister.usuario = name;
		persister.lastScore = score;
		persister.save();
	}

	/**
	 * Opens Ranking from the menu, copies every row of the list, then goes back with commandMenu
	 * so the caller is on the menu again.
	 */
	private static String[] ranking() throws Exception {
		Phone.menu(MenuGral.RANKING);
		BubbleRanking list = (BubbleRanking) Phone.waitFor(BubbleRanking.class, 1000);
		String[] rows = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		Phone.command("commandMenu");
		Phone.waitFor(MenuGral.class, 1000);
		return rows;
	}

	/**
	 * Leaves the round paused with the given score, so a direct endOfGame call decides what comes
	 * next.
	 */
	private static BubbleCCanvas roundWithScore(int score) throws Exception {
		Phone.menu(MenuGral.JUGAR);
		BubbleCCanvas canvas = (BubbleCCanvas) Phone.waitFor(BubbleCCanvas.class, 1000);
		canvas.pause();
		canvas.engine.roundScore = score;
		return canvas;
	}

	@Test
	public void aGoodRoundAsksForANameAndTheRankingListsIt() throws Exception {
		Phone.menu(MenuGral.JUGAR);
		BubbleCCanvas canvas = (BubbleCCanvas) Phone.waitFor(BubbleCCanvas.class, 1000);
		BubbleBoard engine = canvas.engine;
		canvas.pause();
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				engine.grid[row][col] = null;
			}
		}
		// Three of colour 2 in a row pop on the third place, giving (3 - 2) x 10 = 10.
		engine.place(new Bubble(1), 0, 0);
		engine.place(new Bubble(2), 0, 1);
		engine.place(new Bubble(2), 0, 2);
		engine.place(new Bubble(2), 0, 3);
		assertEquals(10, canvas.getScore());
		// Row 0 is put at dangerRow - 17 with a stale lastDropTime, so the first timer check after
		// play() drops it past the line and ends the round with 10 points.
		engine.rowOffset = engine.dangerRow - 17;
		engine.lastDropTime = 1;
		canvas.play();
		TextBox name = (TextBox) Phone.waitFor(TextBox.class, 4000);
		assertEquals("Name:", name.getTitle());
		// The name box holds at most five characters.
		assertEquals(5, name.getMaxSize());
		name.setString("ana");
		Phone.command("commandAceptar");
		Phone.waitFor(MenuGral.class, 1000);
		String[] rows = ranking();
		assertEquals(1, rows.length);
		assertEquals("1 - ana - 10", rows[0]);
	}

	@Test
	public void onlyATopFiveScoreAboveZeroAsksForAName() throws Exception {
		// Score 0 goes straight to the menu. With 100 to 500 saved, 99 also goes straight back,
		// while 100, equal to the fifth best, asks for a name.
		roundWithScore(0);
		midlet.endOfGame();
		Phone.waitFor(MenuGral.class, 1000);
		for (int score = 100; score <= 500; score += 100) {
			save("p" + score, score);
		}
		roundWithScore(99);
		midlet.endOfGame();
		Phone.waitFor(MenuGral.class, 1000);
		// A tie with the fifth best still ranks, above it.
		roundWithScore(100);
		midlet.endOfGame();
		Phone.waitFor(TextBox.class, 1000);
		Phone.command("commandAceptar");
		Phone.waitFor(MenuGral.class, 1000);
	}

	@Test
	public void theStoreKeepsTheTopFiveAndATieGoesAboveTheOlderScore() throws Exception {
		// Six saves leave five: 10 drops out, the empty name shows as blank between the dashes,
		// and the later 20 ranks above the earlier one.
		save("a", 10);
		save("b", 20);
		save("c", 30);
		save("", 40);
		save("e", 50);
		save("new", 20);
		String[] rows = ranking();
		assertEquals(5, rows.length);
		assertEquals("1 - e - 50", rows[0]);
		assertEquals("2 -  - 40", rows[1]);
		assertEquals("3 - c - 30", rows[2]);
		assertEquals("4 - new - 20", rows[3]);
		assertEquals("5 - b - 20", rows[4]);
	}
}
