/*
 * Runs the board of a colour-matching bubble shooter: a 17 by 17 grid of Bubble sprites in
 * 18-pixel cells, with odd rows offset, whose coordinates all derive from originX and rowOffset. A
 * moving bubble is tested with snapToGrid, then place inserts it, checkMatches and popSameColor
 * mark a same-coloured group of three or more, updateAnchors marks groups no longer connected to
 * row 0, and dropFloating removes every marked bubble and feeds the score. updateTimer
 * periodically lowers the whole board by raising rowOffset. The ceiling field must be assigned and
 * startLevel called before updateTimer does anything, because lastDropTime stays zero until then.
 */
package py.com.roshka.j2me.bubble;

import java.util.Random;

import py.com.roshka.j2me.bubble.gui.BubbleCCanvas;
import py.com.roshka.j2me.bubble.gui.sprites.Bubble;
import py.com.roshka.j2me.bubble.gui.sprites.Techo;
import py.com.roshka.j2me.bubble.gui.sprites.Posicion;
import py.com.roshka.j2me.bubbleCrash.sounds.SoundManager;
import py.com.roshka.j2me.util.gui.SpriteManager;

public final class BubbleBoard
{
	/**
	 * Set by checkMatches when a group of three or more matching bubbles is found; place reads it
	 * to decide on popping and scoring.
	 */
	public boolean matched;
	/**
	 * Counts same-coloured direct neighbours of the placed cell; two or more is a match even if
	 * neither neighbour has a further partner.
	 */
	int matchCount;
	/**
	 * Number of bubbles removed by the last dropFloating, both matched and unanchored ones; it
	 * feeds the score formula in place.
	 */
	public int dropCount;
	public int score;
	public int level;
	private BubbleCCanvas screen;
	/**
	 * Indexed [row][col]; null is an empty cell. Each entry is also a sprite in layer, so removal
	 * goes through removeBubble to keep both in step.
	 */
	public Bubble[][] grid;
	public int startOffset;
	/**
	 * lastRow and lastCol hold the cell placed most recently; checkMatches uses them to tell the
	 * root call from a neighbour's call and to avoid stepping back onto that cell.
	 */
	private int lastRow;
	private int lastCol;
	public int originX;
	/**
	 * Pixel y of row 0; it starts at startOffset and grows as updateTimer lowers the board, so
	 * every rowOf and yOf result shifts with it.
	 */
	public int rowOffset;
	private Random random;
	private SpriteManager layer;
	public Techo ceiling;
	private BubbleTiming timing;
	public int roundScore;
	/**
	 * Stays zero until startLevel runs, which keeps updateTimer idle.
	 */
	public long lastDropTime;
	/**
	 * A pixel y, not a row index: isNearBottom compares the y of the lowest occupied row against
	 * it.
	 */
	public int dangerRow;
	public SoundManager sound;
	/**
	 * Set when a matching bubble beyond a direct neighbour turns up or when matchCount passes one;
	 * once it is set, checkMatches enters no more neighbours.
	 */
	boolean chainBroken;
	/**
	 * Written by markAnchored when its walk reaches row 0, and read by updateAnchors after each
	 * walk.
	 */
	private boolean reachedCeiling;
	
	/**
	 * Only the grid, timing and colour source are created here; ceiling, startOffset and dangerRow
	 * are public fields left unset, and startLevel dereferences ceiling, so ceiling must be
	 * assigned before the first startLevel.
	 */
	public BubbleBoard(SpriteManager layer, BubbleCCanvas screen, SoundManager sound) {
    	this.random = new Random();
		this.grid = new Bubble[17][17];
		this.layer = layer;
		this.screen = screen;
		this.level = 1;
		this.originX = 7;
		this.sound=sound;
		this.timing = new BubbleTiming();
	}

	/**
	 * Goes through removeBubble so that each sprite leaves the layer as well as the grid.
	 */
	private void removeAllBubbles() {
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null) {
					this.removeBubble(row, col);
				}
			}
		}
	}

	public final void startLevel() {
		// rowOffset is reset before fillRows so the new bubbles are positioned against the fresh
		// offset, and lastDropTime is set last so the drop timer counts from a full board.
		this.rowOffset = this.startOffset;
		this.ceiling.setPosY(this.startOffset);
		this.removeAllBubbles();
		int numRows = BubbleTiming.startRows(this.level);
		this.fillRows(numRows);
		this.lastDropTime = System.currentTimeMillis();
	}

	private void fillRows(int rowCount) {
		// Fills every column of rows 0 to rowCount-1, so rowCount must not exceed 17. With originX
		// 7, odd-row column 0 lands at x = -2 and even-row column 16 at x = 295.
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < 17; col++) {
				this.grid[row][col] = this.newBubble();
				this.layer.addSprite(this.grid[row][col]);
			}
		}
		this.updatePositions();
	}

	/**
	 * Shares the board's lock with snapToGrid, so a timer-driven shift of all bubbles cannot
	 * interleave with a snap decision.
	 */
	private synchronized void updatePositions() {
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null) {
					int newX = this.xOf(row, col);
					int newY = this.yOf(row);
					this.grid[row][col].setPos(newX, newY);
				}
			}
		}
	}

	private void removeBubble(int row, int col) {
		this.layer.remove(this.grid[row][col]);
		this.grid[row][col] = null;
	}

	// Odd rows are shifted half a cell to the left.
	private int columnOf(int x, int y) {
		// Adding half a cell (9) before dividing rounds x to the nearest column. With originX 7,
		// an even-row x of 25 gives (25-7+9)/18 = 1, and an odd-row x of 16 gives (16-7+9+9)/18 =
		// 1, matching xOf for column 1 in each case. Java division truncates toward zero, so small
		// negative adjusted values still give column 0.
		int adjustedX = x - this.originX + 9;
		int row = this.rowOf(y);
		if (row % 2 == 0) {
			return adjustedX / 18;
		} else {
			return (adjustedX + 9) / 18;
		}
	}

	private int rowOf(int y) {
		// Truncates instead of rounding, so any y from yOf(r) to yOf(r)+17 gives row r. A y 20
		// pixels above rowOffset gives -20/18 = -1, but one only 5 pixels above gives 0.
		int adjustedY = y - this.rowOffset;
		return adjustedY / 18;
	}

	private int xOf(int row, int col) {
		// An even row starts at originX and an odd row 9 pixels further left: cell (1, 3) gives 54
		// + 7 - 9 = 52.
		int baseX = col * 18;
		if (row % 2 == 0) {
			return baseX + this.originX;
		} else {
			return baseX + this.originX - 9;
		}
	}

	private int yOf(int row) {
		int baseY = row * 18;
		return baseY + this.rowOffset;
	}

	// Picks a bubble whose color matches the queued one or is still on the board.
	public final Bubble nextBubble() {
		Bubble newBubble = null;
		// Draws colours until one equals the queued bubble's (screen.nextBubbleToFire, which is
		// dereferenced and must be non-null) or is still in the grid; on an empty grid only the
		// queued colour is accepted.
		do {
			newBubble = this.newBubble();
			Bubble queued = this.screen.nextBubbleToFire;
			if (newBubble.getType() != queued.getType() && !this.hasColor(newBubble.getType())) {
				continue;
			}
			break;
		} while (true);
		return newBubble;
	}

	private boolean hasColor(int color) {
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null && this.grid[row][col].getType() == color) {
					return true;
				}
			}
		}
		return false;
	}

	public final Bubble newBubble() {
		// The remainder lies in -3..3 and abs folds it to 0..3, so colour types run from 0 to 3.
		int colorIndex = Math.abs((this.random.nextInt() % 4));
		return new Bubble(colorIndex);
	}

	private void placeAt(Bubble bubble, int row, int col) {
		// Does nothing for null, which lets snapToGrid realign neighbour cells without checking
		// them first. It sets the bubble's row, col and position but never writes the grid.
		if (bubble != null) {
			bubble.row = row;
			bubble.col = col;
			int newX = this.xOf(row, col);
			int newY = this.yOf(row);
			bubble.setPosX(newX);
			bubble.setPosY(newY);
		}
	}

	// Snaps a moving bubble into the grid when it touches the ceiling or a neighbour.
	public final synchronized boolean snapToGrid(Bubble bubble) {
		// The bubble's current cell and the cell of its next step from nextPos; every later test
		// compares these two.
		int row = this.rowOf(bubble.getPosY());
		int col = this.columnOf(bubble.getPosX(), bubble.getPosY());
		Posicion pos = bubble.nextPos();
		int posRow = this.rowOf(pos.y);
		int posCol = this.columnOf(pos.x, pos.y);
		if (row >= 17) {
			return false;
		} else if (row >= 0 && row < 17 && col >= 0 && col < 17 && this.grid[row][col] != null) {
			// The bubble already overlaps an occupied cell, so it is put one row lower, under that
			// bubble.
			this.placeAt(bubble, row + 1, col);
			return true;
		} else if ((col != 16 && col != 0) || row <= 0 || row >= 17 || this.grid[row - 1][col] == null) {
			// pos is the cell of bubble.nextPos(). If it is filled and the current cell is on the
			// board, snap here.
			if (posRow >= 0 && posRow < 17 && posCol >= 0 && posCol < 17 && this.grid[posRow][posCol] != null && row >= 0 && row < 17 && col >= 0 && col < 17) {
				this.placeAt(bubble, row, col);
				return true;
			} else if (row == 0) {
				// In row 0 the bubble stops if its next step leaves the grid, or if y - 9 is at or
				// above rowOffset, which is where the ceiling starts.
				if (posRow < 0 || posRow >= 17 || posCol < 0 || posCol >= 17) {
					this.placeAt(bubble, row, col);
					return true;
				} else if (bubble.getPosY() - 9 <= this.rowOffset) {
					this.placeAt(bubble, row, col);
					return true;
				}
			}
			// Upper neighbours depend on parity: an even row touches (row-1, col) and (row-1,
			// col+1), an odd row touches (row-1, col-1) and (row-1, col). Each neighbour is first
			// realigned to its cell with placeAt, so chocaCon tests against its grid position.
			if (row > 0 && row <= 17) {
				if (row % 2 == 0) {
					if (col < 17) {
						this.placeAt(this.grid[row - 1][col], row - 1, col);
						if (bubble.chocaCon(this.grid[row - 1][col])) {
							this.placeAt(bubble, row, col);
							return true;
						}
					}
					if (col < 16) {
						this.placeAt(this.grid[row - 1][col + 1], row - 1, col + 1);
						if (bubble.chocaCon(this.grid[row - 1][col + 1])) {
							this.placeAt(bubble, row, col);
							return true;
						}
					}
				} else {
					if (col > 0) {
						this.placeAt(this.grid[row - 1][col - 1], row - 1, col - 1);
						if (bubble.chocaCon(this.grid[row - 1][col - 1])) {
							this.placeAt(bubble, row, col);
							return true;
						}
					}
					if (col < 17) {
						this.placeAt(this.grid[row - 1][col], row - 1, col);
						if (bubble.chocaCon(this.grid[row - 1][col])) {
							this.placeAt(bubble, row, col);
							return true;
						}
					}
				}
			}
			// Then the left and right neighbours in the same row; if nothing touches, false lets
			// the bubble keep moving.
			if (row >= 0 && row < 17) {
				if (col > 0) {
					this.placeAt(this.grid[row][col - 1], row, col - 1);
					if (bubble.chocaCon(this.grid[row][col - 1])) {
						this.placeAt(bubble, row, col);
						return true;
					}
				}
				if (col < 16) {
					this.placeAt(this.grid[row][col + 1], row, col + 1);
					if (bubble.chocaCon(this.grid[row][col + 1])) {
						this.placeAt(bubble, row, col);
						return true;
					}
				}
			}
			return false;
		} else {
			// Reached only in edge column 0 or 16 below row 0 with the cell above occupied: the
			// bubble stops where it is.
			this.placeAt(bubble, row, col);
			return true;
		}
	}

	public final void place(Bubble bubble, int row, int col) throws BubbleException {
		// If the cell is taken, this throws BubbleException before any state changes.
		if (this.grid[row][col] != null) {
			throw new BubbleException(row, col);
		} else {
			this.grid[row][col] = bubble;
			this.grid[row][col].setPos(this.xOf(row, col), this.yOf(row));
			// Per-placement state is reset here; checkMatches depends on lastRow and lastCol
			// naming the new cell and on clean counters.
			this.chainBroken = false;
			this.lastRow = row;
			this.lastCol = col;
			this.matchCount = 0;
			this.dropCount = 0;
			this.matched = false;
			this.layer.forzarRepintado();
			this.screen.repaint();
			// Only marks bubbles through popSameColor; nothing leaves the grid yet.
			this.checkMatches(row, col);
			if (this.matched) {
				if (this.sound.getsonido()) {
					this.sound.run_explosion();
				}
				// Runs after the match marking, so popped bubbles no longer count as support for
				// those below them.
				this.updateAnchors();
				this.layer.forzarRepintado();
				this.screen.repaint();
				// An 80 ms pause between this repaint and the removal of the marked bubbles.
				try {
					Thread.sleep(80L);
				} catch (InterruptedException e) {
				}
				this.dropFloating();
				this.roundScore = this.score;
				// Removing n bubbles adds (n - 2) * 10 points: 3 bubbles give 10, 5 give 30.
				this.roundScore += (this.dropCount - 2) * 10;
				this.score = this.roundScore;
				this.screen.cambioScore(this.level, this.roundScore);
			}
			// Runs even without a match: an empty grid starts the next level, otherwise a lowest
			// row at or past dangerRow ends the game.
			if (this.isEmpty()) {
				this.advanceLevel();
			} else if (this.isNearBottom()) {
				this.gameOver();
			}
		}
	}

	private void dropFloating() {
		// Removes every bubble whose exploto flag is set, whether it came from the match or from
		// updateAnchors.
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null && this.grid[row][col].exploto) {
					this.removeBubble(row, col);
					this.dropCount++;
				}
			}
		}
	}

	private void checkMatches(int row, int col) {
		// First called on the placed cell. In that root call each same-coloured neighbour raises
		// matchCount and is visited; in a neighbour's call, a further match other than the placed
		// cell sets chainBroken. Neighbour calls never recurse again, so depth is at most two. For
		// example, red placed beside a red that has a red partner: matchCount becomes 1, the
		// neighbour finds its partner, and chainBroken is set.
		if (row % 2 != 0) {
			if (col > 0 && (this.lastRow !=  row || this.lastCol != col - 1) && !this.chainBroken && this.grid[row][col - 1] != null && this.grid[row][col].getType() == this.grid[row][col - 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row, col - 1);
				} else {
					this.chainBroken = true;
				}
			}
			if (col + 1 < 17 && (this.lastRow !=  row || this.lastCol != col + 1) && !this.chainBroken && this.grid[row][col + 1] != null && this.grid[row][col].getType() == this.grid[row][col + 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row, col + 1);
				} else {
					this.chainBroken = true;
				}
			}
			if (row > 0 && (this.lastRow !=  row - 1 || this.lastCol != col) && !this.chainBroken && this.grid[row - 1][col] != null && this.grid[row][col].getType() == this.grid[row - 1][col].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row - 1, col);
				} else {
					this.chainBroken = true;
				}
			}
			if (row > 0 && col > 0 && (this.lastRow !=  row - 1 || this.lastCol != col - 1) && !this.chainBroken && this.grid[row - 1][col - 1] != null && this.grid[row][col].getType() == this.grid[row - 1][col - 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row - 1, col - 1);
				} else {
					this.chainBroken = true;
				}
			}
			if (row + 1 < 17 && (this.lastRow !=  row + 1 || this.lastCol != col) && !this.chainBroken && this.grid[row + 1][col] != null && this.grid[row][col].getType() == this.grid[row + 1][col].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row + 1, col);
				} else {
					this.chainBroken = true;
				}
			}
			if (row + 1 < 17 && col > 0 && (this.lastRow !=  row + 1 || this.lastCol != col - 1) && !this.chainBroken && this.grid[row + 1][col - 1] != null && this.grid[row][col].getType() == this.grid[row + 1][col - 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row + 1, col - 1);
				} else {
					this.chainBroken = true;
				}
			}
		}
		// Even rows reach the rows above and below at col and col+1 instead of col-1 and col.
		if (row % 2 == 0) {
			if (col > 0 && (this.lastRow !=  row || this.lastCol != col - 1) && !this.chainBroken && this.grid[row][col - 1] != null && this.grid[row][col].getType() == this.grid[row][col - 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row, col - 1);
				} else {
					this.chainBroken = true;
				}
			}
			if (col + 1 < 17 && (this.lastRow !=  row || this.lastCol != col + 1) && !this.chainBroken && this.grid[row][col + 1] != null && this.grid[row][col].getType() == this.grid[row][col + 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row, col + 1);
				} else {
					this.chainBroken = true;
				}
			}
			if (row > 0 && (this.lastRow !=  row - 1 || this.lastCol != col) && !this.chainBroken && this.grid[row - 1][col] != null && this.grid[row][col].getType() == this.grid[row - 1][col].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row - 1, col);
				} else {
					this.chainBroken = true;
				}
			}
			if (row > 0 && col + 1 < 17 && (this.lastRow !=  row - 1 || this.lastCol != col + 1) && !this.chainBroken && this.grid[row - 1][col + 1] != null && this.grid[row][col].getType() == this.grid[row - 1][col + 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row - 1, col + 1);
				} else {
					this.chainBroken = true;
				}
			}
			if (row + 1 < 17 && (this.lastRow !=  row + 1 || this.lastCol != col) && !this.chainBroken && this.grid[row + 1][col] != null && this.grid[row][col].getType() == this.grid[row + 1][col].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row + 1, col);
				} else {
					this.chainBroken = true;
				}
			}
			if (row + 1 < 17 && col + 1 < 17 && (this.lastRow !=  row + 1 || this.lastCol != col + 1) && !this.chainBroken && this.grid[row + 1][col + 1] != null && this.grid[row][col].getType() == this.grid[row + 1][col + 1].getType()) {
				if (this.lastRow ==  row && this.lastCol == col) {
					++this.matchCount;
					this.checkMatches(row + 1, col + 1);
				} else {
					this.chainBroken = true;
				}
			}
		}
		// Runs at the end of every call, including each neighbour call as the recursion unwinds,
		// so a set chainBroken repeats the flood from the placed cell; neighbours already marked
		// exploto are skipped, so a repeat only re-marks the placed cell.
		if (this.matchCount > 1) {
			this.chainBroken = true;
		}
		if (this.chainBroken) {
			this.matched = true;
			this.popSameColor(this.lastRow, this.lastCol, this.grid[this.lastRow][this.lastCol].getType());
		}
	}

	private void popSameColor(int row, int col, int color) {
		// Flood fill over the same neighbour sets as checkMatches, calling explotar on each bubble
		// reached and skipping neighbours whose exploto flag is set. The start cell must be
		// non-null.
		if (color == this.grid[row][col].getType()) {
			this.grid[row][col].explotar();
			if (row % 2 != 0) {
				if (col > 0 && this.grid[row][col - 1] != null && color == this.grid[row][col - 1].getType() && !this.grid[row][col - 1].exploto) {
					this.popSameColor(row, col - 1, color);
				}
				if (col + 1 < 17 && this.grid[row][col + 1] != null && color == this.grid[row][col + 1].getType() && !this.grid[row][col + 1].exploto) {
					this.popSameColor(row, col + 1, color);
				}
				if (row > 0 && this.grid[row - 1][col] != null && color == this.grid[row - 1][col].getType() && !this.grid[row - 1][col].exploto) {
					this.popSameColor(row - 1, col, color);
				}
				if (row > 0 && col > 0 && this.grid[row - 1][col - 1] != null && color == this.grid[row - 1][col - 1].getType() && !this.grid[row - 1][col - 1].exploto) {
					this.popSameColor(row - 1, col - 1, color);
				}
				if (row + 1 < 17 && this.grid[row + 1][col] != null && color == this.grid[row + 1][col].getType() && !this.grid[row + 1][col].exploto) {
					this.popSameColor(row + 1, col, color);
				}
				if (row + 1 < 17 && col > 0 && this.grid[row + 1][col - 1] != null && color == this.grid[row + 1][col - 1].getType() && !this.grid[row + 1][col - 1].exploto) {
					this.popSameColor(row + 1, col - 1, color);
				}
			}
			if (row % 2 == 0) {
				if (col > 0 && this.grid[row][col - 1] != null && color == this.grid[row][col - 1].getType() && !this.grid[row][col - 1].exploto) {
					this.popSameColor(row, col - 1, color);
				}
				if (col + 1 < 17 && this.grid[row][col + 1] != null && color == this.grid[row][col + 1].getType() && !this.grid[row][col + 1].exploto) {
					this.popSameColor(row, col + 1, color);
				}
				if (row > 0 && this.grid[row - 1][col] != null && color == this.grid[row - 1][col].getType() && !this.grid[row - 1][col].exploto) {
					this.popSameColor(row - 1, col, color);
				}
				if (row > 0 && col + 1 < 17 && this.grid[row - 1][col + 1] != null && color == this.grid[row - 1][col + 1].getType() && !this.grid[row - 1][col + 1].exploto) {
					this.popSameColor(row - 1, col + 1, color);
				}
				if (row + 1 < 17 && this.grid[row + 1][col] != null && color == this.grid[row + 1][col].getType() && !this.grid[row + 1][col].exploto) {
					this.popSameColor(row + 1, col, color);
				}
				if (row + 1 < 17 && col + 1 < 17 && this.grid[row + 1][col + 1] != null && color == this.grid[row + 1][col + 1].getType() && !this.grid[row + 1][col + 1].exploto) {
					this.popSameColor(row + 1, col + 1, color);
				}
			}
		}
	}

	// Marks connected bubbles and sets reachedCeiling once the top row is reached.
	private int markAnchored(int row, int col) {
		// Walks up, sideways, then down through unpopped, unvisited bubbles. Once reachedCeiling is
		// true, no further neighbour is entered, so reached covers only the cells visited so far.
		// Always returns 1.
		this.grid[row][col].control = true;
		if (row % 2 != 0) {
			// Any bubble in row 0 counts as attached to the ceiling.
			if (row <= 0) {
				this.reachedCeiling = true;
				return 1;
			}
			if (this.grid[row - 1][col] != null && !this.grid[row - 1][col].exploto && !this.reachedCeiling && !this.grid[row - 1][col].control) {
				this.markAnchored(row - 1, col);
			}
			if (row > 0 && col > 0) {
				if (this.grid[row - 1][col - 1] != null && !this.grid[row - 1][col - 1].exploto && !this.reachedCeiling && !this.grid[row - 1][col - 1].control) {
					this.markAnchored(row - 1, col - 1);
				}
			} else if (row <= 0) {
				this.reachedCeiling = true;
				return 1;
			}
			if (col > 0 && this.grid[row][col - 1] != null && !this.grid[row][col - 1].exploto && !this.reachedCeiling && !this.grid[row][col - 1].control) {
				this.markAnchored(row, col - 1);
			}
			if (col + 1 < 17 && this.grid[row][col + 1] != null && !this.grid[row][col + 1].exploto && !this.reachedCeiling && !this.grid[row][col + 1].control) {
				this.markAnchored(row, col + 1);
			}
			if (row + 1 < 17 && this.grid[row + 1][col] != null && !this.grid[row + 1][col].exploto && !this.reachedCeiling && !this.grid[row + 1][col].control) {
				this.markAnchored(row + 1, col);
			}
			if (row + 1 < 17 && col > 0 && this.grid[row + 1][col - 1] != null && !this.grid[row + 1][col - 1].exploto && !this.reachedCeiling && !this.grid[row + 1][col - 1].control) {
				this.markAnchored(row + 1, col - 1);
			}
		}
		if (row % 2 == 0) {
			if (row <= 0) {
				this.reachedCeiling = true;
				return 1;
			}
			if (this.grid[row - 1][col] != null && !this.grid[row - 1][col].exploto && !this.reachedCeiling && !this.grid[row - 1][col].control) {
				this.markAnchored(row - 1, col);
			}
			if (row > 0 && col + 1 < 17) {
				if (this.grid[row - 1][col + 1] != null && !this.grid[row - 1][col + 1].exploto && !this.reachedCeiling && !this.grid[row - 1][col + 1].control) {
					this.markAnchored(row - 1, col + 1);
				}
			} else if (row <= 0) {
				this.reachedCeiling = true;
				return 1;
			}
			if (col > 0 && this.grid[row][col - 1] != null && !this.grid[row][col - 1].exploto && !this.reachedCeiling && !this.grid[row][col - 1].control) {
				this.markAnchored(row, col - 1);
			}
			if (col + 1 < 17 && this.grid[row][col + 1] != null && !this.grid[row][col + 1].exploto && !this.reachedCeiling && !this.grid[row][col + 1].control) {
				this.markAnchored(row, col + 1);
			}
			if (row + 1 < 17 && this.grid[row + 1][col] != null && !this.grid[row + 1][col].exploto && !this.reachedCeiling && !this.grid[row + 1][col].control) {
				this.markAnchored(row + 1, col);
			}
			if (row + 1 < 17 && col + 1 < 17 && this.grid[row + 1][col + 1] != null && !this.grid[row + 1][col + 1].exploto && !this.reachedCeiling && !this.grid[row + 1][col + 1].control) {
				this.markAnchored(row + 1, col + 1);
			}
		}
		return 1;
	}

	// Pops every group of bubbles that is no longer connected to the top row.
	private void updateAnchors() {
		// Clears control (visited) and enlista (known attached) on every bubble before the scan.
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null) {
					this.grid[row][col].control = false;
					this.grid[row][col].enlista = false;
				}
			}
		}
		// Scans from bottom right to top left, starting a walk from each unpopped bubble not yet
		// proven attached.
		for (int row = 16; row >= 0; row--) {
			for (int col = 16; col >= 0; col--) {
				if (this.grid[row][col] != null && !this.grid[row][col].exploto && !this.grid[row][col].enlista) {
					this.reachedCeiling = false;
					this.markAnchored(row, col);
					// A walk that never reached row 0 was never cut short, so it covered its whole
					// connected group of unpopped bubbles; all of them float and are exploded, and
					// clearing control keeps them out of later walks.
					if (!this.reachedCeiling) {
						for (int row2 = 0; row2 < 17; row2++) {
							for (int col2 = 0; col2 < 17; col2++) {
								if (this.grid[row2][col2] != null && this.grid[row2][col2].control) {
									this.grid[row2][col2].explotar();
									this.grid[row2][col2].control = false;
								}
							}
						}
					} else {
						// Otherwise the visited cells are attached; enlista stops them from
						// starting walks, though later walks may still pass through them.
						for (int row2 = 0; row2 < 17; row2++) {
							for (int col2 = 0; col2 < 17; col2++) {
								if (this.grid[row2][col2] != null && this.grid[row2][col2].control) {
									this.grid[row2][col2].enlista = true;
									this.grid[row2][col2].control = false;
								}
							}
						}
					}
				}
			}
		}
	}

	public final boolean updateTimer() {
		// Idle until startLevel sets lastDropTime. Once dropInterval(level) milliseconds have
		// passed, dropRows(level) is added to rowOffset as pixels and to the ceiling's scroll;
		// true is returned only when this shift happens.
		if (this.lastDropTime > 0L) {
			long now = System.currentTimeMillis();
			long elapsed = now - this.lastDropTime;
			long dropInterval = BubbleTiming.dropInterval(this.level);
			if (dropInterval <= elapsed) {
				int dropRows = BubbleTiming.dropRows(this.level);
				this.rowOffset += dropRows;
				this.ceiling.scroll(dropRows);
				this.updatePositions();
				// The timer restarts only after every bubble has been repositioned.
				this.lastDropTime = System.currentTimeMillis();
				if (this.isNearBottom()) {
					this.gameOver();
				}
				return true;
			}
		}
		return false;
	}

	private boolean isNearBottom() {
		// With rowOffset 20 and lowest occupied row 10 the y is 200, so a dangerRow of 200 or less
		// ends the game. An empty grid compares rowOffset itself, since lowestRow returns 0.
		int lowestY = this.yOf(this.lowestRow());
		if (lowestY >= this.dangerRow) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isEmpty() {
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null) {
					return false;
				}
			}
		}
		return true;
	}

	private void advanceLevel() {
		// Called from place only when the grid is empty; startLevel then refills it with the new
		// level's rows and restarts the drop timer.
		++this.level;
		if (this.sound.getsonido()) {
			this.sound.run_nivel();
		}
		this.screen.cambioScore(this.level, this.roundScore);
		this.screen.resetCanhon();
		this.startLevel();
	}

	private void gameOver() {
		if (this.sound.getsonido()) {
			this.sound.run_over();
		}
		// Calls endurecer on each remaining bubble before handing off to screen.endOfGame.
		for (int row = 0; row < 17; row++) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null) {
					this.grid[row][col].endurecer();
				}
			}
		}
		this.screen.endOfGame();
	}

	private int lowestRow() {
		// Scans from the bottom; returns 0 both for an empty grid and when only row 0 is occupied.
		for (int row = 16; row >= 0; row--) {
			for (int col = 0; col < 17; col++) {
				if (this.grid[row][col] != null) {
					return row;
				}
			}
		}
		return 0;
	}
}
