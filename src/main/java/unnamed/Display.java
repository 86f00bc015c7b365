package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen drawn on the canvas (not MIDP's Display).
 */
public abstract class Display implements Showable {
    /** On the canvas now. */
    boolean shown;

    /** Gets keys and frames from the repaint thread. */
    boolean active;

    public void sizeChanged(int w, int h) {
    }

    public void paintContent(Graphics g) {
    }

    /** Repaints the canvas now, when this is what it shows. */
    void flushDisplay() {
        ScreenCanvas c = ScreenCanvas.instance;
        // This does nothing while the display is hidden, so an inactive screen never forces the
        // canvas to paint.
        if (c != null && shown) {
            c.repaint();
            // This blocks until the pending paint is done, so the frame is on screen before this
            // returns.
            c.serviceRepaints();
        }
    }

    /** A screen lays its content out again while it paints; this asks for that paint. */
    void relayout() {
        flushDisplay();
    }

    /** A frame of a display is its repaint. */
    public void animate(long time, DirtyRegion dirty) {
        if (dirty.dirty) flushDisplay();
    }
}
