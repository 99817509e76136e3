/*
 * Runs a bubble-shooter board on a MIDP Canvas: a 10 by 13 offset grid of Bubble sprites, a cannon
 * that fires the current shot, and a ceiling that pushes the stack down over time. The constructor
 * starts a thread on this object whose loop calls tick about every 25 ms to move the cannon and
 * any flying shot. When settleBubble snaps the shot to a cell, landBubble stores it. From there
 * scanCluster and popCluster flag a same-colour group, dropFloating flags groups cut off from row
 * 0, and removeFlagged deletes them and adds to the score. Key handlers only set flags or launch a
 * shot, and startGame has to run before a shot can be fired, since it creates the shot and preview
 * and lays out the first level. Everything drawn apart from the background and the Game Over text
 * goes through the depth-ordered sprites vector, which paint walks after the background.
 */
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that this object is also the body of the game-loop thread the constructor
 * starts.
 */
public final class BubbleCanvas extends Canvas implements Runnable {

    /**
     * Owner told to show name entry once a game is lost.
     */
    private BubbleCrash game;
    /**
     * Board cells indexed [row][col], 10 rows by 13 columns, with null marking an empty cell. Even
     * rows start at originX and odd rows 6 px further left, so each cell touches up to six others.
     */
    public Bubble[][] bubbles;
    /**
     * Bubble sitting at the cannon or flying; once it lands it becomes a grid cell and the preview
     * takes its place.
     */
    public Bubble shot;
    /**
     * Next bubble, shown beside the cannon; pickBubble limits its colour to ones still in play.
     */
    public Bubble preview;
        
    /**
     * Number of bubbles removeFlagged deleted after the last landing, popped and fallen alike; it
     * drives the score.
     */
    public int poppedCount;
    /**
     * Score after the last scoring landing; copied into score and shown on the score board.
     */
    public int roundScore;
    /**
     * Result flag of a markAttached search: set when the search reaches row 0, reset by
     * dropFloating before each new search.
     */
    private boolean reachedWall;
    /**
     * Set by scanCluster when a group is flagged; tells landBubble to look for floaters, remove
     * flagged bubbles and score.
     */
    public boolean dropPending;
    public int  score;
    public int  level;
    /**
     * Set by tick after the stack drops and cleared at the start of paint.
     */
    public boolean needsRefresh = false;
    /**
     * True from fireShot until the shot lands; blocks a second launch and switches tick between
     * moving the shot and checking for a drop.
     */
    private boolean inFlight;
    /**
     * Time of the previous tick; 0 makes the next tick only take a timestamp, so a pause is not
     * counted as elapsed time.
     */
    private long    lastTick;
    private Random r;
    /**
     * Left x of column 0 in even rows.
     */
    public int  originX;
    /**
     * Y of the top of row 0; it grows with each drop, and rowY derives every row's y from it.
     */
    public int  descent;
    /**
     * A y pixel, not a row index: the game is lost when the top of the lowest occupied row reaches
     * it.
     */
    public  int     lossRow;

    /**
     * Descent restored at each level start; startGame sets it to 0.
     */
    public int  startDescent;
    
    public Image backgroundImg; // background image,
    private ScoreBoard scoreBoard;
    private CeilingSprite ceiling;
    private Launcher cannon; // cannon
    private CableSprite mannequin;
    
    /**
     * Ends the run loop and with it the game thread.
     */
    public boolean stopped = false;
    /**
     * While true, run skips tick and repaint but keeps looping.
     */
    public boolean paused;
    public boolean gameOver = false;
    /**
     * Draw list kept in ascending depth order by insertSprite, so paint draws higher depths on
     * top.
     */
    private Vector sprites;
    
    /**
     * Loads the background before initLayout, because initLayout sizes and places the score board,
     * cannon and mannequin from the background image's width and height.
     */
    public BubbleCanvas(BubbleCrash scr) {
        this.game = scr;
        this.sprites = new Vector();
       	r = new Random();
        bubbles = new Bubble[10][13];
        level = 1;
        originX = 7;
        try
        {
        	 backgroundImg = Image.createImage("/fondo.png");
        }
        catch (IOException e){
 	        e.printStackTrace();
        }

        initLayout();
        // Until startGame sets up a level, lastDropTime is 0 and no shot is in flight, so each
        // tick only moves the cannon and mannequin.
        new Thread(this).start();
    }

    public final void refresh() {
        repaint();
    }

    private void updateScoreBoard(int level, int score) {
    		scoreBoard.setValues(level, score);
    }
    
    /**
     * Places the score board just below the background image, centres the cannon on the
     * background's width with its bottom one score-board height above the background's bottom, and
     * stands the mannequin on the same base 8 px in from the cannon's right edge.
     */
    private void initLayout() {
    	scoreBoard = new ScoreBoard(this, backgroundImg.getWidth());
    	scoreBoard.setPosition(0, backgroundImg.getHeight());
        insertSprite(scoreBoard);
        cannon = new Launcher();
        mannequin = new CableSprite();
      
        // Depth sets draw order: the mannequin at 1 is drawn before, and so under, the cannon at
        // 2.
        mannequin.setDepth(1);
        cannon.setDepth(2);
        
        cannon.setPosition(backgroundImg.getWidth()/2 - cannon.getWidth()/2,
        		backgroundImg.getHeight() - scoreBoard.getHeight() - cannon.getHeight());
        
        mannequin.setPosition(backgroundImg.getWidth()/2 + cannon.getWidth()/2 - 8,
        		backgroundImg.getHeight() - scoreBoard.getHeight() - mannequin.getHeight());
    	
        ceiling = new CeilingSprite();
        insertSprite(ceiling);
        insertSprite(cannon);
        insertSprite(mannequin);
    }

    /**
     * Puts the preview at a fixed spot 39 px above the background's bottom and the shot at the
     * muzzle, 21 px right of the cannon's left edge; called whenever shot or preview is replaced.
     */
    private void placeBubbles() {
        preview.setPosition(46, backgroundImg.getHeight() - 39);
        shot.setPosition(cannon.getX() + 21, 
                cannon.getY() + 
                cannon.getHeight()/2 + shot.getHeight()/2 - 13);
    }

    /**
     * Fills the whole canvas black first, since the canvas may be taller than the background, then
     * draws the background and every sprite in depth order while holding the sprites lock. The
     * Game Over text is centred on the background's width; on a canvas taller than the background
     * it sits half a background height above the canvas bottom, otherwise at mid-canvas. Colour
     * and font are restored afterwards.
     */
    protected final void paint(Graphics g) {
        if (needsRefresh) {
            needsRefresh = false;
        }
        int saved = g.getColor();
        g.setColor(0,0,0);
        g.fillRect(0,0,this.getWidth(), this.getHeight());
        g.setColor(saved);
        // Pinta imagen de fondo
        g.drawImage (backgroundImg, 0, 0, Graphics.TOP|Graphics.LEFT);
       
        synchronized (sprites) {
            for (int i=0; i<sprites.size(); i++) {
                Sprite s = (Sprite)sprites.elementAt(i);
                s.paint(g);
            }
        }
        Runtime.getRuntime().gc();
        if (gameOver) {   // MOSTRAR GAME OVER
            int colour = g.getColor();
            Font font = g.getFont();
            g.setFont(Font.getFont(Font.FACE_MONOSPACE,
                            Font.STYLE_BOLD,Font.SIZE_LARGE));
            g.setColor(0xff0000);
            if (this.backgroundImg.getHeight() < getHeight()) {
              g.drawString("Game Over", backgroundImg.getWidth()/2,
            		  this.getHeight() - this.backgroundImg.getHeight()/2, Graphics.TOP|Graphics.HCENTER);            
            } else {
                g.drawString("Game Over", backgroundImg.getWidth()/2,
              		  this.getHeight()/2, Graphics.TOP|Graphics.HCENTER);             	
            }
            g.setColor(colour);
            g.setFont(font);
        } 
    }

    /**
     * FIRE and UP both fire; LEFT and RIGHT each set one movement flag and clear the other, so the
     * cannon never gets both. All keys are ignored once gameOver is set, and other actions do
     * nothing.
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        if (gameOver) {
            return;
        }
        switch(gameAction) {
        case FIRE:
        	mannequin.animating = true;
        	fireShot();  
        	return;
        case LEFT:
        	cannon.movingRight = false;
        	cannon.movingLeft = true;
        	mannequin.animating = true;
        	break;
        case RIGHT:
        	cannon.movingRight = true;
        	cannon.movingLeft = false;
        	mannequin.animating = true;
        	break;
        case UP:
        	mannequin.animating = true;
        	fireShot(); break;
        }        
    }

    /**
     * Any key release stops the cannon and resets the mannequin, whichever key was let go.
     */
    protected final void keyReleased(int keyCode) {
    	cannon.movingRight = false;
    	cannon.movingLeft = false;
    	mannequin.animating = false;
    	mannequin.reset();
    }

    /**
     * Advances one frame by the time since the previous tick. A flying shot moves one step and is
     * tested with settleBubble; on settling it is landed, the preview becomes the new shot, and
     * only then is inFlight cleared, so fireShot cannot relaunch the bubble that just landed. With
     * no shot in flight the timed drop is checked instead, so the stack never drops under a moving
     * shot.
     */
    private void tick() {
        // lastTick is 0 on the very first tick and after resume; that tick only records the time.
        if (lastTick > 0) {
            long elapsed = System.currentTimeMillis() - lastTick;
            cannon.tick(elapsed); // move cannon
            mannequin.tick(elapsed);
            if (inFlight) {
            	shot.move(); 
                if (settleBubble(shot)) {
                    try {
                        landBubble(shot, shot.row, shot.col);
                        nextShot();
                        inFlight = false;
                        repaint();
                    } catch (Exception e) {
                    }
                }
            } else {
		if (checkDrop()) // each tick we check whether the stack of bubbles needs to descend
                needsRefresh = true;
            }
        }
        lastTick = System.currentTimeMillis();
    }

    /**
     * shot is reassigned before pickBubble runs, but preview still holds the same bubble, so
     * pickBubble compares against the bubble now loaded. The old shot stays in the draw list
     * because it is now a grid cell.
     */
    private void nextShot() {
        shot = preview;
        preview = pickBubble();
        insertSprite(preview);
        placeBubbles();
    }

    /**
     * Does nothing while a shot is flying. Otherwise aims the shot along the cannon's angle,
     * bounds its x travel to 0 through the background width minus one 13 px cell, and resets its
     * step state before tick starts moving it.
     */
    private void fireShot() {
        if (!inFlight) {
            shot.setAngle(cannon.aimAngle);
            shot.minX = 0;
            shot.maxX = backgroundImg.getWidth() - 13;
            shot.resetFraction();
            shot.recomputeSteps();
            inFlight = true;
        }
    }

    /**
     * Each pass of the inner loop ticks and repaints unless paused, then sleeps the rest of a 25
     * ms frame; a 10 ms pass sleeps 15 ms. After gameOver the outer loop polls once a second until
     * gameOver clears or stopped is set.
     */
    public final void run() {
        while (!stopped) {
            while (!gameOver && !stopped) {
                long start = System.currentTimeMillis();
                if (!paused) {
                    tick();
                    this.repaint();
                }
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed < 25L) {
                    try {
                        Thread.sleep(25L - elapsed);
                    } catch (InterruptedException ie) {

                    }
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
                }
        }
    }

    /**
     * Start a new game.
     */
    public final void startGame() {
        // The previous game's shot and preview leave the draw list before new ones are made.
        removeSprite(preview);
        removeSprite(shot);
        
        shot = newBubble();
        insertSprite(shot);
        
        preview = newBubble();
        insertSprite(preview);
        placeBubbles();
        // Clearing gameOver lets run's inner loop resume, and resume zeroes lastTick so the first
        // tick is not timed from before the game.
        gameOver = false;
        resume();
        resetCannon();
        level = 1;
        
        roundScore = 0;
        score = 0;
        updateScoreBoard(1,0);
        startDescent = 0;
        ceiling.setPosition(0, 0);
        // The loss line is one 13 px row above the top of the cannon, which stands on the score board.
        lossRow = backgroundImg.getHeight() - scoreBoard.getHeight() - cannon.getHeight() - 13;
        // startLevel also sets lastDropTime, which arms checkDrop.
        startLevel();
    }

    /**
     * End the game.
     */
    private void loseGame() {
        // Setting gameOver first makes run's inner loop stop after this tick and keyPressed ignore
        // input.
        gameOver = true;
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null)
                    bubbles[r][c].fadeOut();
            }
        }
        preview.fadeOut();
        shot.fadeOut();
        repaint();
        // The sleep runs on the game thread, the only caller here through landBubble or checkDrop,
        // so the faded board stays up for 2 s before name entry.
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException ie) {
        }
        removeSprite(preview);
        removeSprite(shot);
        game.showNameEntry();
    }

    /**
     * Resume the game.
     */
    public final void resume() {
        paused = false;
        // Zeroing lastTick makes the next tick skip timing, so the pause's length never reaches
        // the cannon as one huge step.
        this.lastTick = 0L;
    }

    /**
     * Pause the game.
     */
    public final void pause() {
        paused = true;
    }

    private void resetCannon() {
        cannon.reset();
    }

    /**
     * Empties every cell; removeBubble keeps the grid and the draw list in step.
     */
    private void clearBoard() {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null) {
                    removeBubble(r, c);
                }
            }
        }
    }

    /**
     * Resets the stack and ceiling to startDescent and refills the top initialRows rows;
     * restarting lastDropTime gives the level a full interval before its first drop.
     */
    private void startLevel() {
        descent = startDescent;
        ceiling.setY(startDescent);
        clearBoard();
        fillRows(initialRows(level));
        lastDropTime = System.currentTimeMillis();
    }

    /**
     * Fills rows 0 to rows - 1 completely with random bubbles, adds each to the draw list, then
     * lays out the grid; rows above 10 would index past it, and initialRows gives 3.
     */
    private void fillRows(int rows) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 13; c++) {
                bubbles[r][c] = newBubble();
                insertSprite(bubbles[r][c]);
            }
        }
        layoutBubbles();
    }

    /**
     * Moves every bubble to its cell's pixel position; needed after fills and after each drop,
     * since descent shifts every row's y.
     */
    private synchronized void layoutBubbles() {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null) {
                    bubbles[r][c].setPosition(pixelX( r, c),
                                              rowY(r));
                }
            }
        }
    }

    /**
     * Callers check the cell is occupied before calling.
     */
    private void removeBubble(int r, int c) {
        removeSprite(bubbles[r][c]);
        bubbles[r][c] = null;
    }

    /**
     * Inverse of pixelX, rounding to the nearest cell through the 6 px offset. With originX 7, an
     * even-row x from 1 to 13 gives column 0 and 14 gives column 1; odd rows add 6 more to undo
     * their shift, so x 1 gives column 0 and x 8 gives column 1. Row parity comes from rowAt(y).
     */
    private int columnAt(int x, int y) {
        int xx = x - originX + 6;
        int yy = rowAt(y);
        if ((yy % 2) == 0)
            return xx/13;
        else
            return (xx + 6)/13;
    }

    /**
     * Row whose 13 px band holds y, measured from descent. Integer division truncates toward zero,
     * so a y up to 12 px above descent still gives row 0: with descent 18, y 10 gives -8 / 13 = 0
     * and y 44 gives 2.
     */
    private int rowAt(int y) {
        int yy = y - descent;
        return yy/13;
    }

    /**
     * Cells are 13 px wide and odd rows start 6 px left of even ones. Example with originX 7: row
     * 0 col 0 is at x 7, row 1 col 0 at x 1, row 2 col 3 at x 46.
     */
    private int pixelX(int row, int col) {
        int x = col * 13;
        if ((row % 2) == 0)
            return x + originX;
        else
            return x + originX - 6;

    }

    /**
     * Top y of a row, 13 px per row below descent; row 2 with descent 18 is at y 44.
     */
    private int rowY(int row) {
        int yy = row * 13;
        return yy + descent;
    }

    /**
     * Draws random bubbles until one has the preview's colour or a colour still on the board, so a
     * new preview never brings a colour found in neither. Needs a non-null preview; rejected
     * bubbles were never added to the draw list and are dropped.
     */
    private Bubble pickBubble() {
        while (true) {
            Bubble bubble = newBubble();
            if (bubble.getColourIndex() == preview.getColourIndex()) {
                return bubble;
            }
            if (colorOnBoard(bubble.getColourIndex())) {
                return bubble;
            }
        }
    }

    /**
     * Scans all 130 cells; false on an empty board.
     */
    private boolean colorOnBoard(int index) {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null
                    && bubbles[r][c].getColourIndex() == index)
                    return true;
            }
        }
        return false;
    }

    /**
     * nextInt may be negative, so % 4 yields -3 to 3 and abs maps that to a colour index 0 to 3.
     */
    private Bubble newBubble() {
        return new Bubble(Math.abs(r.nextInt() % 4));
    }

    /**
     * Snaps a bubble to a cell and records the cell on it; a null bubble is ignored, which lets
     * settleBubble pass empty neighbour cells straight in.
     */
    private void placeBubble(Bubble bubble, int row, int column) {
		if (bubble != null) {
			bubble.row = row;
			bubble.col = column;
			bubble.setX(pixelX(row, column));
			bubble.setY(rowY(row));
		}
	}

    /**
     * Decides whether the moving shot stops this tick. When it does, the shot is snapped to a cell
     * with its row and col set, and landBubble uses those. The tests run
     * in order. Below the grid it never stops. An occupied current cell sends it to the row below.
     * In column 0 or 12, an occupied cell above stops it. An occupied cell at its next position
     * stops it where it is. In row 0 it stops once its top is within 6 px of the ceiling, or when
     * its next position leaves the grid. Last, it stops on touching an upper or side neighbour.
     */
    private synchronized boolean settleBubble(Bubble bubble) {
        // Both the current cell and the cell after the next step are found, so a shot about to
        // enter an occupied cell stops one step early.
        int row = rowAt(bubble.getY());
        int col = columnAt(bubble.getX(), bubble.getY());
        Cell next = bubble.nextPosition();
        int nrow = rowAt(next.y);
        int ncol = columnAt(next.x, next.y);
        if (row >= 10)
            return false;
        else if (row >= 0 && row < 10
                && col >= 0 && col < 13
                && bubbles[row][col] != null) {
            // The shot already overlaps a bubble, so it takes the cell directly below that bubble.
            placeBubble(bubble, row + 1, col);
            return true;
        } else if (!((col != 12 && col != 0)
                 || row <= 0 || row >= 10)
                 && bubbles[row - 1][col] != null) {
            placeBubble(bubble, row, col);
            return true;
        } else if (nrow >= 0 && nrow < 10
            && ncol >= 0 && ncol < 13
            && bubbles[nrow][ncol] != null
            && row >= 0 && row < 10
            && col >= 0 && col < 13) {
            placeBubble(bubble, row, col);
            return true;
        } else if (row == 0) {
            if (nrow >= 0 && nrow < 10 &&
            ncol >= 0 && ncol < 13) {
                // With descent 0, a shot at y 5 stops since 5 - 6 <= 0, while one at y 8 keeps
                // rising.
                if (bubble.getY() - 6 <= descent) {
                    placeBubble(bubble, row, col);
                    return true;
                }
            } else {
                placeBubble(bubble, row, col);
                return true;
            }
        }
        // placeBubble on each neighbour re-snaps that neighbour to its own cell and rewrites its
        // row/col before the collision test; null neighbours are skipped inside placeBubble.
        if (row > 0 && row <= 10) 
            if ((row % 2) == 0) {
                // Even rows touch row - 1 at columns col and col + 1, matching the 6 px shift in
                // pixelX.
                if (col < 13) {
                    placeBubble(bubbles[row - 1][col], row - 1, col);
                    if (bubble.collidesWith(bubbles[row - 1][col])) {
                        placeBubble(bubble, row, col);
                        return true;
                    }
                }
                if (col < 12) {
                    placeBubble(bubbles[row - 1][col + 1], row - 1, col + 1);
                    if (bubble.collidesWith(bubbles[row - 1][col + 1])) {
                        placeBubble(bubble, row, col);
                        return true;
                    }
                }
            } else {
                // Odd rows touch row - 1 at columns col - 1 and col.
                if (col > 0) {
                    placeBubble(bubbles[row - 1][col - 1], row - 1, col - 1);
                    if (bubble.collidesWith(bubbles[row - 1][col - 1])) {
                        placeBubble(bubble, row, col);
                        return true;
                    }
                }
                if (col < 13) {
                    placeBubble(bubbles[row - 1][col], row - 1, col);
                    if (bubble.collidesWith(bubbles[row - 1][col])) {
                        placeBubble(bubble, row, col);
                        return true;
                    }
                }
            }
        // Same-row neighbours are tested last, and also in row 0, which has no row above.
        if (row >= 0 && row < 10) {
            if (col > 0) {
                placeBubble(bubbles[row][col - 1], row, col - 1);
                if (bubble.collidesWith(bubbles[row][col - 1])) {
                    placeBubble(bubble, row, col);
                    return true;
                }
            }
            if (col < 12) {
                placeBubble(bubbles[row][col + 1], row, col + 1);
                if (bubble.collidesWith(bubbles[row][col + 1])) {
                    placeBubble(bubble, row, col);
                    return true;
                }
            }
        }
        // No contact, so the shot keeps moving next tick.
        return false;
    }

    /**
     * Stores the landed shot, flags any group, removes and scores, then checks for a cleared board
     * or a loss; row and col come from settleBubble and must lie inside the grid.
     */
    private void landBubble(Bubble bubble, int row, int col) {
        bubbles[row][col] = bubble;
        bubbles[row][col].setPosition(pixelX(row, col),
                                      rowY(row));
        // match, lastRow, lastCol and count are scanCluster's working state and must be reset
        // before each scan; lastRow and lastCol stay on the landing cell for the whole recursion.
        match = false;
        
        lastRow = row;
        lastCol = col;
        count = 0; // จำนวนอัน
        
        poppedCount = 0;
        dropPending = false;
        
        // Shows the landed bubble before anything pops.
        repaint();
        
        //----- cascade
        scanCluster(row, col);
        
        // Floaters are only looked for after a pop, since nothing can come loose otherwise.
        if (dropPending) { // ร่วง
            dropFloating();
            repaint();
            try {
                // Keeps the flagged bubbles on screen for 80 ms before they are removed.
                Thread.sleep(80L);
            } catch (InterruptedException ie) {
            }
            removeFlagged();
            roundScore = score; // round score
            // 10 points per removed bubble beyond two: a plain three-bubble pop gives 10, and
            // three popped plus two fallen gives (5 - 2) * 10 = 30.
            roundScore += (poppedCount - 2) * 10;
            score = roundScore;
            updateScoreBoard(level, roundScore);
        }
        
        // A cleared board wins the level before the loss line is checked.
        if (boardEmpty()) {
            nextLevel();
        } else if ( reachedLimit() ) {
            loseGame();
        }
    }

    /**
     * Counting every removal into poppedCount means bubbles flagged by dropFloating score like
     * popped ones.
     */
    private void removeFlagged() {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null && bubbles[r][c].burst == true) {
                    removeBubble(r, c);
                    poppedCount++;
                }
            }
        }
    }

    /**
     * Scratch state for scanCluster's recursion: match records a run of three same-colour bubbles,
     * lastRow and lastCol hold the landing cell, and count holds the landing bubble's same-colour
     * neighbours.
     */
    boolean match;
    private int lastRow;
    private int lastCol;
    int count;

    /**
     * Decides whether the landed bubble belongs to a same-colour group of at least three. From the
     * landing cell each same-colour neighbour is counted and visited; two of them set match. At a
     * visited neighbour lastRow and lastCol still point at the landing cell, so any same-colour
     * neighbour other than the landing bubble sets match at once. Example: landing at (2,5) beside
     * (2,4) of its colour, which also touches (2,3) of that colour, matches through (2,4). On a
     * match popCluster flags the whole group.
     */
    private void scanCluster(final int row, final int col) 
/* Scans for burstable cluster */{
        // Odd rows, shifted left, touch col - 1 and col in the rows above and below; even rows
        // touch col and col + 1.
        if ((row % 2) != 0) {
            // left
            if (col > 0 && !(lastRow == row && lastCol == col - 1) && !match
                    && bubbles[row][col - 1] != null
                    && bubbles[row][col].getColourIndex() == bubbles[row][col - 1].getColourIndex())
                if (lastRow == row && lastCol == col) {
                    // count grows only in the landing cell's own frame.
                    count++;
                    scanCluster(row, col - 1);
                } else {
                    // Reached from a neighbour, this second same-colour bubble completes a run of
                    // three.
                    match = true;
                }
            // right
            if (col + 1 < 13 && !(lastRow == row && lastCol == col + 1)
                    && !match && bubbles[row][col + 1] != null
                    && bubbles[row][col].getColourIndex() == bubbles[row][col + 1]
                            .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row, col + 1);
                } else {
                    match = true;
                }
            // up
            if (row > 0 && !(lastRow == row - 1 && lastCol == col) && !match
                    && bubbles[row - 1][col] != null
                    && bubbles[row][col].getColourIndex() == bubbles[row - 1][col]
                            .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row - 1, col);
                } else {
                    match = true;
                }
            // up/left
            if (row > 0 && col > 0 && !(lastRow == row - 1 

            && lastCol == col - 1) && !match && bubbles[row - 1][col - 1] != null

                    && bubbles[row][col].getColourIndex() == bubbles[row - 1][col - 1]

                    .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row - 1, col - 1);
                } else {
                    match = true;
                }
            // down
            if (row + 1 < 10 && !(lastRow == row + 1 && lastCol == col)

                    && !match && bubbles[row + 1][col] != null && bubbles[row][col].getColourIndex() == bubbles[row + 1][col]

                    .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row + 1, col);
                } else {
                    match = true;
                }
            // down/left
            if (row + 1 < 10 && col > 0 

                    && !(lastRow == row + 1 && lastCol == col - 1)

                    && !match && bubbles[row + 1][col - 1] != null && bubbles[row][col].getColourIndex() == bubbles[row + 1][col - 1]

                    .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row + 1, col - 1);
                } else {
                    match = true;
                }
        }
        // row is even
        if ((row % 2) == 0) {
            // left
            if (col > 0 

                    && !(lastRow == row && lastCol == col - 1) && !match

                    && bubbles[row][col - 1] != null && bubbles[row][col].getColourIndex() == bubbles[row][col - 1]
                            .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row, col - 1);
                } else {
                    match = true;
                }
            // right
            if (col + 1 < 13 && !(lastRow == row 

                    && lastCol == col + 1) && !match && bubbles[row][col + 1] != null && bubbles[row][col].getColourIndex() == bubbles[row][col + 1]

                    .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row, col + 1);
                } else {
                    match = true;
                }
            // up
            if (row > 0 && !(lastRow == row - 1 

                    && lastCol == col) && !match && bubbles[row - 1][col] != null && bubbles[row][col].getColourIndex() == bubbles[row - 1][col]

                    .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row - 1, col);
                } else {
                    match = true;
                }
            // up/right
            if (row > 0 && col + 1 < 13 

                    && !(lastRow == row - 1 && lastCol == col + 1) && !match

                    && bubbles[row - 1][col + 1] != null && bubbles[row][col].getColourIndex() == bubbles[row - 1][col + 1].getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row - 1, col + 1);
                } else {
                    match = true;
                }
            // down
            if (row + 1 < 10 

                    && !(lastRow == row + 1 && lastCol == col) && !match

                    && bubbles[row + 1][col] != null && bubbles[row][col].getColourIndex() == bubbles[row + 1][col]
                            .getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row + 1, col);
                } else {
                    match = true;
                }
            // down/right
            if (row + 1 < 10 

                    && col + 1 < 13 && !(lastRow == row + 1 && lastCol == col + 1) && !match && bubbles[row + 1][col + 1] != null && bubbles[row][col].getColourIndex() == bubbles[row + 1][col + 1].getColourIndex())
                if (lastRow == row && lastCol == col) {
                    count++;
                    scanCluster(row + 1, col + 1);
                } else {
                    match = true;
                }
        }
        // search for 2 or more of same color
        if (count > 1)
            match = true;
        // Recursive frames reach this point too; a repeat popCluster call stops at once because
        // its neighbours are already burst.
        if (match) {
            dropPending = true;
            popCluster(lastRow, lastCol, bubbles[lastRow][lastCol].getColourIndex());
        }
    }

    /**
     * Flood fill flagging every bubble of the given colour connected to (row, col) through the
     * same six neighbours as scanCluster. The burst flag serves as the visited mark, so each
     * bubble is entered once apart from the starting call. The starting cell must be occupied.
     */
    private void popCluster(int row, int col, int colour) {
        if (colour == bubbles[row][col].getColourIndex()) {
            bubbles[row][col].markBurst();
            if ((row % 2) != 0) { // odd numbered rows
                    //left
                if (col > 0 && bubbles[row][col - 1] != null

                        && colour == bubbles[row][col - 1].getColourIndex() && bubbles[row][col - 1].burst == false)
                    popCluster(row, col - 1, colour);
                    //right
                if (col + 1 < 13 && bubbles[row][col + 1] != null

                        && colour == bubbles[row][col + 1].getColourIndex() && bubbles[row][col + 1].burst == false)
                    popCluster(row, col + 1, colour);
                    //upper right
                if (row > 0 && bubbles[row - 1][col] != null

                        && colour == bubbles[row - 1][col].getColourIndex() && bubbles[row - 1][col].burst == false)
                    popCluster(row - 1, col, colour);
                    //upper left
                if (row > 0 && col > 0 && bubbles[row - 1][col - 1] != null 
                        && colour == bubbles[row - 1][col - 1].getColourIndex() 
                        && bubbles[row - 1][col - 1].burst == false)
                    popCluster(row - 1, col - 1, colour);
                    //low right
                if (row + 1 < 10 && bubbles[row + 1][col] != null 
                        && colour == bubbles[row + 1][col].getColourIndex() 
                        && bubbles[row + 1][col].burst == false)
                    popCluster(row + 1, col, colour);
                    //low left
                if (row + 1 < 10 && col > 0 
                        && bubbles[row + 1][col - 1] != null 
                        && colour 
                                == bubbles[row + 1][col - 1].getColourIndex() 
                        && bubbles[row + 1][col - 1].burst == false)
                    popCluster(row + 1, col - 1, colour);
            }
            if ((row % 2) == 0) {
                //left
                if (col > 0 
                            && bubbles[row][col - 1] != null 
                            && colour == bubbles[row][col - 1].getColourIndex() 
                        && bubbles[row][col - 1].burst == false)
                    popCluster(row, col - 1, colour); // to the left
                //right
                if (col + 1 < 13 

                        && bubbles[row][col + 1] != null && colour == bubbles[row][col + 1].getColourIndex() && bubbles[row][col + 1].burst == false)
                    popCluster(row, col + 1, colour);  // to the right
                
                if (row > 0 &&
                        bubbles[row - 1][col] != null &&
                        colour ==
                        bubbles[row - 1][col].getColourIndex() &&
                        bubbles[row - 1][col].burst == false)
                    popCluster(row - 1, col, colour); // upper left
                
                if (row > 0 && 
                        col + 1 < 13 &&
                        bubbles[row - 1][col + 1] != null &&
                        colour ==
                       bubbles[row - 1][col + 1].getColourIndex() 
                                 && bubbles[row - 1][col + 1].burst == false)
                    popCluster(row - 1, col + 1, colour); // upper right
                
                if (row + 1 < 10 &&
                       bubbles[row + 1][col] != null &&
                       colour ==
                        bubbles[row + 1][col].getColourIndex() 
                        && bubbles[row + 1][col].burst == false)
                    popCluster(row + 1, col, colour); // low left
                if (row + 1 < 10 && 
                        col + 1 < 13 &&
                        bubbles[row + 1][col + 1] != null
                        && colour ==
                        bubbles[row + 1][col + 1].getColourIndex() &&
                        bubbles[row + 1][col + 1].burst == false)
                    popCluster(row + 1, col + 1, colour);   // low right
            }
        }
    }

    /**
     * Depth-first search over bubbles that are neither burst nor already ready, marking each ready
     * and moving only up, diagonally up and sideways, never down. Reaching a bubble in row 0 sets
     * reachedWall, and every further step checks that flag, so the search winds down soon after
     * finding the ceiling and can leave part of a group unmarked. Callers ignore the returned 1.
     */
    private int markAttached(int row, int col) {
        bubbles[row][col].ready = true;
        if ((row % 2) != 0) { // odd numbered row
            if (row > 0) { // up first !
                if (bubbles[row - 1][col] != null && !bubbles[row - 1][col].burst && !reachedWall && !bubbles[row - 1][col].ready)
                    markAttached(row - 1, col);
                if (row > 0 && col > 0) {
                    if (bubbles[row - 1][col - 1] != null && !bubbles[row - 1][col - 1].burst && !reachedWall && !bubbles[row - 1][col - 1].ready)
                        markAttached(row - 1, col - 1);
                } else {
                    if (row <= 0) {
                        reachedWall = true;
                        return 1;
                    }
                }
                if (col > 0 

                        && bubbles[row][col - 1] != null && !bubbles[row][col - 1].burst && !reachedWall && !bubbles[row][col - 1].ready)
                    markAttached(row, col - 1);
                if (col + 1 < 13 

                        && bubbles[row][col + 1] != null

                        && !bubbles[row][col + 1].burst && !reachedWall && !bubbles[row][col + 1].ready)
                    markAttached(row, col + 1);
            } else {
                // top row touches the ceiling
                reachedWall = true;
                return 1;
            }
        }
        if ((row % 2) == 0) {
            //up
            if (row > 0) {
                if (bubbles[row - 1][col] != null && !bubbles[row - 1][col].burst && !reachedWall && !bubbles[row - 1][col].ready)
                    markAttached(row - 1, col);
                //up + 1
                if (row > 0 && col + 1 < 13) {
                    if (bubbles[row - 1][col + 1] != null && !bubbles[row - 1][col + 1].burst && !reachedWall && !bubbles[row - 1][col + 1].ready)
                        markAttached(row - 1, col + 1);
                } else {
                    if (row <= 0) {
                        reachedWall = true;
                        return 1;
                    }
                }
                //left
                if (col > 0 &&   bubbles[row][col - 1] != null && !bubbles[row][col - 1].burst && !reachedWall && !bubbles[row][col - 1].ready)
                    markAttached(row, col - 1);
                //right
                if (col + 1 < 13 &&  bubbles[row][col + 1] != null && !bubbles[row][col + 1].burst && !reachedWall && !bubbles[row][col + 1].ready)
                    markAttached(row, col + 1);
            } else {
                // top row touches the ceiling
                reachedWall = true;
                return 1;
            }
        }
        return 1;
    }

    /**
     * Flags bubbles that no longer hang from row 0. Working from the bottom-right cell upward,
     * each bubble neither burst nor known attached starts a markAttached search. If the search
     * never reaches row 0, everything it marked is flagged burst; if it does, those marked become
     * active so later starts skip them. Because a successful search stops early, unmarked bubbles
     * of an attached group are searched again from their own cells.
     */
    private void dropFloating() {
        // First we set all bubbles as not ready state
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null) {
                    bubbles[r][c].ready = false; 
                    bubbles[r][c].active = false;
                }
            }
        }
        // Second, we begin search on lowest row
        // Work up to find attached (not burst); if not attached, then burst.
        for (int r = 9; r >= 0; r--) {
            for (int c = 12; c >= 0; c--) {
                if (bubbles[r][c] != null && !bubbles[r][c].burst && !bubbles[r][c].active) {
                    reachedWall = false;
                    markAttached(r, c);
                    // bubbles that have not reached the wall fall
                    if (!reachedWall) {
                        // Failed search: every bubble it marked is unattached and will be removed
                        // and scored by removeFlagged.
                        for (int nr = 0; nr < 10; nr++) {
                            for (int nc = 0; nc < 13; nc++) {
                                if (bubbles[nr][nc] != null && bubbles[nr][nc].ready) {
                                    bubbles[nr][nc].markBurst(); 
                                    bubbles[nr][nc].ready = false;
                                }
                            }
                        }
                    } else {
                        // Reset ready state if reached wall
                        for (int nr = 0; nr < 10; nr++) {
                            for (int nc = 0; nc < 13; nc++) {
                                if (bubbles[nr][nc] != null && bubbles[nr][nc].ready) {                     
                                    // Actively attached
                                    bubbles[nr][nc].active = true;
                                    bubbles[nr][nc].ready = false;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    public long lastDropTime;
    
    /**
     * Every dropInterval ms, the stack and the ceiling move down by dropStep px (9) and are laid
     * out again. lastDropTime holds the time of the last drop; 0 means no level has started yet.
     */
    private boolean checkDrop() {
        if (lastDropTime > 0) {
            long elapsed = System.currentTimeMillis() - lastDropTime;
            if (dropInterval(level) <= elapsed) {
                int step = dropStep(level);
                descent += step;
                ceiling.moveVertically(step);
                layoutBubbles();
                lastDropTime = System.currentTimeMillis();
                // A drop can push the lowest row onto the loss line with no shot fired, so the
                // loss is checked here as well as after landings.
                if ( reachedLimit() ) {
                    loseGame();
                }
                // True for any drop, including one that ends the game.
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the top y of the lowest occupied row with lossRow; lowest row 4 with descent 18 is
     * at y 70, and the game is lost once 70 reaches lossRow. On an empty grid lowestRow gives 0,
     * so descent itself is compared.
     */
    private boolean reachedLimit() {
        int row = rowY(lowestRow());
        if (row >= lossRow) {
            return true;
        }
        return false;
    }

    private boolean boardEmpty() {
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Raising the level shortens dropInterval; startLevel then resets descent to startDescent and
     * refills the top rows, so the stack height starts over while the score carries on.
     */
    private void nextLevel() {
        level++;
        updateScoreBoard(level, roundScore);
        resetCannon();
        startLevel();
    }
    
    /**
     * Scans rows bottom up; an empty grid gives 0, the same as a grid with only row 0 filled.
     */
    private int lowestRow() {
        for (int r = 9; r >= 0; r--) {
            for (int c = 0; c < 13; c++) {
                if (bubbles[r][c] != null)
                    return r;
            }
        }
        return 0;
    }

    /**
     * 35 s at level 1, 5 s less per level, floored at 5 s: level 3 gives 25000 ms, and level 7 and
     * beyond give 5000.
     */
    private static long dropInterval(int level) {
        long val = 35000 - ((level - 1) * 5000);
        if (val > 5000) {
            return val;
        }
        return 5000;
    }

    /**
     * Every level starts with 3 full rows; the level argument is not used.
     */
    private static int initialRows(int level) {
        return 3;
    }
    
    /**
     * Every drop is 9 px; the level argument is not used.
     */
    private static int dropStep(int level) {
        return 9;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // Elementos de Sprite
    private int insertSprite(Sprite sprite) {
    	// Binary search of the depth-ordered list: a new sprite goes just after an equal-depth
    	// sprite the search lands on, or else before the first deeper one. With depths [0, 1, 2]
    	// and a new 1, the middle element has depth 1, the loop breaks and pos becomes 2, giving
    	// [0, 1, 1, 2]. On an empty list otherDepth starts at depth + 1, so pos stays 0.
    	int pos, depth = sprite.getDepth();
    	int begin = 0, end = sprites.size(), otherDepth;

        pos = 0;
        otherDepth = depth + 1;
    	while (begin < end) {
	        pos = (begin + end) / 2;
	        otherDepth = ((Sprite)sprites.elementAt(pos)).getDepth();
	        if (depth < otherDepth)
	            end = pos;
	        else
	            begin = pos + 1;
	        if (depth == otherDepth)
	            break;
	    }
    	if (depth >= otherDepth) {
    	    ++pos;
    	}
    	sprites.insertElementAt(sprite,pos);
    	// Index used for the insert; callers here ignore it.
    	return pos;
    }
    
	/**
	 * Vector.removeElement removes only the first occurrence and leaves the list unchanged if the
	 * sprite is absent.
	 */
	private void removeSprite(Sprite sprite) {
		sprites.removeElement(sprite);
    }
}
