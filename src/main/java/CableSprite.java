/*
 * Three-frame cable animation loaded from resource images. The caller sets animating and passes
 * elapsed time to tick, which counts it in 100 ms units; paint draws the current frame at the
 * sprite position.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CableSprite extends Sprite {
    public boolean animating = false;
    private Image[] frames = new Image[3];
    /**
     * One-based, 1 to 3; paint subtracts one to index frames.
     */
    public int frame;
    private long timeRemainder;

    public CableSprite() {
        this.frame = 1;
        try {
            this.frames[0] = Image.createImage("/cabo1.png");
            this.frames[1] = Image.createImage("/cabo2.png");
            this.frames[2] = Image.createImage("/cabo3.png");
        } catch (IOException e) {
        }
        setWidth(this.frames[0].getWidth());
        setHeight(this.frames[0].getHeight());
    }

    public final void reset() {
        this.frame = 1;
    }

    public final void tick(long deltaTimeMillis) {
        long numberOfInteractions = (deltaTimeMillis + this.timeRemainder) / 100L;
        this.timeRemainder += deltaTimeMillis - (numberOfInteractions * 100L);
        if (numberOfInteractions > 0L &&
                animating) {
            // Advances once per call however many units passed: 1 to 2, 2 to 3, 3 back to 1.
            frame = frame % 3 + 1;
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(this.frames[(this.frame - 1)], getX(), getY(), Graphics.TOP | Graphics.LEFT);
    }
}
