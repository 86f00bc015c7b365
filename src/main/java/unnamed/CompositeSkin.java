package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Background made of two others, painted under first and then over; either may be null.
 */
public class CompositeSkin extends Element {

    private Element under, over;

    public CompositeSkin(Element under, Element over) {
        this.under = under;
        this.over = over;
    }

    /**
     * The order matters: over is painted last, so it covers under wherever both draw.
     */
    public void paint(int x, int y, int w, int h, Graphics g) {
        if (under != null) {
            under.paint(x, y, w, h, g);
        }
        if (over != null) {
            over.paint(x, y, w, h, g);
        }
    }

    public void dispose() {
        if (under != null) {
            under.dispose();
        }
        if (over != null) {
            over.dispose();
        }
    }
}
