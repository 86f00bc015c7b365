package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Background of an optional colour fill (-1 for none) plus one image placed by Graphics anchor
 * bits and shifted by dx, dy; the image loads on first paint.
 */
public class ImageSkin extends Element {

    private int color, anchor, dx, dy;
    private String path;
    private Image image;

    public ImageSkin(int color, String path, int anchor, int dx, int dy) {
        this.color = color;
        this.path = path;
        this.anchor = anchor;
        this.dx = dx;
        this.dy = dy;
    }

    /** Fills the colour and gives the image, loaded on first use; null when it cannot be read. */
    Image prepare(int x, int y, int w, int h, Graphics g) {
        // The value -1 means no fill; any other value is filled over the whole area first.
        if (color != -1) {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        // A failed load leaves image null, so every later paint tries to read the file again.
        if (image == null) {
            try {
                image = App.loadImage(path, false);
            } catch (IOException e) {
                return null;
            }
        }
        return image;
    }

    public void paint(int x, int y, int w, int h, Graphics g) {
        Image image = prepare(x, y, w, h, g);
        if (image == null) return;
        // w and h become the free space around the image; for example, a 100-wide area, a 20-wide
        // image and HCENTER put the image at x + 40.
        w -= image.getWidth();
        h -= image.getHeight();
        if ((anchor & Graphics.RIGHT) != 0) {
            x += w;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x += w / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y += h;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y += h / 2;
        }
        // The anchor has been applied above, so the image is drawn from its top-left corner.
        g.drawImage(image, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
    }

    public void dispose() {
        // This drops only the image; the next paint loads it again from path.
        image = null;
    }
}
