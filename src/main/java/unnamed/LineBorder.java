package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A plain frame of one colour and the same width on all four sides.
 */
public class LineBorder extends Border {

    private int color;

    public LineBorder(int color, int width) {
        this.color = color;
        left = top = right = bottom = width;
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        // All sides share one width, so left stands for all four; the corners are filled twice.
        int s = left;
        g.setColor(color);
        g.fillRect(x, y, w, s);
        g.fillRect(x, y + h - s, w, s);
        g.fillRect(x, y, s, h);
        g.fillRect(x + w - s, y, s, h);
    }
}
