/*
 * When the timer fires, requests garbage collection, then has the game show its general menu.
 */
package py.com.roshka.j2me.bubble.gui;

import java.util.TimerTask;

import py.com.roshka.j2me.bubble.BubbleCrash;

/**
 * Tarea de limpieza de memoria.
 */
public final class GcTask extends TimerTask {
	private BubbleCrash game;

	public GcTask(BubbleCrash game) {
		this.game = game;
	}

	public final void run() {
		Runtime.getRuntime().gc();
		game.menuGral();
	}
	
}
