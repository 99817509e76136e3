/*
 * Lists the persisted ranking as untitled implicit list rows, one per record.
 */
package py.com.roshka.j2me.bubble.gui;

import java.util.Vector;

import javax.microedition.lcdui.List;

import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.bubbleCrash.persister.BubbleRecord;
import py.com.roshka.j2me.bubbleCrash.persister.BubblePersister;

public final class HighScoreList extends List {
	
	private BubblePersister store;
	
	public HighScoreList(BubblePersister scoreStore, BubbleCrash game) {
		super("", List.IMPLICIT);
		this.store = scoreStore;
	}

	/**
	 * Builds rows like "1 - user - 500" in the order getRanking returns; nothing is cleared first,
	 * so each call appends after the existing rows.
	 */
	public final void populate() {
		Vector records = store.getRanking();

		for (int i = 0; i < records.size(); i++) {
			BubbleRecord record = (BubbleRecord) records.elementAt(i);
			append((i + 1) + " - " + record.user + " - " + record.score, null);
		}
	}
	
}
