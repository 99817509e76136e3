/*
 * Untitled implicit list offering two choices, YES at index 0 and NO at index 1.
 */
package py.com.roshka.j2me.bubble.gui;

import javax.microedition.lcdui.List;

public final class ConfirmList extends List {
	
	public ConfirmList() {
		super("", List.IMPLICIT);
		buildOptions();
	}
	
	
	private void buildOptions() {
		append("YES", null);
		append("NO", null);
	}

}
