/*
 * Aimable launcher that shows one 57-pixel cell of a strip image and swings its aim while a
 * direction flag is set. tick turns elapsed time into 100 ms steps and applies one move per step.
 * Each move shifts the strip cell and the aim angle together.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Launcher extends Sprite {
    private Image sprite;
    /**
     * Strip offset in cells, kept between -26 and 0, with -13 as the centre.
     */
    private int phase;
    public int aimAngle;
    public boolean movingRight = false;
    public boolean movingLeft = false;
    private long timeRemainder;

    public Launcher() {
        setWidth(57);
        setHeight(57);
        phase = -13;

        try {
            sprite = Image.createImage("/lanzadores.png");
        } catch (IOException e) {
        }
    }

    public final void reset() {
        phase = -13;
        aimAngle = 0;
    }

    public final void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // Clipping to the sprite bounds shows only the cell chosen by phase; the saved clip is
        // restored after drawing.
        g.setClip(getX(), getY(), getWidth(), getHeight());
        g.setClip(getX(), getY(), getWidth(), getHeight());
        g.drawImage(this.sprite, getX() + this.phase * getWidth() - 1,
                getY(), Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private void moveLeft() {
        if (this.phase < 0) {
            this.phase += 1;
            if (this.aimAngle > -77) {
                // Steps of 5 inside -35 to 35, then steps of 7, so from 0 it runs -5 to -35, then
                // -42 to -77.
                this.aimAngle = (this.aimAngle > -35) && (this.aimAngle <= 35) ? this.aimAngle - 5
                        : this.aimAngle - 7;
            }
        }
    }

    private void moveRight() {
        if (this.phase > -26) {
            this.phase -= 1;
            if (this.aimAngle < 77) {
                this.aimAngle = (this.aimAngle < 35) && (this.aimAngle >= -35) ? this.aimAngle + 5
                        : this.aimAngle + 7;
            }
        }
    }

    public final void tick(long deltaTimeMillis) {
        long numberOfInteractions = (deltaTimeMillis + timeRemainder) / 100L;
        // Leftover milliseconds carry over: remainder 30 plus 250 gives two steps and leaves 80.
        timeRemainder += deltaTimeMillis - (numberOfInteractions * 100L);
        if (numberOfInteractions > 0L) {
            if (movingRight) {
                for (int i = 0; i < numberOfInteractions; i++) {
                    moveRight();
                }
            }
            // When both flags are set, right moves run before left moves.
            if (movingLeft) {
                for (int i = 0; i < numberOfInteractions; i++) {
                    moveLeft();
                }
            }
        }
    }
}
