package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A drop shadow of one colour along the right and bottom edges; the last two constructor
 * parameters are accepted and unused.
 */
public class Shadow extends Border {

    private int color;

    public Shadow(int color, int size, int a, int b) {
        this.color = color;
        right = bottom = size;
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        // Both strips use the right inset as their thickness.
        int s = right;
        g.setColor(color);
        // The strips start s in from the top and the left, so the shadow looks offset: size 2 on a
        // 50x40 box gives a 2x38 right strip and a 48x2 bottom strip.
        g.fillRect(x + w - s, y + s, s, h - s);
        g.fillRect(x + s, y + h - s, w - s, s);
    }
}
