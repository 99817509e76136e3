/*
 * Runs the in-game screen. A loop thread repeatedly advances the cannon, the Cabo sprite and any
 * bubble in flight, then repaints through an off-screen buffer that the SpriteManager draws into.
 * Key presses steer the cannon and fire the loaded bubble. When a flying bubble snaps to the grid,
 * the BubbleBoard engine places it and the preview bubble is reloaded into the cannon. startGame
 * must run before fire is triggered, since fire and setPosicionForBubble use both bubble fields.
 */
package py.com.roshka.j2me.bubble.gui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.bubble.BubbleBoard;
import py.com.roshka.j2me.bubble.BubbleException;
import py.com.roshka.j2me.bubble.gui.sprites.Bubble;
import py.com.roshka.j2me.bubble.gui.sprites.Cabo;
import py.com.roshka.j2me.bubble.gui.sprites.Canhon;
import py.com.roshka.j2me.bubble.gui.sprites.ScorePanel;
import py.com.roshka.j2me.bubble.gui.sprites.Techo;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManager;
import py.com.roshka.j2me.util.gui.Background;
import py.com.roshka.j2me.util.gui.SpriteManager;

public class BubbleCCanvas extends Canvas implements Runnable {

	/**
	 * Target length of one loop iteration in milliseconds; run sleeps off whatever part of it
	 * cycle and repaint did not use, so there are at most about 100 iterations a second.
	 */
	private static final long MS_PER_FRAME = 10;

	// Ajustes de posiciones
	private static final int AJUSTE_CABO = 16;
	/**
	 * Pixel offsets used by setPosicionForBubble: the preview bubble sits at x 60, 60 pixels above
	 * the bottom edge.
	 */
	private static final int POSX_NEXT_BUBBLE = 60;
	private static final int ALTO_MUNEHECO_AZUL = 60;
	/**
	 * Offsets of the loaded bubble from the cannon's corner; the Y value also lowers dangerRow in
	 * startGame.
	 */
	private static final int AJUSTE_BALA_CANHON_X = 30;
	private static final int AJUSTE_BALA_CANHON_Y = 18;

	/**
	 * Created on the first paint at canvas size, so each frame is composed here before being
	 * copied to the screen.
	 */
	public Graphics offGrfx;

	public Image offImage;

	private Background backGround;

	public Bubble nextBubbleToFire;

	public Bubble bubbleReadyToFire;

	private Techo techo;

	private Cabo cabo;

	private Canhon canhon;

	private ScorePanel scorePanel;

	private SpriteManager spriteManager;

	public BubbleBoard engine;

	public boolean endOfGame = false;

	public BubbleCrash midlet;

	private SoundManager soundManager;

	/**
	 * Set by cycle when engine.updateTimer reports true, and cleared by the next paint after it
	 * whitens the whole buffer.
	 */
	public boolean bajoTecho = false;

	/**
	 * True from fire until the engine places the bubble; while set, fire does nothing and cycle
	 * moves the bubble instead of advancing the engine's timer.
	 */
	private boolean pelotaEnAire;

	/**
	 * Time of the previous cycle; zero means none, so the next cycle only records the time.
	 */
	private long lastCycleTime;

	/**
	 * Ends the run loop for good once set.
	 */
	public boolean salir = false;

	public boolean pause;

	/**
	 * Builds the sprite manager and engine before initComponent, which reads the background width,
	 * and starts the loop thread last. If the image fails to load, only the stack trace is printed
	 * and backGround stays null.
	 */
	public BubbleCCanvas(BubbleCrash midlet, SoundManager soundManager) {
		setFullScreenMode(true);
		this.midlet = midlet;
		this.soundManager = soundManager;
		try {
			Image image = Image.createImage("/fondo.png");
			backGround = new Background(image, getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		spriteManager = new SpriteManager(backGround);
		engine = new BubbleBoard(spriteManager, this, soundManager);
		initComponent();
		new Thread(this).start();
	}

	/**
	 * Forwards the values to the score panel and forces a full repaint; startGame calls it with
	 * (1, 0).
	 */
	public void cambioScore(int totalscore, int score) {
		scorePanel.scoreChanged(totalscore, score);
		spriteManager.forzarRepintado();
	}

	/**
	 * Centres the cannon at the bottom, resting on the score panel, with Cabo to its right and
	 * drawn beneath it (z-order 1 against 2). Example with width 240 and cannon width 60: cannon x
	 * is 90 and Cabo x is 120 + 30 - 16 = 134. The ceiling sprite is shared with the engine.
	 */
	public void initComponent() {
		scorePanel = new ScorePanel(this, backGround.width);
		scorePanel.setWantToPaint(false);
		spriteManager.addSprite(scorePanel);

		canhon = new Canhon();
		cabo = new Cabo();
		cabo.setZOrder(1);
		canhon.setZOrder(2);
		cabo.setWantToPaint(true);
		canhon.setWantToPaint(true);
		canhon.setPos(backGround.width / 2 - canhon.getWidth() / 2,
				getHeight() - scorePanel.getHeight() - canhon.getHeight());
		canhon.setLastPost(backGround.width / 2 - canhon.getWidth() / 2,
				getHeight() - scorePanel.getHeight() - canhon.getHeight());
		cabo.setPos(
				backGround.width / 2 + canhon.getWidth() / 2 - AJUSTE_CABO,
				getHeight() - scorePanel.getHeight() - cabo.getHeight());
		cabo.setLastPost(
				backGround.width / 2 + canhon.getWidth() / 2 - AJUSTE_CABO,
				getHeight() - scorePanel.getHeight() - cabo.getHeight());

		techo = new Techo();
		engine.ceiling = techo;
		spriteManager.addSprite(techo);
		spriteManager.addSprite(canhon);
		spriteManager.addSprite(cabo);

		spriteManager.forzarRepintado();

	}

	/**
	 * Example for the loaded bubble: cannon y 250, cannon height 40 and bubble height 18 give y
	 * 250 + 20 + 9 - 18 = 261.
	 */
	public void setPosicionForBubble() {

		// Nº Bola modo octogonal
		nextBubbleToFire.setPos(POSX_NEXT_BUBBLE, getHeight()
				- ALTO_MUNEHECO_AZUL);
		nextBubbleToFire.setLastPost(POSX_NEXT_BUBBLE, getHeight()
				- ALTO_MUNEHECO_AZUL);

		// Bola cañon modo octogonal
		bubbleReadyToFire
				.setPos(canhon.getPosX() + AJUSTE_BALA_CANHON_X, canhon
						.getPosY()
						+ canhon.getHeight()
						/ 2
						+ bubbleReadyToFire.getHeight()
						/ 2
						- AJUSTE_BALA_CANHON_Y);

		bubbleReadyToFire.setLastPost(canhon.getPosX()
				+ bubbleReadyToFire.getWidth() + AJUSTE_BALA_CANHON_X, canhon
				.getPosY()
				+ canhon.getHeight()
				/ 2
				+ bubbleReadyToFire.getHeight()
				/ 2
				- AJUSTE_BALA_CANHON_Y);

		bubbleReadyToFire.setWantToPaint(true);
	}

	/**
	 * Game Over is drawn over the sprites with its bottom at half the height, for example y 160 on
	 * a 320-pixel background. The colour and font are restored so later frames draw unchanged.
	 */
	protected void paint(Graphics g) {
		if (offGrfx == null) {
			offImage = Image.createImage(getWidth(), getHeight());
			offGrfx = offImage.getGraphics();
		}
		if (bajoTecho) {
			bajoTecho = false;
			int oldColor = offGrfx.getColor();
			offGrfx.setColor(255, 255, 255);
			offGrfx.fillRect(0, 0, getWidth(), getHeight());
			offGrfx.setColor(oldColor);
		}
		spriteManager.draw(offGrfx);

		if (endOfGame) {
			int oldColor = offGrfx.getColor();
			Font oldFont = offGrfx.getFont();
			Font miFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
			offGrfx.setFont(miFont);
			offGrfx.setColor(255, 0, 0);
			offGrfx.drawString("Game Over", backGround.width / 2,
					(backGround.getHeight() - (backGround.getHeight() / 2)),
					Graphics.HCENTER | Graphics.BOTTOM);
			offGrfx.setColor(oldColor);
			offGrfx.setFont(oldFont);
		}
		g.drawImage(offImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Key codes -6 and -7 pause and open the main menu, even after game over; all other keys are
	 * ignored once the game has ended. LEFT and RIGHT each set one cannon direction flag and clear
	 * the other.
	 */
	protected void keyPressed(int keyCode) {
		int keyState = getGameAction(keyCode);
		if (keyCode == -6 || keyCode == -7) {
			pause();
			midlet.menuGral();
		} else {
			if (endOfGame) {
				return;
			}
			switch (keyState) {
			case Canvas.UP:
				cabo.mover = true;
				fire();
				break;
			case Canvas.FIRE:
				cabo.mover = true;
				fire();
				break;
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
			default:
				break;
			}
		}
	}

	/**
	 * Any release stops the cannon in both directions and resets Cabo, whichever key was let go.
	 */
	protected void keyReleased(int keyCode) {
		canhon.moverDerecha = false;
		canhon.moverIzquierda = false;
		cabo.mover = false;
		cabo.resetEstado();
	}

	/**
	 * While a bubble flies, it moves one step per cycle and is placed at its row and column once
	 * snapToGrid accepts it. If place throws BubbleException, the flag stays set and the same
	 * check repeats on the next cycle.
	 */
	public void cycle() {
		if (lastCycleTime > 0) {
			long elapsedTime = System.currentTimeMillis() - lastCycleTime;
			canhon.cycle(elapsedTime);
			cabo.cycle(elapsedTime);
			if (pelotaEnAire) {
				bubbleReadyToFire.move();
				if (engine.snapToGrid(bubbleReadyToFire)) {
					try {
						engine.place(bubbleReadyToFire,
								bubbleReadyToFire.row, bubbleReadyToFire.col);
						recargar();
						pelotaEnAire = false;
						spriteManager.forzarRepintado();
					} catch (BubbleException e) {

					}
				}
			} else {
				// A true result from the engine's timer makes the next paint clear the buffer to
				// white.
				if (engine.updateTimer()) {
					bajoTecho = true;
					spriteManager.forzarRepintado();
				}
			}
		}
		lastCycleTime = System.currentTimeMillis();
	}

	/**
	 * The preview bubble becomes the loaded one, and the engine's new preview is added to the
	 * sprite manager before both are repositioned.
	 */
	public void recargar() {
		bubbleReadyToFire = nextBubbleToFire;
		nextBubbleToFire = engine.nextBubble();
		spriteManager.addSprite(nextBubbleToFire);
		setPosicionForBubble();
	}

	/**
	 * The bubble's walls are 0 and width minus 18. The shot sound plays only when a SoundManager
	 * exists and reports sound on.
	 */
	public void fire() {
		if (!pelotaEnAire) {
			bubbleReadyToFire.setAngle(canhon.angle);
			bubbleReadyToFire.paredIzquierda = 0;
			bubbleReadyToFire.paredDerecha = backGround.width - 18;
			bubbleReadyToFire.resetMov();
			bubbleReadyToFire.calcularDeltas();
			bubbleReadyToFire.setWantToPaint(true);
			pelotaEnAire = true;

			if (soundManager != null && soundManager.getsonido()) {
				soundManager.run_disparo();
			}
		}
	}

	/**
	 * While paused, the loop skips cycle and repaint but keeps pacing. After game over it polls
	 * once a second until startGame clears endOfGame or salir is set.
	 */
	public void run() {
		while (!salir) {
			while (!endOfGame && !salir) {
				long inicio = System.currentTimeMillis();
				if (!this.pause) {
					cycle();
					repaint();
				}
				long diff = System.currentTimeMillis() - inicio;
				if (diff < MS_PER_FRAME) {
					try {
						Thread.sleep(MS_PER_FRAME - diff);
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

	/**
	 * Drops any bubbles from an earlier game and creates a fresh pair. dangerRow lies 18 pixels
	 * above the cannon top, for example 320 - 20 - 40 - 18 = 242 on a 320-pixel screen.
	 */
	public void startGame() {

		spriteManager.remove(nextBubbleToFire);
		spriteManager.remove(bubbleReadyToFire);
		bubbleReadyToFire = engine.newBubble();
		nextBubbleToFire = engine.newBubble();

		spriteManager.addSprite(nextBubbleToFire);
		spriteManager.addSprite(bubbleReadyToFire);

		setPosicionForBubble();

		endOfGame = false;
		pelotaEnAire = false;
		play();

		resetCanhon();

		engine.level = 1;
		engine.roundScore = 0;
		engine.score = 0;
		cambioScore(1, 0);
		int margenInicial = 10;
		engine.startOffset = margenInicial;
		techo.setPos(0, margenInicial);
		engine.dangerRow = getHeight() - scorePanel.getHeight()
				- canhon.getHeight() - AJUSTE_BALA_CANHON_Y;
		engine.startLevel();
		spriteManager.forzarRepintado();
	}

	/**
	 * The flag stops the loop's work. The calling thread then holds for two seconds so Game Over
	 * stays shown before the bubbles are removed.
	 */
	public void endOfGame() {
		endOfGame = true;
		nextBubbleToFire.endurecer();
		bubbleReadyToFire.endurecer();
		spriteManager.forzarRepintado();
		repaint();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}

		spriteManager.remove(nextBubbleToFire);
		spriteManager.remove(bubbleReadyToFire);
		midlet.endOfGame();

	}

	public void play() {
		// The ceiling's timer skips the paused time, counted from the last cycle before the pause.
		if (lastCycleTime > 0 && engine.lastDropTime > 0) {
			engine.lastDropTime += System.currentTimeMillis() - lastCycleTime;
		}
		pause = false;
		// With zero here the next cycle only restarts timing, so the paused span never reaches the
		// sprites as elapsed time.
		lastCycleTime = 0;
	}

	/**
	 * run keeps looping but skips cycle and repaint until play clears this.
	 */
	public void pause() {
		pause = true;
	}

	/**
	 * Reports the engine's roundScore, not score.
	 */
	public int getScore() {
		return engine.roundScore;
	}

	public void resetCanhon() {
		canhon.reset();
	}
}
