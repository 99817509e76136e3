/*
 * Shows a scrollable help screen. The constructor word-wraps a fixed paragraph into a 20-by-150
 * character grid fitted to the screen width, and paint draws those rows followed by an underlined
 * title and key descriptions. UP and DOWN move scrollY by one line height, bounded above by 10 and
 * below by the contentBottom the latest paint computed, and FIRE returns to the general menu.
 */
package py.com.roshka.j2me.bubble.gui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import py.com.roshka.j2me.bubble.BubbleCrash;

public final class InstructionsCanvas extends Canvas {
	
	private char[] functionKeysTitle = 
		{'F', 'u', 'n', 'c', 't', 'i', 'o', 'n', ' ','k', 'e', 'y', 's'};
	
	private char[] moveGunLabel = 
		{'M', 'o', 'v', 'e', ' ', 'g', 'u', 'n', ':'};
		
	private char[] keyRightLabel = 
		{'-', 'K', 'e', 'y', ' ', 'r', 'i', 'g', 'h', 't'};
	
	private char[] keyLeftLabel = 
		{'-', 'K', 'e', 'y', ' ', 'l', 'e', 'f', 't'};
	
	private char[] shootLabel = 
		{'S', 'h', 'o', 'o', 't', ' ', 'p', 'r', 'o', 'j', 
		 'e', 'c', 't', 'i', 'l', 'e', ':', ' ', 'b', 'u',
		 't', 't', 'o', 'n', ' ', 'O', 'K'};	
	
	public BubbleCrash game;

	private Font smallFont;
	private Font underlinedFont;

	private int lineCount = 0;
	private char[][] lines;

	/**
	 * Y of the first text row; its starting value 10 is also the upper scroll limit.
	 */
	private int scrollY = 10;
	/**
	 * Replaced by the small font's height at the end of the constructor.
	 */
	private int lineHeight = 5;
	/**
	 * Left margin in pixels, also subtracted from the screen width when wrapping.
	 */
	private int widthDiff = 5;
	/**
	 * Top of the last label, recomputed on each paint and read by keyPressed.
	 */
	private int contentBottom;

	private char[] text = { 'T', 'h', 'e', ' ', 'g', 'a', 'm', 'e', ' ', 'c',
			'o', 'n', 's', 'i', 's', 't', 's', ' ', 'i', 'n', ' ', 'b', 'u',
			'r', 's', 't', 'i', 'n', 'g', ' ', 't', 'h', 'e', ' ', 'b', 'u',
			'b', 'b', 'l', 'e', 's', ' ', 't', 'h', 'a', 't', ' ', 'a', 'p',
			'p', 'e', 'a', 'r', ' ', 'i', 'n', ' ', 't', 'h', 'e', ' ', 'd',
			'i', 's', 'p', 'l', 'a', 'y', ' ', 'b', 'e', 'f', 'o', 'r', 'e',
			' ', 't', 'h', 'a', 'n', ' ', 'o', 'n', 'e', ' ', 'o', 'f', ' ',
			't', 'h', 'e', 'm', ' ', 'r', 'e', 'a', 'c', 'h', 'e', 's', ' ',
			't', 'h', 'e', ' ', 'g', 'r', 'o', 'u', 'n', 'd', '.', ' ', 'Y',
			'o', 'u', ' ', 'h', 'a', 'v', 'e', ' ', 'a', ' ', 'g', 'u', 'n',
			' ', 'w', 'h', 'i', 'c', 'h', ' ', 's', 'h', 'o', 'o', 't', 's',
			' ', 'a', ' ', 'p', 'r', 'o', 'j', 'e', 'c', 't', 'i', 'l', 'e',
			' ', 'w', 'i', 't', 'h', ' ', 'a', ' ', 'g', 'i', 'v', 'e', 'n',
			' ', 'c', 'o', 'l', 'o', 'u', 'r', ',', ' ', 't', 'h', 'e', 'n',
			' ', 'a', 'l', 'l', ' ', 't', 'h', 'e', 's', 'e', ' ', 'b', 'u',
			'b', 'b', 'l', 'e', 's', ' ', 'w', 'i', 'l', 'l', ' ', 'b', 'u',
			'r', 's', 't', '.', ' ', 'Y', 'o', 'u', ' ', 'w', 'i', 'l', 'l',
			' ', 'p', 'a', 's', 's', ' ', 't', 'o', ' ', 't', 'h', 'e', ' ',
			'n', 'e', 'x', 't', ' ', 'l', 'e', 'v', 'e', 'l', ' ', 'w', 'h',
			'e', 'n', ' ', 'y', 'o', 'u', ' ', 'b', 'u', 'r', 's', 't', ' ',
			'a', 'l', 'l', ' ', 't', 'h', 'e', ' ', 'b', 'u', 'b', 'b', 'l',
			'e', 's', ' ', 'i', 'n', ' ', 't', 'h', 'e', ' ', 'c', 'u', 'r',
			'r', 'e', 'n', 't', ' ', 'o', 'n', 'e', '.' };

	public InstructionsCanvas(BubbleCrash game) {
		this.game = game;
		smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		underlinedFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED,
				Font.SIZE_SMALL);
		// Every cell is pre-filled with spaces below so unused columns draw as blanks.
		lines = new char[20][150];
		// Obtiene el ancho disponible en la pantalla
		int availableWidth = getWidth() - widthDiff;
		// Contador para ir calculando el ancho que ocupa la línea actual
		int tAux = 0;
		int spaceIndex = 0;

		for (int i = 0; i < lines.length; i++) {
			for (int j = 0; j < lines[0].length; j++) {
				lines[i][j] = ' ';
			}
		}

		// Characters are copied while their widths are summed; on overflow the row is blanked back
		// to its last space and i is rewound by the same count, so the cut word is copied again at
		// the start of the next row. Example: if the 'c' of "consists" overflows at column 9,
		// column 9 is blanked, column 8 holds a space, and the next row starts with 'c'.
		for (int i = 0; i < text.length; i++) {
			tAux += smallFont.charWidth(text[i]);
			lines[lineCount][spaceIndex] = text[i];
			if (tAux > availableWidth) {
				while (lines[lineCount][spaceIndex] != ' ') {
					lines[lineCount][spaceIndex] = ' ';
					spaceIndex -= 1;
					i -= 1;
				}
				spaceIndex = 0;
				lineCount += 1;
				tAux = 0;
			} else {
				spaceIndex += 1;
			}
		}
		lineHeight = smallFont.getHeight();
	}

	protected final void paint(Graphics screen) {
		// The title goes directly below the last text row: with lineCount 6, font height 12 and
		// scrollY 10 it lands at 10 + 7*12 = 94.
		int functionKeysY = scrollY + (lineCount + 1) * smallFont.getHeight(); 
		Font oldFont = screen.getFont();
		int oldColor = screen.getColor();

		screen.setColor(255, 255, 255);
		screen.setFont(smallFont);
		
		// Pinta el fondo del canvas.
		screen.fillRect(0, 0, getWidth(), getHeight());
		screen.setColor(0, 0, 0);
		
		// Pinta las líneas del texto.
		for (int i = 0; i <= lineCount; i++) {
			// Rows 0 through lineCount inclusive are drawn in full, trailing spaces included.
			screen.drawChars(lines[i], 0, lines[i].length, widthDiff, scrollY
							+ i * smallFont.getHeight(), Graphics.TOP
							| Graphics.LEFT);
		}
		
		// Pinta el título subrayado
		screen.setFont(underlinedFont);
		screen.drawChars(functionKeysTitle, 0, functionKeysTitle.length, widthDiff, 
						functionKeysY,	Graphics.TOP | Graphics.LEFT);
		// Pinta las explicaciones de las teclas.
		screen.setFont(smallFont);
		screen.drawChars(moveGunLabel, 0, moveGunLabel.length, widthDiff + 5, functionKeysY + 
				underlinedFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		screen.drawChars(keyRightLabel, 0, keyRightLabel.length, widthDiff + 5 + 5, functionKeysY +  
				underlinedFont.getHeight() + smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		screen.drawChars(keyLeftLabel, 0, keyLeftLabel.length, widthDiff + 5 + 5, functionKeysY +  
				underlinedFont.getHeight() + 2 * smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		screen.drawChars(shootLabel, 0, shootLabel.length, widthDiff + 5, functionKeysY +  
				underlinedFont.getHeight() + 3 * smallFont.getHeight(), Graphics.TOP | Graphics.LEFT);
		
		screen.setColor(oldColor);
		screen.setFont(oldFont);
		// Because this is the last label's top, scrolling down stops once that label fits fully on
		// screen.
		contentBottom = functionKeysY + underlinedFont.getHeight() + 3 * smallFont.getHeight();
		Runtime.getRuntime().gc();
	}

	protected final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case DOWN:
			// Example: with a 208-pixel screen and 12-pixel lines, DOWN scrolls while
			// contentBottom exceeds 196.
			if (contentBottom > getHeight() - lineHeight) {
				scrollY -= lineHeight;
				repaint();
			}
			break;
		case UP:
			// scrollY only changes in whole line heights from 10, so UP lands back on 10 exactly:
			// from -14, two steps of 12 reach 10 and stop.
			if (scrollY < 10) {
				scrollY += lineHeight;
				repaint();
			}
			break;
		case FIRE:
			game.menuGral();
			break;
		}
	}
}
