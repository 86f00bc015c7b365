package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A separator line of one colour along the bottom edge, as under each row of a results list.
 */
public class BottomBorder extends Border {

    private int color;

    public BottomBorder(int color, int width) {
        this.color = color;
        bottom = width;
    }

    /**
     * Fills the last bottom rows of the rectangle. For example, y 10, h 40 and width 1 paints only
     * row 49.
     */
    public void paint(int x, int y, int w, int h, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y + h - bottom, w, bottom);
    }
}
