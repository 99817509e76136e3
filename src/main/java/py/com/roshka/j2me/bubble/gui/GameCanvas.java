/*
 * Runs the play screen: a background thread ticks updateFrame and repaint about every 8 ms while
 * not paused or over, key events steer the arrow and fire, and paint builds each frame in an
 * off-screen image before copying it to the screen. Game rules live in the BubbleBoard, which
 * shares the renderer with this canvas. The canvas moves the shot bubble until the board snaps it
 * to the grid, then promotes the queued bubble to the shot. restart must run before any shot is
 * fired or endGame is called, since it creates both bubbles those paths use.
 */
package py.com.roshka.j2me.bubble.gui;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import py.com.roshka.j2me.bubble.BubbleBoard;
import py.com.roshka.j2me.bubble.BubbleCrash;
import py.com.roshka.j2me.bubble.CellOccupiedException;
import py.com.roshka.j2me.bubble.gui.sprites.Bubble;
import py.com.roshka.j2me.bubble.gui.sprites.Ceiling;
import py.com.roshka.j2me.bubble.gui.sprites.Gun;
import py.com.roshka.j2me.bubble.gui.sprites.LeftArrow;
import py.com.roshka.j2me.bubble.gui.sprites.RightArrow;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManager;
import py.com.roshka.j2me.util.gui.Backdrop;
import py.com.roshka.j2me.util.gui.SpriteRenderer;

/**
 * La clase <code>GameCanvas</code> se encarga de mostrar el juego y
 * de cambiar su estado según las entradas del jugador.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
	private BubbleCrash game;
	// Imagen del juego.
	public Image bufferImage;
	// Graphic buffer para pintar en la imagen del juego.
	public Graphics bufferGraphics;
	// Renderizador de sprites.
	private SpriteRenderer renderer;
	// Bola a disparar.
	public Bubble shotBubble;
	// Próxima bola.
	public Bubble queuedBubble;
	private Backdrop	background;
	// Lógica del juego.
	private BubbleBoard logic;
	private Ceiling ceiling;
	private RightArrow rightArrow;
	private LeftArrow leftArrow;
	private Gun gun;
	public boolean gameOver = false;
	// Indica si se debe limpiar el buffer antes de dibujar.
	public	boolean needsRedraw = false;
	/**
	 * True from fireShot until the shot is placed; while true the board's timer is not advanced.
	 */
	private boolean shooting;
	private long lastTime;
	public boolean exiting = false;
	public boolean paused;

	public GameCanvas(BubbleCrash game, SoundManager soundMgr) {
		super();
		this.game = game;
		try {
			// Imagen de fondo.
			Image backgroundImage = Image.createImage("/fondo.png");
			// The backdrop is sized to the canvas height.
			background = new Backdrop(backgroundImage, getHeight());
		} catch (IOException ioex) {
			ioex.printStackTrace();
		}
		// Inicializaciones.
		renderer = new	SpriteRenderer(background);
		logic = new BubbleBoard(renderer, this, soundMgr);
		// Sprites are built before the loop thread starts below, because updateFrame updates the
		// arrows.
		initSprites();
		// Inicia el ciclo del juego.
        (new Thread(this)).start();
	}

	public final void aim(int x, int y) {
		gun.aimAt(x, y);
		renderer.refresh();
	}

	private void initSprites() {
		gun = new Gun(this, background.width);
		renderer.add(gun);
		leftArrow = new LeftArrow();
		rightArrow = new RightArrow();
		rightArrow.setFrame(1);
		leftArrow.setFrame(2);
		// The left arrow is centred on the backdrop just above the gun: with backdrop width 176
		// and arrow width 32, x = 88 - 16 = 72.
		int x = (background.width / 2) - (leftArrow.width() / 2);
		int y = getHeight() - gun.height() - leftArrow.height();
		leftArrow.setPosition(x, y);
		// With the same numbers the right arrow gets x = 88 + 16 - 16 = 88.
		x = (background.width / 2) + (leftArrow.width() / 2) - 16;
		y = getHeight() - gun.height() - rightArrow.height();
		rightArrow.setPosition(x, y);
		ceiling = new Ceiling();
		// The board and the renderer hold the same Ceiling object.
		logic.ceiling = ceiling;
		renderer.add(ceiling);
		renderer.add(leftArrow);
		renderer.add(rightArrow);
		renderer.refresh();
	}

	/**
	 * Both bubbles must be non-null; the shot sits relative to the left arrow, the queued one 60
	 * pixels above the bottom.
	 */
	private void positionSprites() {
		queuedBubble.setPosition(100, getHeight() - 60);
		shotBubble.setPosition(leftArrow.x() + 30, leftArrow.y()
				+ (leftArrow.height() / 2) + (shotBubble.height() / 2) - 18);
	}

	protected final void paint(Graphics screen) {
		// The buffer is created on the first paint and reused afterwards.
		if (bufferGraphics == null) {
			bufferImage = Image.createImage(getWidth(), getHeight());
			bufferGraphics = bufferImage.getGraphics(); 
		}
		
		// A pending redraw clears the whole buffer to white once before rendering; updateFrame
		// sets the flag when the board's timer reports a change.
		if (needsRedraw) {
			needsRedraw = false;
			int oldColor = bufferGraphics.getColor();
			bufferGraphics.setColor(255, 255, 255);
			bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
			bufferGraphics.setColor(oldColor);
		}
		renderer.render(bufferGraphics);
		if (gameOver) {
			int oldColor = bufferGraphics.getColor();
			Font oldFont = bufferGraphics.getFont();
			Font gameOverFont = 
				Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
			bufferGraphics.setFont(gameOverFont);
			bufferGraphics.setColor(255, 0, 0);
			// With a 208-pixel screen and a 180-pixel backdrop, the text's bottom sits at 208 -
			// 180/2 = 118; otherwise its top is at mid-screen.
			if (background.height() < getHeight()) {
				bufferGraphics.drawString("Game Over", background.width / 2,
						(getHeight() - background.height() / 2),
						Graphics.BOTTOM | Graphics.HCENTER);
			} else {
				bufferGraphics.drawString("Game Over", background.width / 2,
						(getHeight() / 2),
						Graphics.TOP | Graphics.HCENTER);
			}
			bufferGraphics.setColor(oldColor);
			bufferGraphics.setFont(oldFont);
		}
		screen.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}
	
	protected final void keyPressed(int keyCode) {
		int keyAction = getGameAction(keyCode);
		// Key codes -6 and -7 pause and open the menu even after game over; every other key is
		// ignored once the game is over.
		if ((keyCode == -6) || (keyCode == -7)) {
			pause();
			game.showMenu();
		} else if (!gameOver) {
			switch (keyAction) {
			// fireShot does nothing while a shot is in flight.
			case FIRE:
			case UP:
				rightArrow.pressed = true;
				fireShot();
				break;
			// Exactly one movement flag is set; it stays set until keyReleased clears it.
			case RIGHT:
				leftArrow.movingRight = true;
				leftArrow.movingLeft = false;
				rightArrow.pressed = true;
				break;
			case LEFT:
				leftArrow.movingRight = false;
				leftArrow.movingLeft = true;
				rightArrow.pressed = true;
				break;
			}
		}
	}
	
	/**
	 * Any release stops all movement, even if another key is still held.
	 */
	protected final void keyReleased(int keyCode) {
		leftArrow.movingRight = false;
		leftArrow.movingLeft = false;
		rightArrow.pressed = false;
		rightArrow.reset();
	}

	/**
	 * Steps by the time since the previous tick: ticks at 1000 and 1012 give advanceTime 12. A
	 * lastTime of 0 skips the step, so time spent paused is never applied.
	 */
	private void updateFrame() {
		long advanceTime;
		if (lastTime > 0) {
			advanceTime = System.currentTimeMillis() - lastTime;
			leftArrow.update(advanceTime);
			rightArrow.update(advanceTime);
			if (shooting) {
				shotBubble.move();
				// If place throws CellOccupiedException, shooting stays true, so the bubble keeps
				// moving and the snap is tried again next tick.
				if (logic.snapToGrid(shotBubble)) {
					try {
						logic.place(shotBubble, shotBubble.x, shotBubble.y);
						loadNextBubble();
						shooting = false;
						renderer.refresh();
					} catch (CellOccupiedException cex) {
					}
				}
			} else {
				if (logic.updateTimer()) {
					needsRedraw = true;
					renderer.refresh();
				}
			}
		}
		lastTime = System.currentTimeMillis();
	}

	/**
	 * The promoted bubble is already in the renderer; only the new queued one is added.
	 */
	private void loadNextBubble() {
		shotBubble = queuedBubble;
		queuedBubble = logic.nextBubble();
		renderer.add(queuedBubble);
		positionSprites();
	}

	private void fireShot() {
		// The shot takes the colour held by the left arrow.
		if (!shooting) {
			shotBubble.setColor(leftArrow.color);
			shotBubble.posX = 0;
			shotBubble.posY = background.width - 18;
			shotBubble.launch();
			shotBubble.show();
			shooting = true;
		}
	}

	public final void run() {
		// The inner loop sleeps away the rest of each 8 ms slot (a 3 ms frame sleeps 5); longer
		// frames run back to back. After game over it polls once a second until restart clears
		// gameOver or exiting ends the thread.
		int maxInterval = 8;
		int interval;
		long startTime;

		while (!exiting) {
			while (!gameOver && !exiting) {
				startTime = System.currentTimeMillis();
				if (!paused) {
					updateFrame();
					repaint();
				}
				interval = (int) (System.currentTimeMillis() - startTime);
				if (interval < maxInterval) {
					try {
						Thread.sleep(maxInterval - interval);
					} catch (InterruptedException iex) {
					}
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException iex) {
			}
		}
	}
    
    /**
     * Swaps in two new bubbles, clears game over, pause and arrow state, zeroes level and scores,
     * then places the ceiling.
     */
    public final void restart() {
		renderer.remove(queuedBubble);
		renderer.remove(shotBubble);
		shotBubble = logic.newBubble();
		queuedBubble = logic.newBubble();
		renderer.add(queuedBubble);
		renderer.add(shotBubble);
		positionSprites();
		gameOver = false;
		resume();
		resetControls();
		logic.level = 1;
		logic.roundScore = 0;
		logic.score = 0;
		int height;
		// The offset is the absolute gap between screen and backdrop heights: 208 and 180 give 28,
		// as do 180 and 208.
		if (getHeight() - background.height() >= 0) {
			height = getHeight() - background.height();
		} else {
			height = background.height() - getHeight();
		}
		logic.startOffset = height;
		ceiling.setPosition(0, height);
		logic.dangerRow = getHeight() - gun.height()
				- leftArrow.height() - 18;
		// startLevel runs only after every board field above is set.
		logic.startLevel();
		renderer.refresh();
	}
    
    /**
     * Blocks the calling thread for two seconds so the Game Over text stays visible, then removes
     * both bubbles and shows the scores.
     */
    public final void endGame() {
        gameOver = true;
    	queuedBubble.stop();
    	shotBubble.stop();
		renderer.refresh();
		repaint();
		try {
			Thread.sleep(2000);
        } catch (InterruptedException iex) {
        }
        renderer.remove(queuedBubble);
        renderer.remove(shotBubble);
		game.showScores();
    }
    
    /**
     * Clearing lastTime makes the next updateFrame skip its step instead of applying the whole
     * paused time.
     */
    public final void resume() {
        paused = false;
        lastTime = 0;
    }
    
    public final void pause() {
        paused = true;
    }
    
    /**
     * Returns the board's round score, not its total score.
     */
    public final int getScore() {
		return logic.roundScore;
	}

	public final void resetControls() {
		leftArrow.reset();
	}

}
