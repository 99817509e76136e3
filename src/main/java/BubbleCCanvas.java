/*
 * Runs a bubble-shooter game on a full-screen canvas, with its own thread calling cycle and
 * repaint about every 25 ms while pantalla picks what paint and keyPressed do: 0 shows a splash
 * image, 1 the game, 2 an options strip. The board is a 10×13 grid of bubbles laid out in offset
 * rows 9 px apart, with odd rows shifted 4 px left. A fired bubble moves each cycle until
 * estaPegadaVer2 finds contact. addBubble then stores it, explodes any same-colour group, drops
 * bubbles no longer linked to the top row, scores, and checks for level end or game over. A timer
 * lowers the ceiling and the grid with it, and every drawable sits in one vector kept sorted by
 * z-order. Key events set flags on the cannon and cabo that the game thread reads, and startGame
 * must run before a shot so both shooter bubbles exist.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BubbleCCanvas extends FullCanvas implements Runnable {

	/**
	 * Target frame length; run sleeps for whatever remains of it after each cycle and repaint.
	 */
	private static final long MS_PER_FRAME = 25;

	/**
	 * Pulls cabo this many pixels left of the cannon's right edge so the two overlap.
	 */
	private static final int AJUSTE_CABO = 10;

	/**
	 * x of the preview bubble; its y is the screen height minus ALTO_MUNEHECO_AZUL.
	 */
	private static final int POSX_NEXT_BUBBLE = 33;

	private static final int ALTO_MUNEHECO_AZUL = 30;

	/**
	 * Offsets that place the loaded bubble inside the cannon sprite.
	 */
	private static final int AJUSTE_BALA_CANHON_X = 15;
	private static final int AJUSTE_BALA_CANHON_Y = 8;

	/**
	 * Preview bubble; recargar moves it into bubbleReadyToFire and draws a new one.
	 */
	public Bubble nextBubbleToFire;
	/**
	 * Bubble loaded in the cannon, or the one in flight while pelotaEnAire is set.
	 */
	public Bubble bubbleReadyToFire;

	private Techo techo;
	private Cabo cabo;
	private Canhon canhon;
	private ScorePanel scorePanel;

	/**
	 * While set, run's inner loop stops and keyPressed1 ignores every key except the left soft
	 * key.
	 */
	public boolean endOfGame = false;

	private BubbleCrash midlet;

	/**
	 * Grid size: rows are indexed by i (y), columns by j (x).
	 */
	private static final int MAX_FILAS = 10;
	private static final int MAX_COL = 13;

	// //Codigo para la caida de bolas
	public int cambiascore; // Contador de burbujas explotadas
	public int totalscore; // Puntaje Final
	/**
	 * Set by controlarDesconectadas when its search reaches row 0, which means the group it
	 * visited is held by the ceiling.
	 */
	private boolean control; // Controlar sea no sean burbujas flotantes
	/**
	 * Set when newBubbleAdded finds a chain; it is the only thing that lets addBubble remove
	 * bubbles and score.
	 */
	public boolean borrando;
	/**
	 * Running score for the game; totalscore copies it after each scoring shot and getScore
	 * returns that copy.
	 */
	public int score;
	public int currentNivel;

	////// Codigo para la explosion
	boolean cadena; // Burbuja en cadena
	int contadorbubble; // Contador de burbujas por cadena.
	private int valorx; // Burbuja Añadida posicion Row
	private int valory; // Burbuja Añadida posicion Col

	// Arreglo de burbujas
	public Bubble[][] burbujas;

	private Random rand;

	/**
	 * Pixel x of column 0 on even rows; odd rows start 4 px further left.
	 */
	public int topX;

	/**
	 * Pixel y of row 0; it starts at iniTecho and grows by one row each time the ceiling drops.
	 */
	public int topY;

	/**
	 * Game-over line: if the lowest occupied row reaches this y, the game ends. It is set 9 px
	 * (one row) above the cannon's top.
	 */
	public int nivelCanhon;

	/**
	 * Ceiling start y: the top edge of the background image, which is drawn anchored to the screen
	 * bottom.
	 */
	public int iniTecho;

	/**
	 * Background for the current screen, replaced by pantallar; its width also serves as the
	 * play-field width.
	 */
	private Image imagen;

	/**
	 * Drawables sorted by ascending z-order by addSprite, so paint1 draws lower orders first.
	 */
	private Vector sprites;
	
	public int pantalla=0;

	/**
	 * Vertical strip of six menu labels; paint2 shows one sixth of it at a time.
	 */
	private Image fondo;

	/**
	 * Menu index 0..5 matching the constants below; keyPressed2 never leaves it on 1.
	 */
	public int seleccion;

	public static final int JUGAR = 0;
	public static final int MUSICA_SWITH = 1;
	public static final int INSTRUCCIONES = 2;
	public static final int RANKING = 3;
	public static final int CONTINUAR = 4;
	public static final int SALIR = 5;

	/**
	 * One-shot flag: the next paint1 clears the whole screen white, then resets it.
	 */
	public boolean bajoTecho = false;

	/**
	 * While set, fire does nothing, cycle moves the bubble and the ceiling timer is not checked.
	 */
	private boolean pelotaEnAire;


	/**
	 * Time of the previous cycle; 0 makes the next cycle skip movement so the time spent paused is
	 * not used as a frame delta.
	 */
	private long lastCycleTime;

	/**
	 * Ends run's outer loop, and with it the game thread.
	 */
	public boolean salir = false;

	public boolean pause;

	/**
	 * Time of the last ceiling drop or level start; 0 disables bajarRow.
	 */
	public long lastTimeRowAdd;

	public BubbleCCanvas(BubbleCrash aMidlet) {
		this.midlet = aMidlet;
		
		    seleccion=0;
		try {
			// The first image must load before initComponent, which centres the cannon on this
			// image's width.
			imagen = Image.createImage("/kitmaker.png");
			fondo = Image.createImage("/opciones.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		sprites = new Vector();

		rand = new Random();
		burbujas = new Bubble[MAX_FILAS][MAX_COL];

		currentNivel = 1;

		topX = 7;

		// Builds the sprites before the thread starts so the first cycle finds the cannon and
		// cabo.
		initComponent();

		(new Thread(this)).start();
	}

	/**
	 * Swaps the background when the screen changes: 2 loads the options image, 1 the game image,
	 * and any other value keeps the current one.
	 */
	public void pantallar() {				
	    if(pantalla==2){
			try {
				imagen = Image.createImage("/inicio.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (pantalla == 1){
			try {
				 imagen = Image.createImage("/fondo.png");
				 
			  } catch (IOException e) {
			    e.printStackTrace();			  }
			}

	}

	public void cambio() {
		repaint();
	}

	/**
	 * Anchored bottom-left, so the image's bottom edge sits on the screen's bottom edge whatever
	 * the screen height.
	 */
	protected void paint0(Graphics g) {
		g.drawImage(imagen, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);				
	}

	/**
	 * Draws the background, then narrows the clip to a window one sixth of fondo's height placed
	 * at 30% of the image width, getHeight()/15 above the bottom. It draws fondo shifted up by
	 * seleccion sixths, so only that label shows. For example, with fondo 120 px tall each label
	 * is 20 px and seleccion 3 draws the strip 60 px higher. The saved clip is then restored.
	 */
	protected void paint2(Graphics g) {// Opciones
		g.drawImage(imagen, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		int col=g.getClipX(); 
			int row=g.getClipY(); 
			int width=g.getClipWidth(); 
			int height=g.getClipHeight();
			g.setClip(imagen.getWidth()*3/10,getHeight()-getHeight()/15, fondo.getWidth(), fondo.getHeight()/6); 
		g.drawImage(fondo,imagen.getWidth()*3/10, (seleccion*(-fondo.getHeight()/6))+getHeight()-getHeight()/15, Graphics.LEFT| Graphics.TOP); 
		g.setClip(col, row, width, height);
	}

	/**
	 * Left and right step through 0..5 with wrap-around and skip 1 in both directions. Left from 2
	 * goes to 1 and then to 0, left from 0 goes to 5, right from 0 goes to 1 and then to 2, right
	 * from 5 goes to 0.
	 */
	protected void keyPressed2(int keyCode) {// Opciones
		switch (getGameAction(keyCode)) {
		case Canvas.LEFT:
		case Canvas.KEY_NUM4:
			if (seleccion > 0) {
				seleccion--;
			} else if (seleccion == 0) {
				seleccion = 5;
			}
			if (seleccion==1){
				seleccion=0;
			}
			repaint();
			break;
		case Canvas.RIGHT:
		case Canvas.KEY_NUM6:
			if (seleccion < 5) {
				seleccion++;
			} else if (seleccion == 5) {
				seleccion = 0;
			}
			if (seleccion==1){
				seleccion=2;
			}
			repaint();
			break;
		// The midlet handles the chosen entry.
		case Canvas.FIRE:
			midlet.opcionMenu();
                break;			
		}
	}

	public void cambioScore(int level, int score) {
		scorePanel.scoreChanged(level, score);
	}

	/**
	 * The score panel is added but not drawn. The cannon is centred on the background width just
	 * above the score panel, and cabo starts AJUSTE_CABO px inside the cannon's right edge. With
	 * z-orders 1 and 2, cabo is drawn before the cannon, so the cannon appears on top.
	 */
	public void initComponent() {
		scorePanel = new ScorePanel(this, imagen.getWidth());
		scorePanel.setWantToPaint(false);
		addSprite(scorePanel);

		canhon = new Canhon();
		cabo = new Cabo();
		cabo.setZOrder(1);
		canhon.setZOrder(2);

		cabo.setWantToPaint(true);
		canhon.setWantToPaint(true);

		canhon.setPos((imagen.getWidth() / 2) - (canhon.getWidth() / 2),
				(getHeight()) - scorePanel.getHeight() - canhon.getHeight());

		canhon.setLastPost((imagen.getWidth() / 2) - (canhon.getWidth() / 2),
				(getHeight()) - scorePanel.getHeight() - canhon.getHeight());

		cabo.setPos((imagen.getWidth() / 2) + (canhon.getWidth() / 2)
				- AJUSTE_CABO,
				(getHeight()) - scorePanel.getHeight() - cabo.getHeight());

		cabo.setLastPost((imagen.getWidth() / 2) + (canhon.getWidth() / 2)
				- AJUSTE_CABO,
				(getHeight()) - scorePanel.getHeight() - cabo.getHeight());

		techo = new Techo();
		addSprite(techo);

		addSprite(canhon);
		addSprite(cabo);

	}

	/**
	 * Places the preview bubble beside the character and the loaded bubble inside the cannon,
	 * using the cannon's current position. Both bubble fields must already be set.
	 */
	public void setPosicionForBubble() {
		// Establecer posicion de la bolas en el canhon
		nextBubbleToFire.setPos(POSX_NEXT_BUBBLE, getHeight()
				- ALTO_MUNEHECO_AZUL); // valor 30 es la altura del personaje
		nextBubbleToFire.setLastPost(POSX_NEXT_BUBBLE, getHeight()
				- ALTO_MUNEHECO_AZUL);
		bubbleReadyToFire.setPos(
				canhon.getPosX() + AJUSTE_BALA_CANHON_X,
				canhon.getPosY() + (canhon.getHeight() / 2)
						+ (bubbleReadyToFire.getHeight() / 2)
						- AJUSTE_BALA_CANHON_Y);
		bubbleReadyToFire.setLastPost(canhon.getPosX()
				+ bubbleReadyToFire.getWidth() + AJUSTE_BALA_CANHON_X, canhon
				.getPosY()
				+ (canhon.getHeight() / 2)
				+ (bubbleReadyToFire.getHeight() / 2)
				- AJUSTE_BALA_CANHON_Y);
		bubbleReadyToFire.setWantToPaint(true);			
		// indicar si se quieren pintar las balas
	}

	/**
	 * Screen values other than 0, 1 or 2 paint nothing.
	 */
	protected void paint(Graphics g) {
		if (pantalla == 0) {
			paint0(g);
		}
		if (pantalla == 1) {
			paint1(g);
		}
		if (pantalla == 2) {
			paint2(g);
		}
	}

	/**
	 * Draws the game screen: an optional white clear after a ceiling drop, then the background,
	 * then every sprite in z-order while holding the vector's monitor.
	 */
	protected void paint1(Graphics g) {
		if (bajoTecho) {
			bajoTecho = false;
			int color = g.getColor();
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(color);
		} // Poner el fondo en blanco cuando baja el techo
		g.drawImage(imagen, 0, getHeight(), Graphics.BOTTOM
				| Graphics.LEFT); // Establecemos el Layer del fondo
		synchronized (sprites) {
			for (int a = 0; a < sprites.size(); a++)
				((Sprite) sprites.elementAt(a)).paint(g);
		}
		// Asks for garbage collection on every game frame.
		Runtime.getRuntime().gc();

		if (endOfGame) {
			int currentColor = g.getColor();
			Font currentFont = g.getFont();
			g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_LARGE));
			g.setColor(255, 0, 0);
			// If the background is shorter than the screen, the text's baseline goes at the middle
			// of the background. For example, a 208 px screen with a 176 px image puts it at y =
			// 208 - 88 = 120. Otherwise the text's top goes at the middle of the screen.
			if (imagen.getHeight() < getHeight())
				g.drawString("Game Over", imagen.getWidth() / 2, (getHeight()
						- imagen.getHeight() / 2), Graphics.BOTTOM
						| Graphics.HCENTER);
			else
				g.drawString("Game Over", imagen.getWidth() / 2,
						getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
			// Restores the colour and font so later drawing is unaffected.
			g.setColor(currentColor);
			g.setFont(currentFont);
		}
	}

	/**
	 * Screen 0 ignores all keys.
	 */
	protected void keyPressed(int key) {
		if (pantalla == 1) {
			keyPressed1(key);
		}
		if (pantalla == 2) {
			keyPressed2(key);			
		}
	}

	/**
	 * In play, left and right set opposite movement flags that canhon.cycle reads on the game
	 * thread, and fire or up launch the loaded bubble. The left soft key pauses the game and opens
	 * the menu even after game over.
	 */
	protected void keyPressed1(int key) {
		int keyAction = getGameAction(key);

		if (key == -6) { // tecla soft izquierda: menu
			pause();
			midlet.menuGral();
		} else if (!endOfGame) {
			switch (keyAction) {
			case Canvas.LEFT:
				canhon.moverDerecha = false;
				canhon.moverIzquierda = true;
				cabo.mover = true;
				break;
			case Canvas.RIGHT:
				canhon.moverDerecha = true;
				canhon.moverIzquierda = false;
				cabo.mover = true;
				break;
			case Canvas.FIRE:
				cabo.mover = true;
				fire();
				break;
			case Canvas.UP:

				cabo.mover = true;
				fire();
				break;

			}
		}
	}

	/**
	 * Any key release stops both the cannon and cabo, whichever key was let go and whatever the
	 * screen.
	 */
	protected void keyReleased(int key) {
		canhon.moverDerecha = false; // Evita que se siga moviendo el canhon sin
		// mantener apachada la tecla
		canhon.moverIzquierda = false;
		cabo.mover = false;
		cabo.resetEstado();
	}

	/**
	 * Passes the milliseconds since the previous cycle to the cannon and cabo, so their motion
	 * follows real time. When a bubble is in flight it moves one step and is checked for contact;
	 * once stuck it joins the grid and the next bubble is loaded. The ceiling can only drop while
	 * nothing is in flight, so the grid never shifts under a moving bubble.
	 */
	public void cycle() {
		if (lastCycleTime > 0) {
			long fTime = System.currentTimeMillis() - lastCycleTime;
			canhon.cycle(fTime);
			cabo.cycle(fTime);
			if (pelotaEnAire) {
				bubbleReadyToFire.move();
				if (estaPegadaVer2(bubbleReadyToFire)) {
					try{
						addBubble(bubbleReadyToFire, bubbleReadyToFire.row,
							bubbleReadyToFire.col);
					recargar();
					pelotaEnAire = false; 
					repaint();
					}catch (Exception e) {

					}
					}
			} else {
				if (bajarRow())
					bajoTecho = true;
			}
		}

		lastCycleTime = System.currentTimeMillis();

	}

	/**
	 * Promotes the preview bubble. getNextBubbleToFire still reads nextBubbleToFire as the old
	 * preview, now the loaded bubble, so the new preview either matches that colour or has a
	 * colour still on the board.
	 */
	public void recargar() {
		bubbleReadyToFire = nextBubbleToFire;
		nextBubbleToFire = getNextBubbleToFire();
		addSprite(nextBubbleToFire);
		setPosicionForBubble();
	}

	/**
	 * A second press while a bubble flies is ignored. The walls are 0 and 9 px short of the
	 * background width, one grid pitch, and the bubble's movement state is reset before its deltas
	 * are computed from the angle.
	 */
	public void fire() {
		if (!pelotaEnAire) {
			bubbleReadyToFire.setAngle(canhon.angle);
			bubbleReadyToFire.paredIzquierda = 0;
			bubbleReadyToFire.paredDerecha = imagen.getWidth() - 9;
			bubbleReadyToFire.resetMov();
			bubbleReadyToFire.calcularDeltas();

			bubbleReadyToFire.setWantToPaint(true);
			pelotaEnAire = true;
		}
	}

	/**
	 * Runs at a fixed rate: if cycle and repaint took 10 ms, it sleeps 15; if they took 25 ms or
	 * more, it does not sleep. Pausing skips cycle and repaint but keeps the loop running. After
	 * game over the outer loop polls once a second until endOfGame clears or salir is set.
	 */
	public void run() {
		while (!salir) {
			while (!endOfGame && !salir) {
				long startTime = System.currentTimeMillis();
				if (!pause) {
					cycle();

					repaint();
				}

				long elapsedTime = System.currentTimeMillis() - startTime;
				if (elapsedTime < MS_PER_FRAME) {
					try {
						Thread.sleep(MS_PER_FRAME - elapsedTime);
					} catch (InterruptedException e) {
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	public void startGame() {
		// Takes the previous game's shooter bubbles out of the sprite list; removing an absent or
		// null element from a Vector has no effect.
		remove(nextBubbleToFire);
		remove(bubbleReadyToFire);
		bubbleReadyToFire = getRandomBubble();
		addSprite(bubbleReadyToFire);
		nextBubbleToFire = getRandomBubble();
		addSprite(nextBubbleToFire);
		setPosicionForBubble();
		endOfGame = false;
		// Clears pause and zeroes lastCycleTime before the first frame of the new game.
		play();
		resetCanhon();
		currentNivel = 1;
		totalscore = 0;

		score = 0; // puntaje incial
		cambioScore(1, score); // Barra score
		// The ceiling starts at the top edge of the background image.
		iniTecho = this.getHeight() - imagen.getHeight(); // Y

		techo.setPos(0, this.getHeight() - imagen.getHeight());

		nivelCanhon = this.getHeight() - scorePanel.getHeight()
				- canhon.getHeight() - 9; // El 9 es para el tamaño de la fila,
		// y nivel del canhon lo regulamos a esa altura

		startGame2();
	}

	/**
	 * Called from the game thread through addBubble or bajarRow. It stops the inner run loop,
	 * calls endurecer on every grid and shooter bubble, repaints, then blocks that thread for 2 s
	 * before removing the shooter bubbles and telling the midlet. The grid bubbles stay in the
	 * sprite list.
	 */
	public void endOfGame() {
		endOfGame = true;
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null) {
					burbujas[i][j].endurecer();
				}
			}
		nextBubbleToFire.endurecer();
		bubbleReadyToFire.endurecer();
		repaint();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		remove(nextBubbleToFire);
		remove(bubbleReadyToFire);
		midlet.endOfGame();
	}

	/**
	 * Zeroing lastCycleTime makes the first cycle after a resume skip movement rather than treat
	 * the pause as one long frame.
	 */
	public void play() {
		pause = false;
		lastCycleTime = 0;
	}

	public void pause() {

		pause = true;
	}

	public int getScore() {
		return totalscore;
	}

	public void resetCanhon() {
		canhon.reset();
	}

	public void removeAllBubble() {
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null) {
					removeBubble(i, j);
				}
			}
	}

	/**
	 * Shared by a new game and each new level: puts the ceiling back at iniTecho, empties the
	 * grid, loads the starting rows and restarts the ceiling timer.
	 */
	public void startGame2() {
		topY = iniTecho;
		techo.setPosY(iniTecho);
		int filas;
		removeAllBubble();

		filas = getCantIncialFilas(currentNivel);
		cargarBurbujas(filas);
		lastTimeRowAdd = System.currentTimeMillis();
	}

	/**
	 * Fills rows 0..filas-1 completely with random bubbles, then lays out the whole grid at its
	 * pixel positions.
	 */
	public void cargarBurbujas(int filas) {
		for (int i = 0; i < filas; i++) {
			for (int j = 0; j < MAX_COL; j++) {
				burbujas[i][j] = getRandomBubble();
				addSprite(burbujas[i][j]);
			}
		}
		setPosicionBurbujas();
	}

	/**
	 * Recomputes every bubble's pixel position from topX and topY; it is called after the ceiling
	 * moves.
	 */
	public synchronized void setPosicionBurbujas() {
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null) {
					burbujas[i][j].setPos(translateJtoPosX(i, j),
							translateItoPosY(i));
				}
			}

	}

	/**
	 * Takes the bubble out of both the sprite list and the grid.
	 */
	public void removeBubble(int row, int col) {
		remove(burbujas[row][col]);
		burbujas[row][col] = null;
	}

	// adivinar posiciones respecto a los px del fondo
	public int translateXToCol(int x, int y) {
		// Inverse of translateJtoPosX, rounded to the nearest column by adding 4 (about half the 9
		// px pitch). With topX 7, x 25 on an even row gives (25-7+4)/9 = 2, and x 21 on an odd row
		// gives (21-7+4+4)/9 = 2, each the left edge of column 2. Integer division truncates
		// toward zero, so small negative offsets still give column 0.
		x = x - topX + 4;
		if (translateYToRow(y) % 2 == 0) {
			return x / 9;
		} else { // en fila impar
			return (x + 4) / 9;
		}
	}

	public int translateYToRow(int y) {

		// No rounding: y from topY to topY+8 is row 0. Truncation toward zero also maps the 8 px
		// above topY to row 0, and y = topY-9 gives -1.
		return ((y - topY)) / 9;
	}

	/**
	 * Column j's left edge, with odd rows shifted 4 px left; with topX 7, column 0 is at x 7 on
	 * even rows and x 3 on odd rows.
	 */
	public int translateJtoPosX(int i, int j) {
		int x = j * 9;
		if (i % 2 == 0) {
			return x + topX;
		} else { // en fila impar
			return x + topX - 4;
		}
	}

	/**
	 * Row i's top edge, 9 px per row below the ceiling.
	 */
	public int translateItoPosY(int i) {
		return (i * 9) + topY;
	}

	/**
	 * Always false.
	 */
	public boolean finJuego() {

		return false;
	}

	/**
	 * Keeps drawing random bubbles until one matches the current preview's colour or has a colour
	 * still present in the grid.
	 */
	public Bubble getNextBubbleToFire() {
		Bubble bubble = null;
		do {
			bubble = getRandomBubble();
		} while (bubble.getType() != nextBubbleToFire.getType()
				&& !hayColorBubble(bubble.getType()));
		return bubble;
	}

	/**
	 * Scans the whole grid and returns as soon as a bubble of that type is found.
	 */
	public boolean hayColorBubble(int type) {
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null && burbujas[i][j].getType() == type)
					return true;
			}

		return false;
	}

	public Bubble getRandomBubble() {

		// Java's % keeps the sign of the dividend, so the remainder is -3..3 and abs gives types
		// 0..3.
		return new Bubble(Math.abs(rand.nextInt() % 4));
	}

	/**
	 * Records the grid cell on the bubble and snaps its pixel position to that cell. A null
	 * argument is ignored, so callers can pass empty neighbour cells.
	 */
	public void fixBubble(Bubble bubble, int i, int j) {
		if (bubble == null)
			return;
		bubble.row = i;
		bubble.col = j;
		bubble.setPosX(translateJtoPosX(i, j));
		bubble.setPosY(translateItoPosY(i));
	}

	/**
	 * Decides whether the moving bubble stops this step, and records its cell. The checks run in
	 * this order: below the grid means it keeps moving; if the current cell is occupied, it goes
	 * one row below; at an edge column under a bubble it stays in place. It also stops if its next
	 * position lands on a bubble, or in row 0 if the next position leaves the grid or it is within
	 * 4 px of the ceiling. Failing all these, it is tested with chocaCon against the neighbours
	 * above and to each side.
	 */
	public synchronized boolean estaPegadaVer2(Bubble bubble) {
		int i = translateYToRow(bubble.getPosY());
		int j = translateXToCol(bubble.getPosX(), bubble.getPosY());
		Posicion nextPos = bubble.nextPos();
		int nextI = translateYToRow(nextPos.y);
		int nextJ = translateXToCol(nextPos.x, nextPos.y);

		if (i >= MAX_FILAS)
			return false;

		else if (i >= 0 && i < MAX_FILAS && j >= 0 && j < MAX_COL
				&& burbujas[i][j] != null) {
			fixBubble(bubble, i + 1, j);
			return true;

		} else if ((j == (MAX_COL - 1) || j == 0) && i > 0 && i < MAX_FILAS
				&& burbujas[i - 1][j] != null) {
			fixBubble(bubble, i, j);
			return true;

		} else if (nextI >= 0 && nextI < MAX_FILAS && nextJ >= 0
				&& nextJ < MAX_COL && burbujas[nextI][nextJ] != null && i >= 0
				&& i < MAX_FILAS && j >= 0 && j < MAX_COL) {
			fixBubble(bubble, i, j);
			return true;

		} else if (i == 0) {
			if (nextI < 0 || nextI >= MAX_FILAS || nextJ < 0 || nextJ >= MAX_COL) {
				// si la bomba sale del mapa por arriba
				fixBubble(bubble, i, j);
				return true;
			} else if (bubble.getPosY() - 4 <= topY) { // obstruye con el techo
				fixBubble(bubble, i, j);
				return true;
			}
		}
		// Upper neighbours depend on row parity: an even row sits 4 px right of the odd row above,
		// so it overlaps that row's j and j+1, while an odd row overlaps j-1 and j of the even row
		// above.
		if (i > 0 && i <= MAX_FILAS) {
			if (i % 2 == 0) {
				if (j < MAX_COL) {
					// Each neighbour is snapped to its own cell before the overlap test, so the
					// test uses grid positions.
					fixBubble(burbujas[i - 1][j], i - 1, j);
					if (bubble.chocaCon(burbujas[i - 1][j])) {
						fixBubble(bubble, i, j);
						return true;
					}
				}
				if (j < (MAX_COL - 1)) {
					fixBubble(burbujas[i - 1][j + 1], i - 1, j + 1);
					if (bubble.chocaCon(burbujas[i - 1][j + 1])) {
						fixBubble(bubble, i, j);
						return true;
					}
				}
			} else {
				// i impar
				if (j > 0) {
					fixBubble(burbujas[i - 1][j - 1], i - 1, j - 1);
					if (bubble.chocaCon(burbujas[i - 1][j - 1])) {
						fixBubble(bubble, i, j);
						return true;
					}
				}
				if (j < MAX_COL) {
					fixBubble(burbujas[i - 1][j], i - 1, j);
					if (bubble.chocaCon(burbujas[i - 1][j])) {
						fixBubble(bubble, i, j);
						return true;
					}
				}
			}
		}
		// Same-row neighbours, tried only after the upper ones.
		if (i >= 0 && i < MAX_FILAS) {
			if (j > 0) {
				fixBubble(burbujas[i][j - 1], i, j - 1);
				if (bubble.chocaCon(burbujas[i][j - 1])) {
					fixBubble(bubble, i, j);
					return true;
				}
			}
			if (j < (MAX_COL - 1)) {
				fixBubble(burbujas[i][j + 1], i, j + 1);
				if (bubble.chocaCon(burbujas[i][j + 1])) {
					fixBubble(bubble, i, j);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Stores the stuck bubble, records it as the chain origin and searches for a chain. When one
	 * is found, floating bubbles are flagged first and exploded bubbles removed after an 80 ms
	 * pause that shows the explosion. Flagging first lets the float search treat exploded cells as
	 * gaps. Score grows by (removed - 2) × 10: three matched plus two dropped gives (5 - 2) × 10 =
	 * 30. An empty grid means the level is over, which is checked before game over.
	 */
	public void addBubble(Bubble bubble, int i, int j) {
		burbujas[i][j] = bubble;
		burbujas[i][j].setWantToPaint(false);
		burbujas[i][j].setPos(translateJtoPosX(i, j), translateItoPosY(i));
		// Codigo para la explosiion
		cadena = false; // Si se produce la cadena
		this.valorx = i; // Valor x final de burbuja añadida
		this.valory = j; // Valor y final de burbuja añadida
		contadorbubble = 0; // Contador de Burbuja

		cambiascore = 0; // Inicia siempre en cero
		borrando = false; // Para saber si indican borrado de burbujas
		repaint();
		newBubbleAdded(i, j);
		if (borrando) {
			quitarBurbujasSueltas();
			repaint();
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {

			}

			quitarBurbujasExplotadas();
			score += ((cambiascore - 2) * 10);
			totalscore = score;

			cambioScore(currentNivel, score);
		}
		if (verifyEndOfLevel())
			endOfLevel();
		else if (verifyEndOfGame()) {
			endOfGame();
		}

	}

	public void quitarBurbujasExplotadas() {
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null)
					if (burbujas[i][j].exploto) {
						removeBubble(i, j);
						cambiascore++;
					}
			}

	}

	// codificacion para borrar cadena
	public void newBubbleAdded(int i, int j) { // Burbuja añadida posicion
		// i y posicion j
		if (i % 2 != 0) { // fila impar
			// From the origin, each same-colour neighbour adds to contadorbubble and is searched
			// in turn. From a neighbour, any further same-colour bubble other than the origin sets
			// cadena. So a chain means either two matching neighbours of the origin or one
			// neighbour with a matching bubble beyond it. Once cadena is set the remaining checks
			// are skipped. Odd rows use the neighbours at j-1 in the rows above and below.
			if (j > 0 && !(valorx == i && valory == j - 1) && cadena == false) {
				if (burbujas[i][j - 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i][j - 1].getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i, j - 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (j + 1 < MAX_COL && !(valorx == i && valory == j + 1)
					&& cadena == false) {
				if (burbujas[i][j + 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i][j + 1].getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i, j + 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i > 0 && !(valorx == i - 1 && valory == j) && cadena == false) {
				if (burbujas[i - 1][j] != null) {
					if (burbujas[i][j].getType() == burbujas[i - 1][j].getType()) {

						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i - 1, j);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena

					}
				}
			}

			if (i > 0 && j > 0 && !(valorx == i - 1 && valory == j - 1)
					&& cadena == false) {
				if (burbujas[i - 1][j - 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i - 1][j - 1]
							.getType()) {

						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i - 1, j - 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i + 1 < MAX_FILAS && !(valorx == i + 1 && valory == j)
					&& cadena == false) {
				if (burbujas[i + 1][j] != null) {
					if (burbujas[i][j].getType() == burbujas[i + 1][j].getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i + 1, j);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i + 1 < MAX_FILAS && j > 0 && !(valorx == i + 1 && valory == j - 1)
					&& cadena == false) {
				if (burbujas[i + 1][j - 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i + 1][j - 1]
							.getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i + 1, j - 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}
		}

		// Even rows mirror the odd case, using the neighbours at j+1 in the rows above and below.
		if (i % 2 == 0) { // FILA PAR
			if (j > 0 && !(valorx == i && valory == j - 1) && cadena == false) {

				if (burbujas[i][j - 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i][j - 1].getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i, j - 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena

					}
				}
			}

			if (j + 1 < MAX_COL && !(valorx == i && valory == j + 1)
					&& cadena == false) {
				if (burbujas[i][j + 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i][j + 1].getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i, j + 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i > 0 && !(valorx == i - 1 && valory == j) && cadena == false) {
				if (burbujas[i - 1][j] != null) {
					if (burbujas[i][j].getType() == burbujas[i - 1][j].getType()) {

						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i - 1, j);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i > 0 && j + 1 < MAX_COL && !(valorx == i - 1 && valory == j + 1)
					&& cadena == false) {
				if (burbujas[i - 1][j + 1] != null) {
					if (burbujas[i][j].getType() == burbujas[i - 1][j + 1]
							.getType()) {

						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i - 1, j + 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i + 1 < MAX_FILAS && !(valorx == i + 1 && valory == j)
					&& cadena == false) {
				if (burbujas[i + 1][j] != null) {
					if (burbujas[i][j].getType() == burbujas[i + 1][j].getType()) {

						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i + 1, j);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}

			if (i + 1 < MAX_FILAS && j + 1 < MAX_COL && !(valorx == i + 1 && valory == j + 1)
					&& cadena == false) {
				if (burbujas[i + 1][j + 1] != null) {

					if (burbujas[i][j].getType() == burbujas[i + 1][j + 1]
							.getType()) {
						if (valorx == i && valory == j) {
							contadorbubble++; // Si incrementar contador
							newBubbleAdded(i + 1, j + 1);
						} else {
							cadena = true;
						} // Vecina del mismo color: hay cadena
					}
				}
			}
		}

		// Two direct matches at the origin, such as a red bubble placed between two reds, also
		// count as a chain.
		if (contadorbubble > 1)
			cadena = true; // Validando que hay cadena
		if (cadena) {
			borrando = true;
			borrarCadena(valorx, valory, burbujas[valorx][valory].getType());
		} // borrando la cadena

	}

	/**
	 * Flood fill from the origin: each reached bubble of the given type is exploded, and only
	 * same-type neighbours not yet flagged exploto are recursed into. Neighbour offsets follow the
	 * same row parity as in newBubbleAdded.
	 */
	public void borrarCadena(int i, int j, int type) {
		if (type == burbujas[i][j].getType()) {
			burbujas[i][j].explotar();
			if (i % 2 != 0) {
				if (j > 0) {
					if (burbujas[i][j - 1] != null) {
						// Recursividad busqueda del mismo grupo.
						if (type == burbujas[i][j - 1].getType()
								&& burbujas[i][j - 1].exploto == false) {
							borrarCadena(i, j - 1, type);
						}
					}
				}

				if (j + 1 < MAX_COL) {
					if (burbujas[i][j + 1] != null) {

						if (type == burbujas[i][j + 1].getType()
								&& burbujas[i][j + 1].exploto == false) {
							borrarCadena(i, j + 1, type);
						}
					}
				}

				if (i > 0) {
					if (burbujas[i - 1][j] != null) {

						if (type == burbujas[i - 1][j].getType()
								&& burbujas[i - 1][j].exploto == false) {
							borrarCadena(i - 1, j, type);
						}
					}
				}

				if (i > 0 && j > 0) {
					if (burbujas[i - 1][j - 1] != null) {

						if (type == burbujas[i - 1][j - 1].getType()
								&& burbujas[i - 1][j - 1].exploto == false) {
							borrarCadena(i - 1, j - 1, type);
						}
					}
				}

				if (i + 1 < MAX_FILAS) {
					if (burbujas[i + 1][j] != null) {

						if (type == burbujas[i + 1][j].getType()
								&& burbujas[i + 1][j].exploto == false) {
							borrarCadena(i + 1, j, type);
						}
					}
				}

				if (i + 1 < MAX_FILAS && j > 0) {
					if (burbujas[i + 1][j - 1] != null) {

						if (type == burbujas[i + 1][j - 1].getType()
								&& burbujas[i + 1][j - 1].exploto == false) {
							borrarCadena(i + 1, j - 1, type);
						}
					}
				}
			}
			if (i % 2 == 0) {
				if (j > 0) {
					if (burbujas[i][j - 1] != null) {
						if (type == burbujas[i][j - 1].getType()
								&& burbujas[i][j - 1].exploto == false) {
							borrarCadena(i, j - 1, type);
						}
					}
				}

				if (j + 1 < MAX_COL) {
					if (burbujas[i][j + 1] != null) {

						if (type == burbujas[i][j + 1].getType()
								&& burbujas[i][j + 1].exploto == false) {
							borrarCadena(i, j + 1, type);
						}
					}
				}

				if (i > 0) {
					if (burbujas[i - 1][j] != null) {

						if (type == burbujas[i - 1][j].getType()
								&& burbujas[i - 1][j].exploto == false) {
							borrarCadena(i - 1, j, type);
						}
					}
				}

				if (i > 0 && j + 1 < MAX_COL) {
					if (burbujas[i - 1][j + 1] != null) {

						if (type == burbujas[i - 1][j + 1].getType()
								&& burbujas[i - 1][j + 1].exploto == false) {
							borrarCadena(i - 1, j + 1, type);
						}
					}
				}

				if (i + 1 < MAX_FILAS) {
					if (burbujas[i + 1][j] != null) {

						if (type == burbujas[i + 1][j].getType()
								&& burbujas[i + 1][j].exploto == false) {
							borrarCadena(i + 1, j, type);
						}
					}
				}

				if (i + 1 < MAX_FILAS && j + 1 < MAX_COL) {
					if (burbujas[i + 1][j + 1] != null) {

						if (type == burbujas[i + 1][j + 1].getType()
								&& burbujas[i + 1][j + 1].exploto == false) {
							borrarCadena(i + 1, j + 1, type);
						}
					}
				}
			}
		}
	}

	// //Codigo para borrar Burbujas Sueltas
	public int controlarDesconectadas(int i, int j) {
		// Depth-first search from (i, j) that marks each visited bubble's control flag. It follows
		// non-exploded neighbours above and to the sides but never downward, and sets the shared
		// control field once it reaches row 0. After that no new branch starts. The return value
		// is always 1.
		burbujas[i][j].control = true;
		if (i % 2 != 0) {
			if (i <= 0) {
				control = true;
				return (1);
			}

			if (burbujas[i - 1][j] != null)
				if (burbujas[i - 1][j].exploto == false && control == false)
					if (burbujas[i - 1][j].control == false)
						controlarDesconectadas(i - 1, j);

			if (i > 0 && j > 0) {
				if (burbujas[i - 1][j - 1] != null)
					if (burbujas[i - 1][j - 1].exploto == false
							&& control == false)
						if (burbujas[i - 1][j - 1].control == false)
							controlarDesconectadas(i - 1, j - 1);
			} else {
				if (i <= 0) {
					control = true;
					return (1);
				}
			}

			if (j > 0) {
				if (burbujas[i][j - 1] != null)
					if (burbujas[i][j - 1].exploto == false && control == false)
						if (burbujas[i][j - 1].control == false)
							controlarDesconectadas(i, j - 1);
			}

			if (j + 1 < MAX_COL) {
				if (burbujas[i][j + 1] != null)
					if (burbujas[i][j + 1].exploto == false && control == false)
						if (burbujas[i][j + 1].control == false)
							controlarDesconectadas(i, j + 1);
			}
		}

		if (i % 2 == 0) {
			// Row 0 is even, so every path that reaches the ceiling ends in this branch.
			if (i <= 0) {
				control = true;
				return (1);
			}

			if (burbujas[i - 1][j] != null)
				if (burbujas[i - 1][j].exploto == false && control == false)
					if (burbujas[i - 1][j].control == false)
						controlarDesconectadas(i - 1, j);

			if (i > 0 && j + 1 < MAX_COL) {
				if (burbujas[i - 1][j + 1] != null)
					if (burbujas[i - 1][j + 1].exploto == false
							&& control == false)
						if (burbujas[i - 1][j + 1].control == false)
							controlarDesconectadas(i - 1, j + 1);
			} else {
				if (i <= 0) {
					control = true;
					return (1);
				}
			}

			if (j > 0) {
				if (burbujas[i][j - 1] != null)
					if (burbujas[i][j - 1].exploto == false && control == false)
						if (burbujas[i][j - 1].control == false)
							controlarDesconectadas(i, j - 1);
			}

			if (j + 1 < MAX_COL) {
				if (burbujas[i][j + 1] != null)
					if (burbujas[i][j + 1].exploto == false && control == false)
						if (burbujas[i][j + 1].control == false)
							controlarDesconectadas(i, j + 1);
			}

		}

		return (1);
	}

	/**
	 * Clears the search flags, then scans from the bottom-right cell upward. Each non-exploded
	 * bubble not yet known to be held starts a search. If the search never reached row 0, every
	 * bubble it visited is exploded; otherwise they are marked enlista and skipped by later
	 * starts. Because the search never moves down a row, a bubble counts as held only through a
	 * path of upward and sideways steps to row 0.
	 */
	public void quitarBurbujasSueltas() {
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null) {
					burbujas[i][j].control = false;
					burbujas[i][j].enlista = false;
				}
			}

		for (int i = (MAX_FILAS - 1); i >= 0; i--)
			for (int j = (MAX_COL - 1); j >= 0; j--) {
				if (burbujas[i][j] != null) {
					if (burbujas[i][j].exploto == false
							&& burbujas[i][j].enlista == false) {
						control = false;
						controlarDesconectadas(i, j);

						if (control == false) {

							for (int ii = 0; ii < MAX_FILAS; ii++)
								for (int jj = 0; jj < MAX_COL; jj++) {
									if (burbujas[ii][jj] != null)
										if (burbujas[ii][jj].control == true) {
											burbujas[ii][jj].explotar();
											burbujas[ii][jj].control = false;
										}
								}

						} else {
							for (int ii = 0; ii < MAX_FILAS; ii++)
								for (int jj = 0; jj < MAX_COL; jj++) {
									if (burbujas[ii][jj] != null)
										if (burbujas[ii][jj].control == true) {
											burbujas[ii][jj].enlista = true;
											burbujas[ii][jj].control = false;
										}
								}

						}
					}
				}
			}

	}

	/**
	 * Once the level's interval has passed since the last drop, it moves the ceiling and topY down
	 * getBajadaTecho pixels (one 9 px row), lays the grid out again, restarts the timer and checks
	 * the game-over line. The true return makes cycle request a white clear.
	 */
	public boolean bajarRow() {
		boolean bajo = false;
		if (lastTimeRowAdd > 0) {
			long timeRound = System.currentTimeMillis() - lastTimeRowAdd;
			if (getIntervalTime(currentNivel) <= timeRound) {
				int deltaBajada = getBajadaTecho(currentNivel);
				topY += deltaBajada;
				techo.bajar(deltaBajada);
				setPosicionBurbujas();
				lastTimeRowAdd = System.currentTimeMillis();
				bajo = true;
				if (verifyEndOfGame())
					endOfGame();
			}
		}
		return bajo;
	}

	public boolean verifyEndOfGame() {

		// Compares the top edge of the lowest occupied row with the cannon line; an empty grid
		// counts as row 0, so only the ceiling's own height is tested.
		if (translateItoPosY(getMaxRow()) >= nivelCanhon)
			return true;
		return false;

	}

	/**
	 * True only when every cell is empty.
	 */
	public boolean verifyEndOfLevel() {
		for (int i = 0; i < MAX_FILAS; i++)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null)
					return false;
			}
		return true;
	}

	/**
	 * Advances the level and updates the panel, then rebuilds the board with the ceiling back at
	 * its start. Later levels only shorten the drop interval.
	 */
	public void endOfLevel() {
		this.currentNivel++;
		cambioScore(currentNivel, totalscore);
		resetCanhon();
		startGame2();
	}

	public int getMaxRow() {

		// Scans rows bottom-up and returns the first one holding a bubble; an empty grid also
		// gives 0.
		for (int i = MAX_FILAS - 1; i >= 0; i--)
			for (int j = 0; j < MAX_COL; j++) {
				if (burbujas[i][j] != null)
					return i;
			}
		return 0;
	}

	public long getIntervalTime(int nivel) {
		switch (nivel) {
		
		// tiempo entre bajadas del techo por nivel
		default:
			// 35 s at level 1 and 5 s less per level: level 6 gets 10 s, level 7 gives 5000, which
			// is not above the floor, so 5 s from then on.
			long tiempo = (35000 - ((nivel - 1) * 5000));
			if (tiempo > 5000)
				return tiempo;
			return 5000;
		}
	}

	public int getCantIncialFilas(int nivel) {
		switch (nivel) { // filas iniciales de burbujas por nivel
		default:
			// Every level starts with three full rows.
			return 3;
		}
	}

	public int getBajadaTecho(int nivel) {
		switch (nivel) {
		default: // pixeles que baja el techo, una fila
			// One row pitch, so each drop moves the grid exactly one row.
			return 9;
		}

	}

	/**
	 * Binary search for the insert index that keeps ascending z-order; a sprite with an equal
	 * order goes after the one found. Inserting order 1 into [0,1,2] probes index 1, finds an
	 * equal order and inserts at 2. Inserting 0 into [1,2] ends at index 0. Into an empty list,
	 * pOrder starts above spriteOrder, so the index stays 0.
	 */
	public int addSprite(Sprite sprite) {
		int index = 0;
		int high = sprites.size();
		int low = 0;
		int spriteOrder = sprite.getZOrder();
		int pOrder = spriteOrder + 1;
		while (high > low) {
			index = (low + high) / 2;
			pOrder = ((Sprite) sprites.elementAt(index)).getZOrder();
			if (spriteOrder < pOrder)
				high = index;
			else
				low = index + 1;
			if (spriteOrder == pOrder)
				break;
		}
		if (spriteOrder >= pOrder)
			++index;
		sprites.insertElementAt(sprite, index);
		return index;
	}

	public void remove(Sprite sprite) {
		// Removes the first equal element; a sprite not in the list leaves it unchanged.
		sprites.removeElement(sprite);
	}

	public void removeAll() {
		sprites.removeAllElements();
	}

}
