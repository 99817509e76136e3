/*
 * Yes/No list with an empty title; the append order gives YES index ON and NO index OFF.
 */
package py.com.roshka.j2me.bubble.gui;

import javax.microedition.lcdui.List;

import py.com.roshka.j2me.bubble.BubbleCrash;

public class MenuSonido extends List {

	private BubbleCrash bubbleMidlet;

	public static final int ON = 0;

	public static final int OFF = 1;

	public MenuSonido(BubbleCrash bubbleMidlet) {
		super("", List.IMPLICIT);
		this.bubbleMidlet = bubbleMidlet;
		initialize();
	}

	public void initialize() {
		append("YES", null);
		append("NO", null);
	}

}
