/*
 * Fills the given rectangle with one colour, which comes either as a ColorSpec or as a plain RGB
 * int.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Background that fills its rectangle with one colour.
 */
public class SolidFill extends Element {

    private int rgb;

    public SolidFill(ColorSpec c) {
        this(c.rgb);
    }

    public SolidFill(int rgb) {
        this.rgb = rgb;
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }
}
