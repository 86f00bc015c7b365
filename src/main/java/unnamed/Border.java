package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A style's border: its width on each side and how it is drawn; this base draws nothing.
 */
public class Border {

    /**
     * Side widths in pixels; all four are 0 unless a subclass sets them.
     */
    public int left, top, right, bottom;

    /** Draws the border inside the outer rectangle x, y, w, h, which includes the widths. */
    public void paint(int x, int y, int w, int h, Graphics g) {
    }
}
